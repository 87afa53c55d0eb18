package com.dradenix.newliveview.detail;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dradenix.http.snsforum.entity.ThumbPictureItem;

import java.util.List;

/**
 * One PictureDetailFragment per picture of the list; keeps the pages that exist so the screen can
 * reach the current one.
 */
public class PictureDetailAdapter extends FragmentStatePagerAdapter {
    private final List<ThumbPictureItem> pictures;
    private final SparseArray<PictureDetailFragment> pages = new SparseArray<>();
    private long categoryId;

    public PictureDetailAdapter(FragmentManager fm, List<ThumbPictureItem> pictures) {
        super(fm);
        this.pictures = pictures;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    /** The page at position while it exists, else null. */
    public PictureDetailFragment getCuttentFragment(int position) {
        return pages.get(position);
    }

    /** The detail pages carry no crystal ad slot; nothing to pause or resume. */
    public void currentCrystalAdControl(boolean visible) {
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return PictureDetailFragment.newInstance(pictures.get(position), categoryId);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PictureDetailFragment fragment = (PictureDetailFragment) super.instantiateItem(container, position);
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return pictures == null ? 0 : pictures.size();
    }
}

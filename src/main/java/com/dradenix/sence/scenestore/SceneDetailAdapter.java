/*
 * Feeds the detail pager with one fragment per parsed detail page, choosing an image, video, GIF
 * or VIP fragment by page type. Each fragment is cached by position, so repeated getItem calls,
 * including those from BgDetailPageChangeListener, return the same instance the pager shows and
 * animates.
 */
package com.dradenix.sence.scenestore;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dradenix.http.scenestore.SceneDetail;
import com.dradenix.sence.scenestore.model.BgDetailModels;

/**
 * 壁纸详情 viewpager 的adapter
 */

public class SceneDetailAdapter extends FragmentStatePagerAdapter {

    private BgDetailModels models;
    public SparseArray<DetailPageFragment> mDetailPageFragmentSparseArray = new SparseArray<>();


    public SceneDetailAdapter(FragmentManager fm, SceneDetail detail, boolean needUnLock) {
        super(fm);
        models = BgDetailModels.parse(detail, needUnLock);
    }


    /**
     * Removes the last page only when its type is 7, the page built by SceneVipFragment, and then
     * refreshes the pager; a null or empty list is left alone.
     */
    public void deleteOpenVip() {
        if (models.mDetailPages != null && !models.mDetailPages.isEmpty()) {
            BgDetailModels.DetailPage detailPage = models.mDetailPages.get(models.mDetailPages.size() - 1);
            if (detailPage != null && detailPage.type == 7) {
                models.mDetailPages.remove(models.mDetailPages.size() - 1);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return models.mDetailPages.size();
    }

    @Override
    public Fragment getItem(int position) {

        DetailPageFragment fragment = mDetailPageFragmentSparseArray.get(position);
        if (fragment != null) {
            return fragment;
        }
        BgDetailModels.DetailPage page = models.mDetailPages.get(position);
        // A type other than 5, 3, 6 or 7 leaves fragment null, and that null is cached and
        // returned.
        if (5 == page.type) {
            fragment = SceneImageFragment.newInstance( page.contentUrl);
        } else if (3 ==page.type) {
            fragment = SceneVideoFragment.newInstance( page.contentUrl, page.previewUrl);
        } else if (6 == page.type) {
            fragment = SceneGifFragment.newInstance( page.contentUrl);
        } else if (7 == page.type) {
            fragment = SceneVipFragment.newInstance( page.contentUrl);
        }
        //只有第一个不缩放
        if (position != 0 && fragment != null) {
            fragment.setScale(0.85f, 0.85f);
        }
        mDetailPageFragmentSparseArray.put(position, fragment);
        return fragment;
    }
}

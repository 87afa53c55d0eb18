package com.dradenix.recyclerviewpager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The adapter of a RecyclerViewPager: each page is a fragment, put into its page's container when
 * the page is attached and taken out (its state kept for the next getItem) when it is detached.
 */
public abstract class FragmentStatePagerAdapter extends RecyclerView.Adapter<FragmentStatePagerAdapter.FragmentViewHolder> {

    private FragmentManager mFragmentManager;
    private final SparseArray<Fragment.SavedState> mStates = new SparseArray<>();
    private final SparseArray<Fragment> mFragments = new SparseArray<>();

    public FragmentStatePagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /** The fragment of the page, given the state it had when it was last taken out (or null). */
    public abstract Fragment getItem(int position, Fragment.SavedState savedState);

    /** The data shown by the page, for indicators; null by default. */
    public Object getItemData(int position) {
        return null;
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Uses another fragment manager from now on (the host was recreated). */
    public void updataFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    @NonNull
    @Override
    public FragmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setId(View.generateViewId());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new FragmentViewHolder(container);
    }

    @Override
    public void onBindViewHolder(@NonNull FragmentViewHolder holder, int position) {
    }

    @Override
    public void onViewAttachedToWindow(@NonNull FragmentViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Fragment fragment = getItem(position, mStates.get(position));
        if (fragment == null) {
            return;
        }
        if (fragment.isAdded() && fragment.getFragmentManager() == mFragmentManager) {
            mFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
        mFragmentManager.beginTransaction().replace(holder.itemView.getId(), fragment).commitNowAllowingStateLoss();
        mFragments.put(position, fragment);
        holder.mPosition = position;
        holder.mFragment = fragment;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull FragmentViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int position = holder.mPosition;
        Fragment fragment = holder.mFragment;
        if (fragment == null) {
            return;
        }
        holder.mFragment = null;
        mFragments.remove(position);
        if (fragment.isAdded() && fragment.getFragmentManager() == mFragmentManager) {
            mStates.put(position, mFragmentManager.saveFragmentInstanceState(fragment));
            mFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    public static class FragmentViewHolder extends RecyclerView.ViewHolder {
        private int mPosition = RecyclerView.NO_POSITION;
        private Fragment mFragment;

        public FragmentViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}

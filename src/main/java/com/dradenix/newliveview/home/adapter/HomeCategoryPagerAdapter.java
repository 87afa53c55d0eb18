/*
 * Pages a list of category fragments in a recycler-based pager, pairing fragment and category by
 * index. The fragment list arrives at construction and is held by reference; categories arrive
 * through setData, which notifies the pager. Until both lists are set the pager reports no items,
 * so getItem only runs after setData, and it pushes the category's data into the paired fragment
 * through one of three refreshData overloads chosen by category id.
 */
package com.dradenix.newliveview.home.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dradenix.http.snsforum.entity.HomePageInfoV8;
import com.dradenix.newliveview.home.ui.HomeCategoryItemFragment;
import com.dradenix.recyclerviewpager.FragmentStatePagerAdapter;

import java.util.List;

public class HomeCategoryPagerAdapter extends FragmentStatePagerAdapter {

    private List<HomePageInfoV8.Category> categories;
    private List<HomeCategoryItemFragment> fragments;

    public HomeCategoryPagerAdapter(FragmentManager fm, List<HomeCategoryItemFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * Inserts at the front and needs setData to have run first; pair it with addFragment so
     * indices stay matched.
     */
    public void addCategory(HomePageInfoV8.Category category) {
        categories.add(0, category);
    }

    public void addFragment(HomeCategoryItemFragment fragment) {
        fragments.add(0, fragment);
    }

    public long getCategoryId(int position) {
        if (categories != null && categories.size() > position) {
            return categories.get(position).id;
        } else {
            // Returned when no categories are set or the position is past the end.
            return -1;
        }
    }

    @Override
    public Fragment getItem(int position, Fragment.SavedState savedState) {
        // The same held fragment is returned each time and the saved state is not applied;
        // categories must be at least as long as fragments, since the count comes from fragments.
        HomeCategoryItemFragment fragment = fragments.get(position);
        HomePageInfoV8.Category category = categories.get(position);
        if (category != null) {
            // Id 20 passes the video list and cursor without pictures, id -1 passes pictures plus
            // videos and cursor, and any other id passes pictures only.
            if (category.id - 20L == 0) {
                fragment.refreshData(category.id(), category.title(), category.block_video_list, category.video_page_cursor);
            } else if (category.id + 1 == 0) {
                fragment.refreshData(category.id(), category.title(), category.picture_list, category.block_video_list,
                        category.video_page_cursor);
            } else {
                fragment.refreshData(category.id(), category.title(), category.picture_list);
            }
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        if (fragments == null || categories == null) {
            return 0;
        } else {
            return fragments.size();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories != null && categories.size() > position ? categories.get(position).name : "";
    }

    public void setData(List<HomePageInfoV8.Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }
}

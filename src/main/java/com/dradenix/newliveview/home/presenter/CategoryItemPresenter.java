/*
 * Presents a row holding a tab indicator over a horizontal pager of category fragments. setData
 * sizes the fragment list to the category count and builds a fresh CategoryHolder whose pager
 * adapter captures that list, inflating against the parent given by setViewParent, so
 * setViewParent should come first. bindHolder, when a bind is due, hands the categories to the
 * adapter, scrolls to currentPosition and syncs the indicator. currentPosition is shared state:
 * page swipes and setPullDownRefresh(position) write it, while animation toggles and event
 * reporting read it to find the visible fragment.
 */
package com.dradenix.newliveview.home.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.snsforum.entity.HomePageInfoV8;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.base.view.RecyclerPagerIndicator;
import com.dradenix.newliveview.home.adapter.HomeCategoryPagerAdapter;
import com.dradenix.newliveview.home.ui.HomeCategoryItemFragment;
import com.dradenix.recyclerviewpager.RecyclerViewPager;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.List;

public class CategoryItemPresenter extends AbsHomePresenter<ITextPictureCallback> {

    private FragmentManager fragmentManager;
    private List<HomeCategoryItemFragment> fragments;
    private int currentPosition;
    private List<HomePageInfoV8.Category> categories;

    /**
     * Built by setData and null until then.
     */
    private CategoryHolder holder;

    public CategoryItemPresenter(Context context, ITextPictureCallback callback, FragmentManager fm) {
        super(context, callback);
        this.fragmentManager = fm;
    }

    public void bindHolder(RecyclerView.ViewHolder holder) {
        if (needBind()) {
            // With no categories the pager is left as it was, but the bind is still marked
            // complete.
            if (categories != null && categories.size() > 0) {
                CategoryHolder pictureHolder = (CategoryHolder) holder;
                pictureHolder.pagerAdapter.setData(categories);
                // The indicator is given the same position the pager scrolls to, so tab and page
                // agree.
                pictureHolder.viewPager.scrollToPosition(currentPosition);
                pictureHolder.indicator.notifyDataSetChanged(currentPosition);
            }
            completeBind();
        }
    }

    /**
     * 创建根ViewHolder
     *
     * @param layoutInflater
     * @param parent
     * @return
     */
    public RecyclerView.ViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        // Returns the holder made by setData when there is one; otherwise it inflates a new holder
        // that is not stored, so getViewHolder still returns null.
        if (this.holder == null) {
            return new CategoryHolder(layoutInflater.inflate(R.layout.item_home_category_pager_indicator, parent, false));
        }
        return this.holder;
    }

    public List<HomeCategoryItemFragment> getFragments() {
        return fragments;
    }

    public CategoryHolder getViewHolder() {
        return holder;
    }

    public void onTabLiveFragmentInVisible() {
        // The bounds check skips the call when no fragments exist or currentPosition lies past the
        // list.
        if (fragments != null && currentPosition < fragments.size()) {
            fragments.get(currentPosition).toggleAnimation(false);
        }
    }

    public void onTabLiveFragmentVisible() {
        if (fragments != null && currentPosition < fragments.size()) {
            fragments.get(currentPosition).toggleAnimation(true);
        }
    }

    /**
     * Reuses existing fragments and only adds or drops at the end: with 3 fragments and 5
     * categories two are appended, and with 5 fragments and 3 categories the last two go; a null
     * list counts as empty and yields 0.
     */
    public int setData(List<HomePageInfoV8.Category> categoryList) {
        categories = categoryList;
        if (categories == null) {
            categories = new ArrayList<>();
        }
        int count = categories.size();
        if (fragments == null) {
            fragments = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                HomeCategoryItemFragment fragment = HomeCategoryItemFragment.newInstance();
                fragments.add(fragment);
            }
        } else {
            int size = fragments.size();
            if (count != size) {
                if (count > size) {
                    for (int i = 0; i < count - size; i++) {
                        HomeCategoryItemFragment fragment = HomeCategoryItemFragment.newInstance();
                        fragments.add(fragment);
                    }
                } else if (count < size) {
                    for (int i = 0; i < size - count; i++) {
                        fragments.remove(fragments.remove(fragments.size() - 1));
                    }
                }
            }
        }
        // Rebuilt on every call so its adapter wraps the current fragment list; parentView
        // supplies the inflated layout params.
        holder = new CategoryHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_category_pager_indicator,
                parentView, false));
        return categories.size();
    }

    private ViewGroup parentView;


    @Override
    public void setPullDownRefresh(int position) {
        super.setPullDownRefresh(position);
        // The pull-down position becomes the page that the next bind scrolls to.
        currentPosition = position;
    }

    public void setViewParent(ViewGroup parent) {
        parentView = parent;
    }

    public void toggleAnimationState(boolean toggle) {
        if (fragments != null && currentPosition < fragments.size()) {
            fragments.get(currentPosition).toggleAnimation(toggle);
        }
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        private RecyclerPagerIndicator indicator;
        private RecyclerViewPager viewPager;
        private HomeCategoryPagerAdapter pagerAdapter;
        private boolean lowEndDevice;

        public CategoryHolder(View itemView) {
            super(itemView);
            // Read once per holder; it picks argument 8 or 9 for the picture event.
            lowEndDevice = DeviceTool.isLowEndDevice();
            indicator = (RecyclerPagerIndicator) itemView.findViewById(R.id.indicator);
            indicator.setTextPadding(9);
            indicator.setTabMargin(15);
            indicator.setTextSizeChange(false);
            indicator.setItemWidthAverage(false);
            indicator.setControlColor(0, 0xff4a90e2);
            indicator.setTextColor(0xff666666, 0xff212223);
            indicator.refreshControlHeight(2.0f);
            indicator.setOvalRadius(1);
            indicator.setIndicatorWidth(20);

            viewPager = (RecyclerViewPager) itemView.findViewById(R.id.viewpager);
            viewPager.setTriggerOffset(0.05f);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            viewPager.setLayoutManager(layoutManager);
            // Takes the presenter's fragment list by reference, so later resizing by setData shows
            // through this adapter; before setData it is null and the pager has no items.
            List<HomeCategoryItemFragment> fragments = getFragments();
            pagerAdapter = new HomeCategoryPagerAdapter(fragmentManager, fragments);
            viewPager.setAdapter(pagerAdapter);

            indicator.setViewPager(viewPager);
            viewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
                @Override
                public void OnPageChanged(int oldPosition, int newPosition) {
                    // Swipes update the shared position before reporting, so the picture event and
                    // later animation toggles refer to the new page; the switch event carries the
                    // category id, or -1 when out of range.
                    currentPosition = newPosition;
                    reportPictureEvent();
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_PICTURE_SW,
                            "" + pagerAdapter.getCategoryId(newPosition));
                }
            });
        }

        void reportPictureEvent() {
            // Reports only for a valid position whose category id is not 20; categories is
            // non-null once setData has run.
            if (currentPosition >= 0
                    && currentPosition < categories.size()
                    && categories.get(currentPosition).id - 20L != 0) {
                GlobalUtils.notifyPictureEvent(lowEndDevice ? 8 : 9, 0);
            }
        }
    }
}

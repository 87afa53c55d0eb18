/*
 * Drives a home-list row that shows a list of IBanner items in an auto-scrolling banner view.
 * setData stores the banners and, in its two-argument form, a position-keyed SparseArray of ad
 * controls. createHolder inflates the row and keeps its banner view, and bindHolder wraps the
 * stored data in a new DayPerfectAdapter, starts scrolling and logs one show event. Pause, resume
 * and visibility callbacks start or stop scrolling on that kept view, and every page selection
 * asks the current adapter to record a show for that position.
 */
package com.dradenix.newliveview.home.presenter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snsforum.entity.IBanner;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.view.bannerView.LiveHomeBannerView;
import com.dradenix.newliveview.home.adapter.DayPerfectAdapter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;

import java.util.List;

/**
 * 日常必备presenter
 *
 */
public class DayPerfectItemPresenter extends AbsHomePresenter<DayPerfectItemPresenter.DayPerfectCallBack> {


    /**
     * Recreated on each bind or data change; the page listener reads this field when a page is
     * selected, so shows are recorded against the newest adapter.
     */
    private DayPerfectAdapter adapter;


    public interface DayPerfectCallBack extends MJPresenter.ICallback {
        public void onItemClick();
    }

    /**
     * Cast from an untyped Object in setData; null or empty means bindHolder attaches no adapter.
     */
    private List<IBanner> banners;
    /**
     * Taken from the holder most recently made by createHolder; null before that, which is why the
     * lifecycle methods check it.
     */
    private LiveHomeBannerView bannerView;

    //保存每一个banner,以及banner的位置
    private SparseArray<CommonAdControl> adControls = new SparseArray<>();

    public DayPerfectItemPresenter(Context context, DayPerfectCallBack iCallback) {
        super(context, iCallback);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder viewHolder) {
        if (needBind()){

            DayPerfectHolder holder = (DayPerfectHolder) viewHolder;
            // With no banners the bind is still completed below, so the row stays empty until
            // setData(o, adControls) clears mIsBind.
            if (banners != null && banners.size() > 0){
                adapter = new DayPerfectAdapter(mContext,banners,adControls);
                holder.bannerView.setAdapter(adapter);
                holder.bannerView.notifyData(banners);
                holder.bannerView.startAutoScroll();
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_BANNER_SW);
            }
            completeBind();
            mIsBind = true;
        }
    }

    @Override
    public DayPerfectHolder createHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        DayPerfectHolder dayPerfectHolder = new DayPerfectHolder(layoutInflater.inflate(R.layout.rv_item_day_perfect, parent, false));
        this.bannerView = dayPerfectHolder.bannerView;
        return dayPerfectHolder;
    }

    /**
     * Rebuilds the adapter on the kept banner view without restarting auto-scroll or logging a
     * show event; does nothing before createHolder runs or when the list is empty.
     */
    public void notifyDataHasChange(){
        if (bannerView != null){
            if (banners != null && banners.size() > 0){
                adapter = new DayPerfectAdapter(mContext,banners,adControls);
                bannerView.setAdapter(adapter);
                bannerView.notifyData(banners);
            }
        }
    }

    public class DayPerfectHolder extends RecyclerView.ViewHolder {

        private LiveHomeBannerView bannerView;

        public DayPerfectHolder(View itemView) {
            super(itemView);
            bannerView = (LiveHomeBannerView) itemView.findViewById(R.id.view_banner);
            //统计banner滑动广告
            bannerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
                @Override
                public void onPageSelected(int position) {
                    // Pages can be selected before any bind with data has created an adapter.
                    if (adapter != null) {
                        adapter.recordShow(true,position);
                    }
                }
                @Override
                public void onPageScrollStateChanged(int state) {}
            });
        }
    }

    @Override
    public void onPause() {
        if (bannerView != null){
            bannerView.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        if (bannerView != null){
            bannerView.startAutoScroll();
        }
    }

    /**
     * Scrolls only while the row is visible, matching what onPause and onResume do.
     */
    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        if (bannerView != null) {
            if (isVisibleToUser) {
                bannerView.startAutoScroll();
            } else {
                bannerView.stopAutoScroll();
            }
        }
    }

    /**
     * Leaves adControls and mIsBind untouched, unlike the two-argument overload.
     */
    @Override
    public void setData(Object object){
        banners = (List<IBanner>) object;
    }


    /**
     * Replaces the ad map handed to new adapters and clears mIsBind so the next bindHolder can
     * treat the row as unbound.
     */
    public void setData(Object o, SparseArray<CommonAdControl> adControls) {
        this.mIsBind = false;
        banners = (List<IBanner>) o;
        this.adControls = adControls;
    }
}

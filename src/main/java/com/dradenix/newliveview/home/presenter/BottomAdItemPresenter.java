/*
 * Runs one bottom ad row in the home list. createHolder inflates the row and collapses it to 1px;
 * bindHolder, when a bind is due, loads a multi-view ad into the row and keeps it collapsed until
 * the ad reports itself visible. It then expands the row and asks the callback, which must
 * implement IBottomAdNotifyCallback, to refresh the item at the reported module index. The holder
 * sits in a field shared by bindHolder, setVisible, recordBottomadShow and the ad callbacks, and
 * updateBottomAd clears the bound flag so the next bindHolder loads again.
 */
package com.dradenix.newliveview.home.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.config.AdCommonParamsBuilder;
import com.dradenix.mjad.common.listener.AdViewCloseListener;
import com.dradenix.mjad.common.view.multi.AbsMultiViewVisibleListenerWithIndex;
import com.dradenix.mjad.common.view.multi.MultiAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.newliveview.R;
import com.dradenix.tool.log.MJLogger;

public class BottomAdItemPresenter extends AbsHomePresenter<MJPresenter.ICallback> {
    private BottomAdHolder adHolder;
    /**
     * Handed to the ad parameters on each load, so setting it later only affects the next load.
     */
    private AdViewCloseListener closeListener;

    public BottomAdItemPresenter(Context context, MJPresenter.ICallback callback) {
        super(context, callback);
        this.mContext = context;
    }

    public BottomAdItemPresenter(Context context, MJPresenter.ICallback callback, AdViewCloseListener closeListener) {
        super(context, callback);
        this.mContext = context;
        this.closeListener = closeListener;
    }

    public void bindHolder(RecyclerView.ViewHolder holder) {
        adHolder = (BottomAdHolder) holder;
        if (needBind()) {
            if (adHolder != null && adHolder.adView != null) {
                // Collapses the row before loading so the slot takes almost no space while the ad
                // is fetched.
                setVisible(View.GONE);
                adHolder.adView.loadAd(new AdCommonParamsBuilder().setMultiCloseListener(closeListener)
                        .setAdPosition(AdCommonInterface.AdPosition.POS_TIME_SCENE_BANNER_BOTTOM)
                        .setAbsMultiViewVisibleListenerImpl(new AbsMultiViewVisibleListenerWithIndex(adHolder.adView) {
                            @Override
                            public void onAdViewGone(MojiAdGoneType gone_type) {
                                setVisible(View.GONE);
                            }

                            @Override
                            public void onAdViewVisible(int moduleIndex) {
                                // Reads the adHolder field at callback time, which a later bind or
                                // createHolder may have replaced.
                                if (adHolder == null || adHolder.adView == null) {
                                    return;
                                }
                                MJLogger.d("yinguanping", "---updateBottomAd--moduleIndex=" + moduleIndex);
                                setVisible(View.VISIBLE);
                                ((IBottomAdNotifyCallback)mCallBack).notifyItemChange(moduleIndex);
                            }
                        }));
                mIsBind = false;
            }
            // Marks the row bound and clears the pull-down flag, so later binds skip the load
            // until updateBottomAd, resetBindStatus or a pull-down refresh.
            completeBind();
        }
    }

    /**
     * 创建根ViewHolder
     */
    public BottomAdHolder createHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        adHolder = new BottomAdHolder(layoutInflater.inflate(R.layout.rv_item_live_first_page_ad, parent, false));
        setVisible(View.GONE);
        return adHolder;
    }

    /**
     * banner上报展示
     *
     * @param isEnteredFistPage
     */
    public void recordBottomadShow(boolean isEnteredFistPage) {
        if (adHolder != null && adHolder.adView != null) {
            adHolder.adView.recordShow(isEnteredFistPage, true, false, false);
        }
    }

    public void setAdViewCloseListener(AdViewCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Only the height changes: VISIBLE means wrap content and any other value means 1px, while the
     * view's own visibility is left alone; nothing happens before a holder exists.
     */
    public void setVisible(int visibility) {
        if(adHolder == null){
            return;
        }
        View itemView = adHolder.itemView;
        if(itemView == null){
            return;
        }

        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if(visibility == View.VISIBLE){
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            layoutParams.height = 1;
        }
        // Setting the params back makes the new height take effect in layout.
        itemView.setLayoutParams(layoutParams);
    }

    public void updateBottomAd(){
        mIsBind = false;
    }


    public class BottomAdHolder extends RecyclerView.ViewHolder {

        private MultiAdView adView;

        public BottomAdHolder(View itemView) {
            super(itemView);
            // The view under this id must be a MultiAdView or the cast throws.
            adView = (MultiAdView) itemView.findViewById(R.id.multiview_pic_livebottoom);
        }
    }
}

package com.dradenix.mjad.common.view.creater;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjad.base.view.AbsAdViewCreater;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.util.AdImageLoader;
import com.dradenix.mjad.view.AdCommonMaskView;
import com.dradenix.mjad.view.AdTagView;
import com.dradenix.mjad.view.AdTextWithTagView;
import com.dradenix.tool.DeviceTool;

/**
 * Builds the view of a common ad in one style. fillData puts the ad in (setViewData: texts, mark,
 * close button), then loads its picture (loadImageView, through AdImageLoader); the view then tells adViewVisiblelistener
 * that it shows, or that it went away and why: no picture or no network (GONE_WITH_NORMAL), the
 * picture failed (GONE_WITH_SHOW_ERROR), the user closed it (GONE_WITH_CLICK_CLOSE).
 */
public abstract class AbsAdStyleViewCreater extends AbsAdViewCreater<AdCommon> {

    /** Hears whether the style's view shows. */
    public interface AdViewVisibleListener {
        void onAdViewVisible(AbsAdStyleViewCreater creater);

        void onAdViewGone(MojiAdGoneType goneType, String sessionId);
    }

    protected AdViewVisibleListener adViewVisiblelistener;
    protected ImageView mAdImage;
    protected RelativeLayout mRlMojiAdPic;
    protected RelativeLayout mRlMojiAdBg;
    protected TextView mAdTitle;
    protected TextView mAdContent;
    protected ImageView mAdClose;
    protected AdTagView mAdTagView;
    protected AdCommonMaskView mAbsAdMaskView;
    protected AdTextWithTagView mAdTextWithTagView;
    protected ImageView mPic1;
    protected ImageView mPic2;
    protected ImageView mPic3;
    /** The picture keeps the width and takes viewHeight (isReSizeHeight) or its own ratio (needResize). */
    protected boolean isReSizeHeight;
    protected boolean needResize;
    protected int viewHeight;
    protected int viewWidth;
    protected boolean isShowDefaultImage;
    protected int defaultImageId;
    /** The ad shown. */
    protected AdCommon mAdCommon;

    public AbsAdStyleViewCreater(Context context) {
        super(context);
        viewWidth = DeviceTool.getScreenWidth();
    }

    public void setAdViewVisibleListener(AdViewVisibleListener listener) {
        this.adViewVisiblelistener = listener;
    }

    @Override
    public void fillData(AdCommon adCommon, String sessionId) {
        mAdCommon = adCommon;
        if (adCommon == null) {
            gone(MojiAdGoneType.GONE_WITH_NORMAL, sessionId);
            return;
        }
        setViewData(adCommon, sessionId);
        loadImageView(adCommon, sessionId);
    }

    @Override
    public void update(AdCommon adCommon, String sessionId) {
        fillData(adCommon, sessionId);
    }

    /** Puts the ad's texts, mark and close button in. */
    public void setViewData(AdCommon adCommon, final String sessionId) {
        if (adCommon == null) {
            return;
        }
        if (mAdTitle != null && !TextUtils.isEmpty(adCommon.title)) {
            mAdTitle.setText(adCommon.title);
        }
        if (mAdContent != null && !TextUtils.isEmpty(adCommon.description)) {
            mAdContent.setText(adCommon.description);
        }
        if (mAdTextWithTagView != null && !TextUtils.isEmpty(adCommon.description)) {
            mAdTextWithTagView.setText(adCommon.description);
        }
        if (mAdTagView != null) {
            mAdTagView.setAdCommon(adCommon);
        }
        if (mAdClose != null) {
            mAdClose.setOnClickListener(v -> gone(MojiAdGoneType.GONE_WITH_CLICK_CLOSE, sessionId));
        }
    }

    /** Loads the ad's picture (imageInfo) into mAdImage; shown once it is in. */
    protected void loadImageView(AdCommon adCommon, final String sessionId) {
        if (mAdImage == null || adCommon.imageInfo == null || TextUtils.isEmpty(adCommon.imageInfo.imageUrl)) {
            gone(MojiAdGoneType.GONE_WITH_NORMAL, sessionId);
            return;
        }
        if (!DeviceTool.isConnected()) {
            gone(MojiAdGoneType.GONE_WITH_NORMAL, sessionId);
            return;
        }
        if (isShowDefaultImage && defaultImageId != 0) {
            mAdImage.setImageResource(defaultImageId);
        }
        AdImageLoader.load(adCommon.imageInfo.imageUrl, mAdImage, new AdImageLoader.Callback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (adViewVisiblelistener != null) {
                    adViewVisiblelistener.onAdViewVisible(AbsAdStyleViewCreater.this);
                }
            }

            @Override
            public void onFailed() {
                gone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, sessionId);
            }
        });
    }

    protected void gone(MojiAdGoneType type, String sessionId) {
        if (adViewVisiblelistener != null) {
            adViewVisiblelistener.onAdViewGone(type, sessionId);
        }
    }

    public AdCommon getAdCommon() {
        return mAdCommon;
    }

    /** A dimension resource in pixels. */
    protected float getDeminVal(int dimenId) {
        return DeviceTool.getDeminVal(dimenId);
    }

    protected int getScreenWidth() {
        return DeviceTool.getScreenWidth();
    }

    /** Hands the touches of the ad's view to the listener (a null one changes nothing). */
    public void setOnTouchListener(View.OnTouchListener listener) {
        if (mView != null && listener != null) {
            mView.setOnTouchListener(listener);
        }
    }

    /** Sizes the view again after the screen changed; styles with fixed sizes keep theirs. */
    protected void onConfigChangedResetSize() {
    }

    @Override
    public View getView() {
        return mView;
    }
}

package com.dradenix.mjad.common.view.creater;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.util.AdImageLoader;
import com.dradenix.tool.DeviceTool;

/**
 * The styles whose ad is an icon (gifView). setIconWH gives the icon's size (dp, or pixels with
 * usePX); with mResizeHeight (pixels) the icon takes that height and the width of its ratio.
 * defaultDrawable (a drawable resource) stands in when the icon cannot load.
 */
public abstract class AbsAdIconViewCreater extends AbsAdStyleViewCreater {
    protected ImageView gifView;
    protected int defaultDrawable;
    protected boolean isNeedUpdateIcon = true;
    protected int mResizeHeight;
    protected boolean usePX;

    public AbsAdIconViewCreater(Context context) {
        super(context);
    }

    public ImageView getGifView() {
        return gifView;
    }

    protected void setIconWH(int width, int height) {
        if (gifView == null || width <= 0 || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = gifView.getLayoutParams();
        if (params == null) {
            return;
        }
        int w = usePX ? width : DeviceTool.dp2px(width);
        int h = usePX ? height : DeviceTool.dp2px(height);
        if (mResizeHeight > 0) {
            w = mResizeHeight * w / h;
            h = mResizeHeight;
        }
        params.width = w;
        params.height = h;
        gifView.setLayoutParams(params);
    }

    /** Loads the ad's icon (iconInfo) into gifView; shown once it is in. */
    public void setGifIconView(AdCommon adCommon, final String sessionId) {
        if (gifView == null || adCommon == null || adCommon.iconInfo == null || TextUtils.isEmpty(adCommon.iconInfo.iconUrl)) {
            gone(MojiAdGoneType.GONE_WITH_NORMAL, sessionId);
            return;
        }
        AdImageLoader.load(adCommon.iconInfo.iconUrl, gifView, new AdImageLoader.Callback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (adViewVisiblelistener != null) {
                    adViewVisiblelistener.onAdViewVisible(AbsAdIconViewCreater.this);
                }
            }

            @Override
            public void onFailed() {
                if (defaultDrawable != 0) {
                    gifView.setImageResource(defaultDrawable);
                }
                gone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, sessionId);
            }
        });
    }

    @Override
    protected void loadImageView(AdCommon adCommon, String sessionId) {
        setGifIconView(adCommon, sessionId);
    }
}

package com.dradenix.mjad.common.view.creater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.util.AdImageLoader;
import com.dradenix.tool.DeviceTool;

/**
 * The styles whose ad is an icon (gifView), sized by setIconWH in dp (or pixels with usePX), the
 * height taken from the picture when mResizeHeight.
 */
public abstract class AbsAdIconViewCreater extends AbsAdStyleViewCreater {
    protected ImageView gifView;
    protected Drawable defaultDrawable;
    protected boolean isNeedUpdateIcon = true;
    protected boolean mResizeHeight;
    protected boolean usePX;

    public AbsAdIconViewCreater(Context context) {
        super(context);
    }

    protected void setIconWH(int width, int height) {
        if (gifView == null) {
            return;
        }
        ViewGroup.LayoutParams params = gifView.getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = usePX ? width : DeviceTool.dp2px(width);
        params.height = mResizeHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : (usePX ? height : DeviceTool.dp2px(height));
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
                if (defaultDrawable != null) {
                    gifView.setImageDrawable(defaultDrawable);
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

/*
 * Sizes a banner image from the screen width instead of from its layout: the constructor computes
 * a fixed width and height once, and onMeasure reports them whatever the parent allows.
 */
package com.dradenix.mjweather.tabme.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

/**
 * 根据屏幕宽度计算并设置view的宽高
 */
public class BannerImageView extends ImageView {
    private float width;
    private float height;

    /**
     * Fits 2.75 banners across the screen after three margins, then keeps the width-to-height
     * ratio of the two dimension resources; e.g. a 1080px screen with 30px margins gives (1080 -
     * 90) / 2.75 = 360px wide, and a ratio of 2 gives 180px high.
     */
    private void initSize() {
        Resources resources = AppDelegate.getAppContext().getResources();
        int dpMargin = resources.getDimensionPixelOffset(R.dimen.banner_margin);
        int realWidth = DeviceTool.getScreenWidth();

        float ratio = resources.getDimension(R.dimen.me_welfare_width) /resources.getDimension(R.dimen.me_banner_h);
        width = (realWidth - 3 * dpMargin) / 2.75f;
        height = width / ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MJLogger.i("BannerImageView","onMeasure: "+height+"    "+height);
        // Measure specs are ignored, and the size is computed only at construction, so later
        // screen-width changes are not picked up.
        setMeasuredDimension((int) width, (int) height);
    }



    public BannerImageView(Context context) {
        this(context, null);
    }

    public BannerImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //计算尺寸
        initSize();
    }

}

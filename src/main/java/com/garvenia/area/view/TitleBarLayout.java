/*
 * Title bar container that places a transparent, full-size mask ImageView beneath its other
 * children and adds the system status bar height to its measured height. The mask is created and
 * added in every constructor, so children added later are drawn on top of it; onLayout finds it by
 * its tag and stretches it over the whole layout. Callers fade it in with setImageAlpha and give
 * it content through the setImage overloads.
 */
package com.garvenia.area.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradenix.tool.log.MJLogger;

public class TitleBarLayout extends RelativeLayout {

    private boolean supportsImageAlpha;

    public ImageView imageView;

    public TitleBarLayout(Context context) {
        super(context);
        initMaskView(context);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMaskView(context);
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMaskView(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initMaskView(Context context) {
        // Computed once; ImageView.setImageAlpha exists only from API 16, so older devices fall
        // back to the deprecated setAlpha(int).
        supportsImageAlpha = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        this.imageView = new ImageView(context);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (supportsImageAlpha) {
            this.imageView.setImageAlpha(0);
        } else {
            // 兼容之前的版本
            this.imageView.setAlpha(0);
        }
        // onLayout finds the mask by this exact string, so both places must change together.
        this.imageView.setTag("imageview_mask");
        addView(imageView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child != null && child.getTag() != null && child.getTag().equals("imageview_mask")) {
                //设置imageview的位置
                final int width = r - l;
                final int height = b - t;
                // Runs after the RelativeLayout pass so it overrides that placement; child
                // coordinates are relative to this view, hence the origin at 0, 0.
                child.layout(0, 0, width, height);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int statuBarHeight = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 通过反射读取系统状态栏高度
                Class<?> localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                // The reflected field holds a resource id, read through toString and parsed; any
                // failure is logged and leaves the extra height at 0.
                int i5 = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
                statuBarHeight = getResources().getDimensionPixelSize(i5);
            }
        } catch (Exception e) {
            MJLogger.e("TitleBarLayout", e);
        }
        // The pixel count is added straight to the packed spec, which raises its size bits and
        // keeps its mode: an EXACTLY spec of 168 plus 72 becomes EXACTLY 240.
        heightMeasureSpec = heightMeasureSpec + statuBarHeight;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 动态设置标题透明度
     *
     * @param alpha 取值0~255
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setImageAlpha(int alpha) {
        if (this.imageView != null) {
            if (supportsImageAlpha) {
                this.imageView.setImageAlpha(alpha);
            } else { // 兼容以前的版本
                this.imageView.setAlpha(alpha);
            }
        }
    }

    public void setImage(final Drawable drawable) {
        if (this.imageView != null) {
            this.imageView.setImageDrawable(drawable);
        }
    }

    public void setImage(final Bitmap bitmap) {
        if (this.imageView != null) {
            this.imageView.setImageBitmap(bitmap);
        }
    }

    public void setImage(final int resid) {
        if (this.imageView != null) {
            this.imageView.setImageResource(resid);
        }
    }
}

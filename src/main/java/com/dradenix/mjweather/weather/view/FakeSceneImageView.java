/*
 * Draws a scene bitmap delivered through Picasso directly onto the canvas, choosing a cropped
 * source and one of two destination rectangles according to the bitmap's height. The rectangles
 * are recomputed in onSizeChanged and whenever the scene-height LiveData emits, because the tall
 * rectangle is anchored to WeatherSizeHelper.getSceneHeight(). The observer is tied to the hosting
 * activity's lifecycle, which requires the context to be a FragmentActivity.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.dradenix.mjweather.weather.WeatherSizeHelper;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import kotlin.Unit;

import moji.com.mjweather.R;

public class FakeSceneImageView extends ImageView implements Target, Observer<Unit> {
    @Nullable
    private Bitmap bitmap;
    /**
     * Destination for bitmaps taller than 1334 pixels.
     */
    private Rect tallDrawRect = new Rect();
    /**
     * Destination for bitmaps 1334 pixels tall or shorter.
     */
    private Rect shortDrawRect = new Rect();
    private Rect sourceRect = new Rect();
    //图片的宽高比为1:2.208
    float sceneAspectRatio = 2.208f;
    //屏幕宽高比，大于此比例即为宽屏幕
    float widePhoneRatio = 16f / 9;

    public FakeSceneImageView(Context context) {
        super(context);
        initObserver(context);
    }

    public FakeSceneImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initObserver(context);
    }

    public FakeSceneImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initObserver(context);
    }

    private void initObserver(Context context) {
        WeatherSizeHelper.getSceneHeightChangeLiveData().observe((FragmentActivity) context, this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        MJLogger.d("FakeSceneImageView", "onBitmapLoaded: " + bitmap.getHeight());
        this.bitmap = bitmap;
        // For tall bitmaps the source rectangle leaves out the bottom 68 rows; shorter bitmaps use
        // their full bounds.
        if (bitmap.getHeight() > 1334) {
            sourceRect.left = 0;
            sourceRect.top = 0;
            sourceRect.right = bitmap.getWidth();
            //去掉假状态栏在原图的高度
            sourceRect.bottom = bitmap.getHeight() - 68;
        } else {
            sourceRect.left = 0;
            sourceRect.top = 0;
            sourceRect.right = bitmap.getWidth();
            sourceRect.bottom = bitmap.getHeight() ;
        }

        invalidate();
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != bitmap) {
            if (bitmap.getHeight() > 1334) {
                canvas.drawBitmap(bitmap, sourceRect, tallDrawRect, null);
            } else {
                canvas.drawBitmap(bitmap, sourceRect, shortDrawRect, null);
            }
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updateDrawRects(R.dimen.x67, w, h);
        invalidate();
    }

    private void updateDrawRects(int dimenId, int w, int h) {
        // The tall rectangle spans the view width and runs upward from the scene bottom plus the
        // x67 dimension, with a height of w * 2.208 to keep the image's aspect ratio. Example: w =
        // 1080 gives a height of 2384.
        float tallDrawBottom = WeatherSizeHelper.getSceneHeight() + DeviceTool.getDeminVal(dimenId);
        tallDrawRect.left = 0;
        tallDrawRect.bottom = (int) tallDrawBottom;
        tallDrawRect.right = w;
        tallDrawRect.top = (int) (tallDrawRect.bottom - (float) w * sceneAspectRatio);
        // Example: 1080x2340 gives 2340 / 1080 ≈ 2.17, which exceeds 16/9 ≈ 1.78, so the wide
        // branch is used with bottomRatio ≈ 1.83 and left ≈ -(1371 - 1080) / 2 ≈ -145.
        boolean isWidePhone = (float) h / (float) w > widePhoneRatio;
        if (isWidePhone) {
            //以高度1280为基准缩放
            float bottomRatio = (float) h / 1280;

            shortDrawRect.left = (int) ((0 - (750 * bottomRatio - w) / 2));
            shortDrawRect.right = (int) ((w + (750 * bottomRatio - w) / 2));
            // Subtracting (h - tallDrawBottom) moves the short rectangle up by the gap between the
            // view bottom and the scene bottom, and the other branch does the same.
            shortDrawRect.top = (int) (-54 * bottomRatio / 2 - (h - tallDrawBottom));
            shortDrawRect.bottom = (int) ( h - (-54 * bottomRatio / 2) - (h - tallDrawBottom));
        } else {
            //以宽度720为基准缩放
            float topRatio = (float) w / 720;

            shortDrawRect.left = (int) (-30 * topRatio / 2);
            shortDrawRect.right = (int) (w + -30 * topRatio / 2);
            shortDrawRect.top = (int) (-(750 * topRatio - w) / 2 - (h - tallDrawBottom));
            shortDrawRect.bottom = (int) (h - (750 * topRatio - w) / 2 - (h - tallDrawBottom));
        }
    }

    @Override
    public void onChanged(Unit unit) {
        // Uses the measured size, which is 0 before the first measure pass.
        updateDrawRects(R.dimen.x67, getMeasuredWidth(), getMeasuredHeight());
        invalidate();
    }
}

/*
 * A rounded image that, once showShadeAndVideoPlayerSign supplies a bitmap, draws that bitmap near
 * its top-right corner over the normal image on every draw.
 */
package com.dradenix.newliveview.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.tool.DeviceTool;

/**
 * 可在右上角绘制视频播放标识的圆角图片
 */
public class ShadeImageView extends RoundCornerImageView {
    private boolean showShade;
    private Bitmap signBitmap;
    private Paint shadePaint;

    public ShadeImageView(Context context) {
        super(context);
    }

    public ShadeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showShade && signBitmap != null) {
            int margin = DeviceTool.dp2px(10);
            int bitmapWidth = signBitmap.getScaledWidth(canvas);
            signBitmap.getScaledHeight(canvas);
            // Drawn after super.onDraw so it lies on top, inset 10dp from the top and right edges.
            // A 300 px wide view with a 48 px bitmap and a 30 px inset draws it at x 222, y 30.
            canvas.drawBitmap(signBitmap, getWidth() - bitmapWidth - margin, margin, shadePaint);
        }
    }

    public void showShadeAndVideoPlayerSign(Bitmap bitmap) {
        signBitmap = bitmap;
        showShade = true;
        shadePaint = new Paint();
        shadePaint.setStyle(Paint.Style.FILL);
        shadePaint.setAntiAlias(true);
        shadePaint.setFilterBitmap(true);
    }
}

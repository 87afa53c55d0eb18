/*
 * Wraps LinearLayout children in a white rounded card with a drop shadow, drawn behind them in
 * dispatchDraw. The corner radius comes from the radius attribute, with the x4 dimension as the
 * default. Bounds are recomputed on each size change, inset so the blur fits inside the view.
 */
package com.dradenix.shorttime.shorttimedetail.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dradenix.shorttime.R;
import com.dradenix.tool.DeviceTool;

public class MapShadowLayout extends LinearLayout {
    private int shadowColor = Color.parseColor("#1F000000");
    private Paint shadowPaint;
    private RectF bounds;
    /**
     * Starts at the x4 dimension; the two constructors that receive attributes may override it
     * from the radius attribute.
     */
    private int cornerRadius;
    private int defaultRadius;

    /**
     * This constructor reads no attributes, so its radius stays at the default.
     */
    public MapShadowLayout(Context context) {
        super(context);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerRadius = (int) DeviceTool.getDeminVal(R.dimen.x4);
        defaultRadius = (int) DeviceTool.getDeminVal(R.dimen.x4);
        bounds = new RectF();
    }

    public MapShadowLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerRadius = (int) DeviceTool.getDeminVal(R.dimen.x4);
        defaultRadius = (int) DeviceTool.getDeminVal(R.dimen.x4);
        bounds = new RectF();
        readAttributes(context, attrs);
    }

    public MapShadowLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerRadius = (int) DeviceTool.getDeminVal(R.dimen.x4);
        defaultRadius = (int) DeviceTool.getDeminVal(R.dimen.x4);
        bounds = new RectF();
        readAttributes(context, attrs);
    }

    /**
     * Falls back to defaultRadius when the attribute is absent; the array is recycled after the
     * single read.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getResources().obtainAttributes(attrs, R.styleable.MapShadowLayout);
        cornerRadius = (int) typedArray.getDimension(R.styleable.MapShadowLayout_radius, defaultRadius);
        typedArray.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn in dispatchDraw because a ViewGroup with no background skips onDraw, while
        // dispatchDraw always runs; drawing before super puts the card under the children.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, shadowPaint);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 设置渐变阴影色，shadowLayer方法可控制投影颜色以及模糊半径
        shadowPaint.setShadowLayer(DeviceTool.dp2px(9), 0, DeviceTool.dp2px(1), shadowColor);
        shadowPaint.setColor(Color.WHITE);

        // The card is inset by the 9dp blur, plus the 1dp offset at the bottom, so the shadow
        // stays inside the view's edges.
        float inset = DeviceTool.dp2px(9);
        bounds.top = inset;
        // At 3px per dp, a 300 by 150 layout gives a card from (27, 27) to (273, 120).
        bounds.bottom = h - inset - DeviceTool.dp2px(1);
        bounds.left = inset;
        bounds.right = w - inset;
    }
}

/*
 * Gives a ConstraintLayout a white rounded-rect background with a shadow, built once in the
 * constructor. The corner radius comes from the x8 dimension and the shadow size from the left
 * padding.
 */
package com.dradenix.shorttime.shorttimedetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradenix.shorttime.R;
import com.dradenix.tool.DeviceTool;

public class MapShadowConstraintLayout extends ConstraintLayout {

    private int cornerRadius;
    /**
     * Colours passed to the shadow drawable: a translucent black start and a fully transparent
     * end.
     */
    private int shadowColor = Color.parseColor("#1F000000");
    private int endColor = Color.parseColor("#00000000");

    public MapShadowConstraintLayout(Context context) {
        this(context, null);
    }

    public MapShadowConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MapShadowConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerRadius = (int) DeviceTool.getDeminVal(R.dimen.x8);
        RectF bounds = new RectF();
        applyShadowBackground(context);
    }


    private void applyShadowBackground(Context context) {

        // Without a context, no background is set.
        if (context == null) {
            return;
        }

        // Both shadow size arguments are two-thirds of the left padding read at construction, so
        // 12px of padding gives 8; later padding changes do not update the background.
        MJRoundRectDrawableWithShadow drawableWithShadow = new MJRoundRectDrawableWithShadow(context.getResources(), Color.WHITE, cornerRadius,
                getPaddingLeft() / 1.5f,
                getPaddingLeft() / 1.5f,
                shadowColor, endColor);

        drawableWithShadow.setAddPaddingForCorners(false);//不为圆角额外留白
        setBackground(drawableWithShadow);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


}

/*
 * Draws a white rounded card with a soft drop shadow behind the image, with its bounds recomputed
 * on each size change so the card sits inside the view.
 */
package com.dradenix.shorttime.shorttimedetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dradenix.shorttime.R;
import com.dradenix.tool.DeviceTool;

public class MapShadowImageView extends ImageView {
    /**
     * Corner radius from the x4 dimension; all three constructors rely on these field
     * initialisers.
     */
    private int cornerRadius = (int) DeviceTool.getDeminVal(R.dimen.x4);
    private int shadowColor = Color.parseColor("#1F000000");
    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();

    public MapShadowImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super.onDraw so the image paints over the card; bounds stays empty until
        // the first size change.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, shadowPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 设置渐变阴影色，shadowLayer方法可控制投影颜色以及模糊半径
        shadowPaint.setShadowLayer(DeviceTool.dp2px(9), 0, DeviceTool.dp2px(1), shadowColor);
        shadowPaint.setColor(Color.WHITE);

        // The bounds are inset so the 9dp blur, shifted 1dp down, stays inside the view.
        float shadowRadius = DeviceTool.dp2px(9);
        float shadowDy = DeviceTool.dp2px(1);
        bounds.top = shadowRadius;
        // At 3px per dp, a 200 by 120 view gives a card from (27, 27) to (173, 90).
        bounds.bottom = h - shadowRadius - shadowDy;
        bounds.left = shadowRadius;
        bounds.right = w - shadowRadius;
    }

    public MapShadowImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MapShadowImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}

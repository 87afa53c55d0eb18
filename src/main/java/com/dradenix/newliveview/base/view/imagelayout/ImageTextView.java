/*
 * Image view that centre-crops its image and, depending on a type code, draws a small red label
 * near its bottom-left corner on top of the image. refreshType and setText store the type and
 * invalidate; onDraw then draws the image through the superclass and the label over it. Type 1
 * draws a rounded rectangle, an icon and the local text, type 2 draws the rectangle and the
 * has_added text, and any other value draws no label.
 */
package com.dradenix.newliveview.base.view.imagelayout;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;

public class ImageTextView extends RoundCornerImageView {
    private static int radius = DeviceTool.dp2px(18);
    private static int corner = DeviceTool.dp2px(11);

    private Paint paint = new Paint();
    private int type;

    private int cornerRadius;
    private int rectLeft;
    private int rectRight;

    private int rectTop;
    private int rectBottomMargin;

    private int iconX;
    private int iconY;

    private int textBottomMargin;
    private int textX;
    private int textSize;

    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Label offsets are converted from dp once here. Vertical ones are measured upward from the
     * bottom edge, so the label stays at the bottom whatever the view height.
     */
    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ImageView.ScaleType.CENTER_CROP);

        cornerRadius = DeviceTool.dp2px(2);
        int paddingH = DeviceTool.dp2px(5f);
        rectBottomMargin = DeviceTool.dp2px(9f);

        rectLeft = DeviceTool.dp2px(10f);
        textSize = DeviceTool.dp2px(11f);

        int textY = DeviceTool.dp2px(13);
        iconX = DeviceTool.dp2px(15f);
        iconY = DeviceTool.dp2px(21);
        textBottomMargin = DeviceTool.dp2px(23f);
        rectTop = DeviceTool.dp2px(24.5f);
        textX = DeviceTool.dp2px(26);
        int textYAdded = DeviceTool.dp2px(42);
        int iconAddedX = DeviceTool.dp2px(48);
        iconY = DeviceTool.dp2px(22f);
        textX = DeviceTool.dp2px(26);
        rectRight = DeviceTool.dp2px(53f);

    }

    /**
     * The rectangle spans 10dp to 53dp horizontally and 24.5dp to 9dp above the bottom, a 43dp by
     * 15.5dp badge.
     */
    private void drawLabel(Canvas canvas) {
        if (type == 1) {
            int height = getHeight();

            paint.setColor(DeviceTool.getColorById(R.color.c_ff5c5c));
            RectF rect = new RectF(rectLeft, height - rectTop, rectRight, height - rectBottomMargin);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_loaction_home_city_item), iconX, height - iconY, paint);


            paint.setColor(0xffffffff);
            paint.setTextSize(textSize);
            // ascent is negative, so subtracting it moves the baseline down by the text's ascent.
            // The top of the text then sits about 23dp above the bottom edge, inside the badge.
            float trans = paint.ascent();
            canvas.drawText(DeviceTool.getStringById(R.string.local), textX, height - textBottomMargin - trans, paint);
        } else if (type == 2) {//已添加城市
            int height = getHeight();
            paint.setColor(DeviceTool.getColorById(R.color.c_ff5c5c));
            RectF rect = new RectF(rectLeft, height - rectTop, rectRight, height - rectBottomMargin);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            paint.setColor(0xffffffff);
            paint.setTextSize(textSize);
            float trans = paint.ascent();
            // Type 2 has no icon, so its text starts at the icon's x position instead of textX.
            canvas.drawText(DeviceTool.getStringById(R.string.has_added), iconX, height - textBottomMargin - trans, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The label is drawn after the image so it appears on top of it.
        super.onDraw(canvas);
        drawLabel(canvas);
    }

    public void refreshType(int type) {
        this.type = type;
        invalidate();
    }

    public void setText(int text, int type) {
        this.type = type;
        invalidate();
    }
}

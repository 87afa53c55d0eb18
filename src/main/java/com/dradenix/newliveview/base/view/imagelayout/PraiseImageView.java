/*
 * Rounded, centre-cropped image slot that forwards taps to one OnImageClickListener and can draw
 * overlays: a praise box with an icon and count in the bottom-right corner, a deleted label, and a
 * hot icon at the left edge. A tap inside the shown praise box is handled in onTouchEvent and
 * reported as onImagePraise; other taps go through the normal click listener to onImageClick.
 * showPraiseArea(true) must run before the box is drawn, since it creates the paints and icons
 * that onDraw checks for. The count, praised, delete and hot setters only store state, which shows
 * on the next redraw.
 */
package com.dradenix.newliveview.base.view.imagelayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;

public class PraiseImageView extends RoundCornerImageView {
    /**
     * Praise box size in raw pixels, not dp. Drawing and hit testing share it, so the drawn box
     * and the touch area match.
     */
    private static final int PRAISE_AREA_WIDTH = 120;
    private static final int PRAISE_AREA_HEIGHT = 60;
    private boolean praiseAreaShown;
    private Paint praiseAreaPaint;
    private Paint countPaint;
    private Bitmap praiseBitmap;

    private Bitmap praisedBitmap;
    private Bitmap hotBitmap;
    private OnImageClickListener imageClickListener;
    /**
     * Count shown until setPraiseNum is called.
     */
    private int praiseNum = 100;
    private boolean praised;
    /**
     * Cached y of the count text. 0 means not yet computed, and onSizeChanged resets it because it
     * depends on the view height.
     */
    private int countBaseline;
    private boolean deleteState;
    private boolean hotPicShown;
    private Paint deletePaint;


    public PraiseImageView(Context context) {
        this(context, null);
    }

    public PraiseImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PraiseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setRadius(DeviceTool.dp2px(3));
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback fires only when Utils.canClick() returns true and a listener is
                // set. Praise-box taps never reach here, because onTouchEvent consumes them.
                if (Utils.canClick() && imageClickListener != null) {
                    imageClickListener.onImageClick(PraiseImageView.this);
                }
            }
        });
    }

    private void drawDeletedText(Canvas canvas) {
        if (deletePaint == null) {
            deletePaint = new Paint();
            deletePaint.setColor(Color.parseColor("#ffffff"));
            deletePaint.setShadowLayer(1,0,1, Color.parseColor("#80000000"));
            deletePaint.setTextSize(DeviceTool.dp2px(12));
            deletePaint.setAntiAlias(true);
        }
        // The text starts 40dp from the right edge with its baseline 5dp above the bottom. The
        // paint is created on first use and reused.
        canvas.drawText("已删除", getWidth() - DeviceTool.dp2px(40), getHeight() - DeviceTool.dp2px(5), deletePaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Overlays are drawn after the image in this order: praise box, deleted text, hot icon, so
        // later ones can cover earlier ones. The paint checks skip the box until
        // showPraiseArea(true) has created them.
        if (praiseAreaShown && praiseAreaPaint != null && countPaint != null) {
            // 绘制背景
            drawPraiseBackground(canvas);
            // 绘制点赞数
            drawPraiseCount(canvas);
        }
        if (deleteState) {
            drawDeletedText(canvas);
        }
        if (hotPicShown) {
            drawHotIcon(canvas);
        }
    }

    /**
     *  绘制 热门图标
     */
    private void drawHotIcon(Canvas canvas) {
        if (hotBitmap == null) {
            hotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_hot);
        }
        // Drawn at the left edge, 10dp down from the top, with no paint.
        canvas.drawBitmap(hotBitmap, 0, DeviceTool.dp2px(10), null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Recycling frees the bitmap's pixels. Setting the field to null makes drawHotIcon decode
        // it again if the view is drawn after reattaching.
        if (hotBitmap != null) {
            hotBitmap.recycle();
            hotBitmap = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forces drawPraiseCount to recompute the baseline for the new height.
        countBaseline = 0;
    }

    private void drawPraiseCount(Canvas canvas) {
        if (praised) {
            if (praiseBitmap == null || praiseBitmap.isRecycled()) {
                praiseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_praise_normal);
            }
        } else {
            if (praiseBitmap == null || praiseBitmap.isRecycled()) {
                praiseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_praise_normal);
            }
        }
        // praisedBitmap is decoded only in showPraiseArea, so the praised state relies on that
        // call. The icon starts 20px inside the box and is centred in its 60px height: for a 300px
        // tall view and a 36px icon, iconTop is 240 + 12 = 252.
        int iconHeight = praised ? praisedBitmap.getHeight() : praiseBitmap.getHeight();
        int iconWidth = praised ? praisedBitmap.getWidth() : praiseBitmap.getWidth();
        int iconLeft = (getWidth() - PRAISE_AREA_WIDTH) + 20;
        int iconTop = (getHeight() - PRAISE_AREA_HEIGHT) + (PRAISE_AREA_HEIGHT - iconHeight) / 2;
        canvas.drawBitmap(praised ? praisedBitmap : praiseBitmap, iconLeft, iconTop, null);
        if (countBaseline == 0) {
            Paint.FontMetrics fontMetrics = countPaint.getFontMetrics();
            float top = fontMetrics.top;
            float bottom = fontMetrics.bottom;
            // Puts the vertical middle of the text on the box's midline, 30px above the bottom.
            // top is negative and bottom positive, so with top -30 and bottom 8 the baseline is
            // height - 30 + 15 - 4 = height - 19.
            countBaseline = (int) (getHeight() - 30 - top / 2 - bottom / 2);
        }
        // The count starts 8px to the right of the icon.
        canvas.drawText(praiseNum + "", iconLeft + iconWidth + 8, countBaseline, countPaint);
    }

    private void drawPraiseBackground(Canvas canvas) {
        // Fills the bottom-right 120 by 60 pixel box with translucent black behind the icon and
        // count.
        Rect background = new Rect(getWidth() - PRAISE_AREA_WIDTH, getHeight() - PRAISE_AREA_HEIGHT, getWidth(), getHeight());
        canvas.drawRect(background, praiseAreaPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming ACTION_DOWN inside the box keeps the gesture here so ACTION_UP arrives. An UP
        // inside reports a praise and skips super, so no click is performed. Other events, and all
        // events while the box is hidden, take the normal path.
        if (praiseAreaShown) {
            int action = event.getAction();
            if (isInPraiseArea(event)) {
                if (action == MotionEvent.ACTION_DOWN) {
                    return true;
                } else if (action == MotionEvent.ACTION_UP) {
                    performPraise();
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private void performPraise() {
        if (imageClickListener != null) {
            imageClickListener.onImagePraise(this);
        }
    }

    private boolean isInPraiseArea(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Bounds are strict, so a touch exactly on the box's left or top edge does not count.
        if (x > getWidth() - PRAISE_AREA_WIDTH && x < getWidth() && y > getHeight() - PRAISE_AREA_HEIGHT && y < getHeight()) {
            return true;
        }
        return false;
    }

    public void showPraiseArea() {
        showPraiseArea(true);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        imageClickListener = listener;
    }

    /**
     * 展示点赞区域，并准备绘制所需的画笔与图标
     */
    public void showPraiseArea(boolean show) {
        // Hiding only clears the flag and issues no invalidate; paints and bitmaps stay, and the
        // box disappears on the next redraw.
        praiseAreaShown = show;
        if (praiseAreaShown) {
            praiseAreaPaint = new Paint();
            praiseAreaPaint.setAntiAlias(true);
            praiseAreaPaint.setColor(0x2a000000);
            praiseAreaPaint.setStyle(Paint.Style.FILL);

            countPaint = new Paint();
            countPaint.setAntiAlias(true);
            countPaint.setTextSize(DeviceTool.dp2px(12));
            countPaint.setColor(Color.WHITE);

            // Bitmaps are decoded again only if missing or recycled, so repeated calls reuse them,
            // while the paints are recreated on each call.
            if (praiseBitmap == null || praiseBitmap.isRecycled()) {
                praiseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_praise_normal);
            }
            if (praisedBitmap == null || praisedBitmap.isRecycled()) {
                praisedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_praise_live_view);
            }
            invalidate();
        }
    }

    /**
     * Like the other state setters here, this does not invalidate, so the new value shows only on
     * the next redraw.
     */
    public void setPraiseNum(int num) {
        praiseNum = num;
    }

    public void setPraised(boolean praise) {
        praised = praise;
    }

    public void showDeleteState(boolean show) {
        deleteState = show;
    }

    public void showHotPicIcon(boolean show) {
        hotPicShown = show;
    }

    public interface OnImageClickListener {
        /**
         * 图片点击回调
         * @param view view
         */
        void onImageClick(View view);

        /**
         * 图片点赞回调
         * @param view view
         */
        void onImagePraise(View view);
    }
}

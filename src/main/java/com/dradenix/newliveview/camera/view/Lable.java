/*
 * A draggable label made of an animated dot followed by a single line of white text. Its child
 * views are built on the first attach from the public text field. Unless pinned, it follows the
 * finger within the bounds of its parent, keeps its position in the public x and y fields, and
 * reports a short tap with little movement to the registered click listener.
 */
package com.dradenix.newliveview.camera.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;

public class Lable extends LinearLayout {

    /**
     * When true, touches go to the default LinearLayout handling, and neither dragging nor the
     * stored click listener reacts.
     */
    private boolean pinned;
    private Context context;
    private TextView textView;
    private ImageView dotView;
    private long touchDownTime;
    private float touchDownRawX;
    private float touchDownRawY;
    /**
     * The label's position at ACTION_DOWN; during a move the finger's raw-coordinate offset is
     * added to it.
     */
    private float startX;
    private float startY;
    private int touchSlop;
    /**
     * Parent size, used as the drag bounds; it is read when the label's own size changes.
     */
    private int parentWidth;
    private int parentHeight;
    /**
     * Read only when the child views are built, so setText after the first attach does not change
     * the shown text.
     */
    public String text;
    /**
     * Public copies of the view's position, kept up to date by the setX and setY overrides.
     */
    public float x;
    public float y;
    /**
     * Kept here instead of being passed to View, so the only place it fires is the tap check in
     * onTouchEvent.
     */
    private View.OnClickListener clickListener;

    public Lable(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The views are built once; later attaches reuse them.
        if (textView == null) {
            buildViews();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The parent must be a ViewGroup, or this cast throws.
        ViewGroup parent = (ViewGroup) getParent();
        parentWidth = parent.getWidth();
        parentHeight = parent.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (pinned) {
            return super.onTouchEvent(e);
        }
        int action = e.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            //请求父view不拦截事件
            requestDisallowInterceptTouchEvent(true);
            touchDownTime = System.currentTimeMillis();
            touchDownRawX = e.getRawX();
            touchDownRawY = e.getRawY();
            startX = getX();
            startY = getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            float newX = (e.getRawX() - touchDownRawX + startX);
            float newY = (e.getRawY() - touchDownRawY + startY);
            // Clamping keeps the label fully inside the parent. For example, with a 1000px parent
            // and a 200px label, maxX is 800, so a drag to 900 stops at 800 and a drag to -30
            // stops at 0.
            int maxX = parentWidth - getWidth();
            int maxY = parentHeight - getHeight();
            if (newX < 0) {
                newX = 0;
            } else if (newX > maxX) {
                newX = maxX;
            }
            if (newY < 0) {
                newY = 0;
            } else if (newY > maxY) {
                newY = maxY;
            }
            setX(newX);
            setY(newY);
        } else if (action == MotionEvent.ACTION_UP) {
            x = getX();
            y = getY();
            float offsetX = Math.abs(e.getRawX() - touchDownRawX);
            float offsetY = Math.abs(e.getRawY() - touchDownRawY);
            long time = System.currentTimeMillis() - touchDownTime;
            // It counts as a tap only if the finger moved less than touchSlop on both axes and was
            // held for under 500 ms. For example, a 3px move lasting 200 ms fires the listener
            // when touchSlop is 8.
            if (offsetX < touchSlop &&
                    offsetY < touchSlop && time < 500 && clickListener != null) {
                clickListener.onClick(this);
            }
        }
        super.onTouchEvent(e);
        // Returning true for every event keeps the move and up events coming to this view after
        // the down event.
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setX(float x) {
        // Setting the public copy here also covers positions set by callers, not just by dragging.
        super.setX(x);
        this.x = x;
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        this.y = y;
    }

    public Lable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void buildViews() {
        int padding = DeviceTool.dp2px(20F);
        // The padding is 0dp at the start, 15dp on top and 20dp at the end and bottom, which
        // leaves a margin around the dot and the text.
        setPadding(0, DeviceTool.dp2px(15F), padding, padding);
        dotView = new ImageView(context);
        textView = new TextView(context);
        Drawable drawable = DeviceTool.getDrawableByID(R.drawable.lable_piont_animation_drawable);
        dotView.setImageDrawable(drawable);
        ((AnimationDrawable) drawable).start();
        textView.setBackgroundResource(R.drawable.lable_background_selector);
        int paddingHorizontal = DeviceTool.dp2px(8F);
        int paddingVertical = DeviceTool.dp2px(2F);
        textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        textView.setGravity(Gravity.CENTER);
        // The text is capped at 115dp and ends in an ellipsis when it is longer.
        textView.setMaxWidth(DeviceTool.dp2px(115F));
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(0xffffffff);
        textView.setText(this.text);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dot and the text share the same layout params, so both are centered vertically in
        // the row.
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(dotView, lp);
        addView(textView, lp);

    }

    public Lable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

}

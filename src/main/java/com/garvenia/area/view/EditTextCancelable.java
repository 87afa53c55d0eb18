/*
 * EditText that shows a clear icon in its right compound drawable slot while it has focus and
 * holds text, and hides it otherwise. Focus and text-change callbacks both go through
 * setClearIconVisible, which replaces only the right slot and keeps the other three. On a touch
 * release over the right or left drawable, the matching listener is called before normal EditText
 * handling. Only the three-argument constructor calls initView, so the focus and text listeners
 * are registered only for views built through it.
 */
package com.garvenia.area.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.garvenia.area.R;

public class EditTextCancelable extends EditText implements View.OnFocusChangeListener, TextWatcher {


    private Drawable clearDrawable;
    DrawableRightListener rightListener;

    DrawableLeftListener leftListener;

    public EditTextCancelable(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public EditTextCancelable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextCancelable(Context context) {
        super(context);
    }

    private void initView() {
        // Index 2 is the right drawable, so an icon set in layout XML is reused; the resource is
        // loaded only when none was given.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.search_weather_clear);
        }
        if (clearDrawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set; each
            // side is cut by 15 pixels, e.g. a 48 by 48 icon becomes 33 by 33.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth()
                    - 15, clearDrawable.getIntrinsicHeight() - 15);
        }
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);

    }

    /**
     * 焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * 文字变化时判断是否显示清除图标
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count,
                              int after) {
        setClearIconVisible(getText().length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    public void setClearIconVisible(boolean visible) {
        // Loads the icon lazily here as well, covering views whose constructor did not call
        // initView.
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.search_weather_clear);
            if (clearDrawable != null) {
                clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth()
                        - 15, clearDrawable.getIntrinsicHeight() - 15);
            }
        }
        Drawable right = visible ? clearDrawable : null;//如果需要显示，就绘制之前设置好图片，否则就是null
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (rightListener != null) {
                Drawable drawable = getCompoundDrawables()[2];
                // The hit zone is a strip as wide as the icon bounds at the right edge: with a 600
                // pixel wide view and a 33 pixel icon, releases at x of 567 or more count; it
                // fires only while the icon is shown.
                if (drawable != null && event.getX() >= (getWidth() - drawable.getBounds().width())) {
                    rightListener.onDrawableRightClick(this);
                }
            }
            if (leftListener != null) {
                Drawable drawable = getCompoundDrawables()[0];
                if (drawable != null && event.getX() <= drawable.getBounds().width()) {
                    leftListener.onDrawableLeftClick(this);
                }
            }
        }
        // The event is always passed on, so a tap on an icon still moves the cursor and focus as
        // usual.
        return super.onTouchEvent(event);
    }


    public void setDrawableLeftListener(DrawableLeftListener rightListener) {
        this.leftListener = rightListener;
    }

    public interface DrawableLeftListener {
        public void onDrawableLeftClick(View view);
    }


    public void setDrawableRightListener(DrawableRightListener rightListener) {
        this.rightListener = rightListener;
    }

    public interface DrawableRightListener {
        public void onDrawableRightClick(View view);
    }
}

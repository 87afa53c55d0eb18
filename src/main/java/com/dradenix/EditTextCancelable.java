/*
 * Adds a clear icon to an EditText in the right compound-drawable slot, shown only while the field
 * has focus and holds text; focus and text callbacks switch it. On a touch release in the right or
 * left drawable area it calls the matching listener. The icon, focus listener and text watcher are
 * installed only by the two constructors that take attributes.
 */
package com.dradenix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dradenix.widget.R;

public class EditTextCancelable extends EditText implements View.OnFocusChangeListener, TextWatcher {
	public EditTextCancelable(Context context) {
		super(context);
		
	}
	
	public EditTextCancelable(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClearIcon();
	}
	
	private Drawable clearIcon;
	public EditTextCancelable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initClearIcon();
	}

	private void initClearIcon(){
		// A right drawable set in XML becomes the clear icon, with the bundled resource used
		// otherwise; bounds must be set because setCompoundDrawables does not set them.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			//right
			clearIcon = getResources().getDrawable(R.drawable.input_clear);
		}
		if(clearIcon != null){
			clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		}
		setClearIconVisible(false);
        setOnFocusChangeListener( this);
        addTextChangedListener(this);
	}
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Gaining focus shows the icon only if text exists, and losing focus always hides it.
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	public void onTextChanged(CharSequence s, int start, int count, int after){
		setClearIconVisible(hasFocus() && getText().length() > 0);
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void afterTextChanged(Editable s) {

	}

	public interface DrawableRightListener {
		public void onDrawableRightClick(View view);
	}

	public interface DrawableLeftListener {
		public void onDrawableLeftClick(View view);
	}
	DrawableRightListener rightListener;
	DrawableLeftListener leftListener;
	/**
	 * Right hit: x at least width minus right padding minus icon width, so with width 600, padding
	 * 20 and a 48px icon that means x of 532 or more. Left hit: x up to left padding plus icon
	 * width. The event always continues to EditText.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(rightListener!=null){
				Drawable drawable = getCompoundDrawables()[2];
				if (drawable != null && event.getX() >= (getWidth() - getPaddingRight() - drawable.getBounds().width())) {
					rightListener.onDrawableRightClick(this);
				}
			}
			if(leftListener!=null){
				Drawable drawable = getCompoundDrawables()[0];
	            if(drawable!=null&&event.getX()<=(getPaddingLeft()+drawable.getBounds().width())){
	            	leftListener.onDrawableLeftClick(this);
	            }
			}
		}
	    return super.onTouchEvent(event);
	}
	public void setClearIconVisible(boolean visible) {
		// Reloads the bundled icon if none was set, so the one-argument constructor path can still
		// show one.
		if(clearIcon==null){
			clearIcon = getResources().getDrawable(R.drawable.input_clear);
			if(clearIcon != null){
				clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
			}
		}
		Drawable right = visible ? clearIcon : null;
		// Only the right slot changes; the left, top and bottom drawables are kept.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}
	public void setDrawableLeftListener(DrawableLeftListener listener){
		this.leftListener= listener;
	}
	public void setDrawableRightListener(DrawableRightListener listener){
		this.rightListener= listener;
	}

}

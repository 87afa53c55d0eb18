/*
 * A single-choice tag picker. After inflation it gathers each TsTagLayout that is the first child
 * of a LinearLayout child and becomes their click listener. A click toggles the clicked tag and
 * clears every other tag without animation. Only the clicked tag's change is reported to the
 * callback. getChoose returns the text of the first selected tag, or "" if none is selected.
 * setText assigns texts in the order the tags were gathered.
 */
package com.dradenix.thunder.thunderstorm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class PhotoTagChooseLayout extends LinearLayout implements View.OnClickListener {
	private List<TsTagLayout> tagLayouts = new ArrayList<>() ;

	private onSelectedCallback callback ;
	private void notifySelected(boolean selected, String value) {
		if (callback != null){
			callback.onSelected(this,selected , value ) ;
		}
	}

	public String getChoose() {
		for (TsTagLayout tagLayout : tagLayouts) {
			if (tagLayout.isSelected()) {
				return String.valueOf(tagLayout.getText()) ;
			}
		}
		return "" ;
	}

	@Override
	public void onClick(View v) {
		for (TsTagLayout tagLayout : tagLayouts) {
			// Example with tags A, B and C, where A is selected. Clicking B silently clears A and
			// reports (true, "B"). Clicking B again reports (false, "B") and leaves nothing
			// selected.
			if (tagLayout.equals(v)){
				if (tagLayout.isSelected()){
					tagLayout.setSelected(false);
					notifySelected(false, String.valueOf(tagLayout.getText()));
				}else {
					tagLayout.setSelected(true);
					notifySelected(true, String.valueOf(tagLayout.getText()));
				}
			}else {
				tagLayout.setSelectedWithOutAnimation(false);
			}
		}
	}

	/**
	 * Tags are gathered only here, so a picker created in code without inflation has no tags and
	 * ignores clicks and setText.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		tagLayouts.clear();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Only the first child of each LinearLayout child is checked. A TsTagLayout placed
			// directly in this layout, or deeper, is not gathered.
			if (child instanceof LinearLayout){
				View realChild = ((LinearLayout) child).getChildAt(0);
				if (realChild instanceof TsTagLayout){
					realChild.setOnClickListener(this);
					tagLayouts.add(((TsTagLayout) realChild));
				}
			}
		}
	}

	public void setOnSelectedCallback(onSelectedCallback callback) {
		this.callback = callback;
	}

	public PhotoTagChooseLayout(Context context) {
		super(context);
	}

	public PhotoTagChooseLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoTagChooseLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	public interface onSelectedCallback{
		void onSelected(PhotoTagChooseLayout v, boolean isSelected , String value);
	}

	public void setText(String ...strings) {
		// Strings are matched to tags by index, so at least as many strings as tags are needed;
		// fewer throws ArrayIndexOutOfBoundsException and extra ones are ignored.
		for (int i = 0; i<tagLayouts.size() ; i++){
			tagLayouts.get(i).setText(strings[i]);
		}
	}
}

/*
 * Dialog that places a view supplied by the caller into the frame_custom_view container at full
 * width and wrapped height. The builder's customView rejects a view once content text is set, and
 * detaches the view from any current parent.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.widget.R;

/**
 * 自定义弹窗
 */
public class MJDialogCustomControl extends AbsDialogControl<MJDialogCustomControl.Builder> {

	public MJDialogCustomControl(Builder builder) {
		super(builder);
	}

	@Override
	public int layoutId() {
		return R.layout.mj_dialog_custom;
	}

	@Override
	protected void setCustomDialogView(MJDialog dialog, View dialogView) {
		FrameLayout frame = (FrameLayout) dialogView.findViewById(R.id.frame_custom_view);
		if (frame != null) {
			final View customView = mBuilder.customView;
			// A view can have only one parent, and addView throws if it already has one, so it is
			// detached again here.
			if (customView.getParent() != null) {
				((ViewGroup) customView.getParent()).removeView(customView);
			}
			frame.addView(customView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public static class Builder extends MJDialogDefaultControl.Builder{

		public View customView;

		public Builder(@NonNull Context context) {
			super(context, ETypeDialog.CUSTOM);
		}


		public Builder customView(@NonNull View view){
			// Content and a custom view are exclusive. Calling this after content is set throws.
			if (content != null) {
				throw new IllegalStateException("You cannot use customView() when you have content set.");
			}
			if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			this.customView = view;
			return this;
		}
	}


}

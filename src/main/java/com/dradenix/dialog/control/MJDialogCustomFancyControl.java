/*
 * Dialog with an optional header image, a close icon, a submit button, an underlined bottom cancel
 * link, and either a custom view or text given as resource ids. Each int field uses -1 to mean
 * "not set", which leaves the layout's own value. The close icon and cancel link call
 * onNegativeCallback with CLOSE or NEGATIVE, and submit calls onPositiveCallback with POSITIVE.
 * Each then dismisses the dialog when autoDismiss is set. The width is taken from the builder in
 * dp.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.imageview.FourCornerImageView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.widget.R;

/**
 * 自定义弹窗
 */
public class MJDialogCustomFancyControl extends AbsDialogControl<MJDialogCustomFancyControl.Builder> {

	public MJDialogCustomFancyControl(Builder builder) {
		super(builder);
	}

	@Override
	public int layoutId() {
		return R.layout.mj_dialog_custom_fancy;
	}

	@Override
	protected void setCustomDialogView(MJDialog dialog, View dialogView) {

		// The view is found through FourCornerImageView, and the image is set only when both the
		// id and the view exist.
		ImageView titlePic = (FourCornerImageView) dialogView.findViewById(R.id.title_pic);
		if (mBuilder.picture != -1 && titlePic != null) {
			titlePic.setImageResource(mBuilder.picture);
		}
		// The close icon uses the negative callback but reports CLOSE, so the caller can tell it
		// apart from the cancel link.
		ImageView closeIV = dialogView.findViewById(R.id.iv_close);
		if (closeIV != null) {
			closeIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mBuilder.onNegativeCallback != null) {
						mBuilder.onNegativeCallback.onClick(getDialog(), ETypeAction.CLOSE);
					}
					if (mBuilder.autoDismiss) {
						getDialog().dismiss();
					}
				}
			});
		}
		Button submitbutton = dialogView.findViewById(R.id.btn_submit);

		if (submitbutton != null) {
			submitbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mBuilder.onPositiveCallback != null) {
						mBuilder.onPositiveCallback.onClick(getDialog(), ETypeAction.POSITIVE);
					}
					if (mBuilder.autoDismiss) {
						getDialog().dismiss();
					}
				}
			});
			// Without a resource id, the button keeps its layout text.
			if (mBuilder.submitButtonText != -1) {
				submitbutton.setText(mBuilder.submitButtonText);
			}
		}
		TextView bottomCancel = dialogView.findViewById(R.id.tv_bottom_cancel);
		// The link is styled and wired only when a text id is set; otherwise it keeps its layout
		// state and gets no listener.
		if (bottomCancel != null && mBuilder.bottomCancelText != -1) {
			// OR-ing in the underline flag keeps the paint's other flags.
			bottomCancel.getPaint().setFlags(bottomCancel.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
			bottomCancel.setText(mBuilder.bottomCancelText);
			bottomCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mBuilder.onNegativeCallback != null) {
						mBuilder.onNegativeCallback.onClick(getDialog(), ETypeAction.NEGATIVE);
					}
					if (mBuilder.autoDismiss) {
						getDialog().dismiss();
					}
				}
			});
		}
		FrameLayout frame = dialogView.findViewById(R.id.frame_custom_view);
		if (frame != null) {
			final View customView = mBuilder.customView;
			RelativeLayout contentLay = dialogView.findViewById(R.id.l_lay_default_content);
			// The default content block depends only on contentText, even when a custom view is
			// given. Example: customView set with contentText -1 hides the block and adds the
			// custom view.
			contentLay.setVisibility(mBuilder.contentText != -1 ? View.VISIBLE : View.GONE);
			if (customView != null){
				if (customView.getParent() != null) {
					((ViewGroup) customView.getParent()).removeView(customView);
				}
				frame.addView(customView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			}else{
				// Title and content text are applied only when no custom view was given.
				if ( mBuilder.contentTitleText != -1 ){
					TextView contentTitleTV = dialogView.findViewById(R.id.tv_content_title);
					contentTitleTV.setText(mBuilder.contentTitleText);
				}
				if ( mBuilder.contentText != -1){
					TextView contentTV = dialogView.findViewById(R.id.tv_content);
					contentTV.setText(mBuilder.contentText);
				}
			}
		}
	}

	@Override
	public int getDialogWidth() {
		// Converts the builder's dp width to pixels; the default of 240 dp applies when
		// dialogWidth was never called.
		return DeviceTool.dp2px(mBuilder.dialogWidth);
	}

	public static class Builder extends MJDialogDefaultControl.Builder {

		public View customView;

		//设置图片
		@DrawableRes
		public int picture = -1;

		//设置底部取消文字
		@StringRes
		public int bottomCancelText = -1;

		//设置提交按钮文字
		@StringRes
		public int submitButtonText = -1;

		//设置内容标题
		@StringRes
		public int contentTitleText = -1;

		//设置内容文字
		@StringRes
		public int contentText = -1;

		//设置dialog宽度
		public int dialogWidth = 240;

		public Builder(@NonNull Context context) {
			super(context, ETypeDialog.CUSTOM_FANCY);
		}


		//自定义View
		public Builder customView(@NonNull View view){
			// Same rule as the plain custom dialog: the call throws once content is set, and the
			// view is detached from any parent.
			if (content != null) {
				throw new IllegalStateException("You cannot use customView() when you have content set.");
			}
			if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			this.customView = view;
			return this;
		}

		//设置图片
		public Builder picture(@DrawableRes int pic){
			this.picture = pic;
			return this;
		}


		//设置底部取消文字
		public Builder bottomCancelText(@StringRes int cancelingId){
			this.bottomCancelText = cancelingId;
			return this;
		}

		//设置提交按钮文字
		public Builder submitButtonText(@StringRes int buttonTextId){
			this.submitButtonText = buttonTextId;
			return this;
		}

		//设置内容标题
		public Builder contentTitleText(@StringRes int contentTitleId){
			this.contentTitleText = contentTitleId;
			return this;
		}

		//设置内容文字
		public Builder contentText(@StringRes int contentId){
			this.contentText = contentId;
			return this;
		}

		//设置dialog宽度
		public Builder dialogWidth(int width){
			this.dialogWidth = width;
			return this;
		}

	}


}

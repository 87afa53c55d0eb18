/*
 * Builds a dialog whose body is a vertical stack of buttons, one per text given to the builder,
 * and reports which one was tapped. setCustomDialogView appends, for each text, a thin divider and
 * then a button tagged with its array index, with this control as click listener. onClick reads
 * that tag back, passes the index to the callback and dismisses the dialog when the builder's
 * autoDismiss flag is set.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateColor;
import com.dradenix.widget.R;

@SuppressWarnings("unused")
public class MJDialogMultiButtonControl extends AbsDialogControl<MJDialogMultiButtonControl.Builder> {

	public  MJDialogMultiButtonControl(Builder builder) {
		super(builder);
	}

	public static class Builder extends MJDialogDefaultControl.Builder {

		/**
		 * Optional; when null, a tap reports no index but still dismisses the dialog if
		 * autoDismiss is set.
		 */
		public SingleButtonCallback onButtonCallback;

		/**
		 * Each entry becomes one button in array order, and its position is the index passed to
		 * the callback; when null, no buttons are added.
		 */
		public String[] texts;

		public Builder(
				@NonNull Context context) {
			super(context, ETypeDialog.MULTI_BUTTON);
		}

		/**
		 * 单击按钮回掉。
		 *
		 * @param callback 回调控制体
		 * @return 构建者本身
		 */
		public Builder   buttonCallback(
				SingleButtonCallback callback) {
			this.onButtonCallback = callback;
			return this;
		}
		
		/**
		 * 按钮文字。
		 *
		 * @param text 按钮文字
		 * @return 构建者本身
		 */
		public Builder   buttonText(
				String... text) {
			// Keeps the varargs array as given, so buttonText("A", "B") yields buttons with
			// indices 0 and 1.
			this.texts = text;
			return this;
		}

	}

	@Override public int layoutId() {
		return R.layout.mj_dialog_nulti_button;
	}

	@Override public void onClick(
			View v) {
		// Only views tagged with an Integer are handled; the buttons built below carry their loop
		// index, so other views are ignored.
		Object obj = v.getTag();
		if (obj == null) {
			return;
		}
		if (!(obj instanceof Integer)) {
			return;
		}

		int index = (int) obj;
		MJDialog dialog = getDialog();
		if (dialog == null) {
			return;
		}
		if (mBuilder.onButtonCallback != null) {
			mBuilder.onButtonCallback.onClick(dialog, index);
		}
		// Runs after the callback, so the callback sees the dialog before it is dismissed.
		if (mBuilder.autoDismiss) {
			dialog.dismiss();
		}
	}

	@Override protected void setCustomDialogView(
			MJDialog dialog, View customView) {
		TextView title = (TextView) customView.findViewById(R.id.title);
		TextView contentView = (TextView) customView.findViewById(R.id.content);
		if (mBuilder == null) {
			return;
		}
		if (mBuilder.texts == null) {
			return;
		}
		
		// The inflated root is cast to ViewGroup, so the layout's root must be a container; every
		// divider and button is appended after its existing children.
		ViewGroup container = (ViewGroup) customView;
		for (int i = 0; i < mBuilder.texts.length; i++) {
			View line = new View(customView.getContext());
			// The height is half of dp2px(1), truncated by integer division:
			// if that returns 3, the divider is 1 px tall.
			line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(1) / 2));
			line.setBackgroundResource(R.color.mj_divider_color);
			container.addView(line, container.getChildCount());

			TextView textView = new TextView(customView.getContext());
			textView.setSingleLine();
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			textView.setTextColor(MJStateColor.statusColor(0xFF4294EA));
			textView.setText(mBuilder.texts[i]);
			// The last button gets a different background from the rest: with three texts, index 2
			// uses action_single_button_selector while 0 and 1 use action_button_selector.
			if (i == mBuilder.texts.length - 1) {
				textView.setBackgroundResource(R.drawable.action_single_button_selector);
			}
			else {
				textView.setBackgroundResource(R.drawable.action_button_selector);
			}
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(50)));
			textView.setTag(i);
			textView.setOnClickListener(MJDialogMultiButtonControl.this);

			container.addView(textView, container.getChildCount());
		}
	}

	/**
	 * 单击事件回调接口。
	 */
	public interface SingleButtonCallback {
	
		/**
		 * 按钮单击事件。
		 *
		 * @param dialog 被点击的对话框
		 * @param index  点击的index
		 */
		void onClick(@NonNull MJDialog dialog, @NonNull int index);
	}
}

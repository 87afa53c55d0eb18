/*
 * Shows a dialog-style screen whose title and text come from the launching intent's "title" and
 * "content" extras. It finishes at once when there is no intent or the content is empty. The
 * settings icon opens SettingActivity with data "setting_item_message", and the acknowledge button
 * closes the screen.
 */
package com.dradenix.mjweather.setting.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.base.MJActivity;

import moji.com.mjweather.R;

public class EveryDayDialogActivity extends MJActivity {

	private void bindDialogContent(String title, String content) {
		TextView tvTitle = (TextView) findViewById(R.id.tv_everyday_title);
		TextView tvDescribe = (TextView) findViewById(R.id.tv_everyday_describe);
		ImageView ivSetting = (ImageView) findViewById(R.id.iv_everyday_setting);
		TextView btnKnow = (TextView) findViewById(R.id.btn_everyday_know);

		tvTitle.setText(title);
		tvDescribe.setText(content);
		ivSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The data string "setting_item_message" is passed to SettingActivity as the
				// intent's data.
				Intent intent = new Intent(EveryDayDialogActivity.this, SettingActivity.class);
				intent.setData(Uri.parse("setting_item_message"));
				startActivity(intent);
			}
		});
		btnKnow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				EveryDayDialogActivity.this.finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_everyday_weather_dialog);

		Intent intent = this.getIntent();

		if(intent != null) {

			String title = intent.getStringExtra("title");
			String content = intent.getStringExtra("content");

			// Only content is checked; a null title is set as is.
			if(!TextUtils.isEmpty(content)) {
				bindDialogContent(title, content);
			}else{
				finish();
			}

		}else{
			finish();
		}

	}


	/**
	 * Does nothing beyond the superclass call.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

/*
 * Base for setting screens built as MVP activities with a SettingPresenter type; onCreate runs the
 * superclass setup and then sets the layout from getLayoutResId.
 */
package com.dradenix.mjweather.setting.activity;

import android.os.Bundle;

import com.dradenix.base.common.MJMVPActivity;
import com.dradenix.mjweather.setting.presenter.SettingPresenter;

public abstract class BaseSettingActivity<P extends SettingPresenter> extends MJMVPActivity<P> {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());
	}

	/**
	 * Subclasses return the layout resource that onCreate sets as content view.
	 */
	protected abstract int getLayoutResId();
}

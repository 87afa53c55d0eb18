/*
 * Hosts a single middle-position ad view inside the view-control framework, with no layout
 * resource and no bound data, and both callback hooks are empty.
 */
package com.dradenix.aqi.control;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.common.view.AqiMiddleAdView;
import com.dradenix.viewcontrol.MJViewControl;

public class AQIAdViewControl extends MJViewControl<Object> {
	private AqiMiddleAdView adView;

	public AQIAdViewControl(Context context) {
		super(context);
	}

	@Override
	protected int getResLayoutId() {
		return 0;
	}

	@Override
	public AqiMiddleAdView createView() {
		// Built in code on the first call and returned again afterwards, so getView stays null
		// until createView has run.
		if (adView == null) {
			adView = new AqiMiddleAdView(getContext());
		}
		return adView;
	}

	@Override
	protected void onCreatedView(View rootview) {

	}

	@Override
	public AqiMiddleAdView getView() {
		return adView;
	}

	@Override
	protected void onBindViewData(Object object) {

	}
}

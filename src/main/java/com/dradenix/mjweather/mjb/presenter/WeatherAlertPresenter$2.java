/*
 * Callback for an AlertOperateEntity request. It forwards a successful result, with its
 * showOperate flag, to the presenter's operateList; onFailed does nothing.
 */
package com.dradenix.mjweather.mjb.presenter;

import com.dradenix.http.weather.entity.AlertOperateEntity;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

class WeatherAlertPresenter$2 extends MJHttpCallback<AlertOperateEntity> {
	boolean showOperate;
	/**
	 * Must be assigned before onSuccess runs, because onSuccess dereferences it without a check.
	 */
	WeatherAlertPresenter presenter;
	@Override
	protected void onSuccess(AlertOperateEntity alertOperateEntity) {
		presenter.mCallback.operateList(alertOperateEntity, showOperate);
	}

	@Override
	protected void onFailed(MJException e) {
	}
}

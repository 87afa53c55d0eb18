/*
 * Turns the user-profile screen into a post-login step for completing profile details. It adds a
 * finish button below the list and a skip action to the title bar, and enables the finish button
 * whenever a profile value changes. Finish and skip both post a login-success event with the
 * presenter's current user info, then close the host activity.
 */
package com.dradenix.mjweather.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.account.data.UserInfo;
import com.dradenix.api.APIManager;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.mjweather.settingpreference.pref.MJPreference;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

/**
 * 登录，完善个人资料界面，继承自用户资料界面
 */
public class AccountInfoSupplementFragment extends AccountInfoFragment {

	/**
	 * Set in addFootView; the change listener from setUpView dereferences it, so it must exist
	 * before any change arrives.
	 */
	private TextView tvAction;

	@Override
	protected void addFootView(ListView lv) {
		super.addFootView(lv);

		// 完成view
		View footView = LayoutInflater.from(getActivity()).inflate(R.layout.module_bottom_action, null);
		tvAction = (TextView) footView.findViewById(R.id.tv_action);
		tvAction.setText(R.string.finish);
		tvAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithUserInfo();
			}
		});

		lv.addFooterView(footView);
	}

	@Override
	protected String getTitle() {
		return getString(R.string.title_add_person_info);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//request the credit task
		ICreditApi creditApi = APIManager.getLocal(ICreditApi.class);
		// getLocal may return null, in which case the credit task request is simply skipped.
		if (creditApi != null) {
			creditApi.requestTask(true);
		}
	}

	@Override
	protected void setUpView() {
		super.setUpView();

		getTitleBar().addAction(new MJTitleBar.ActionText(R.string.action_skip) {

			@Override
			public void performAction(View view) {
				finishWithUserInfo();

			}
		});

		// 修改用户资料时，完成按钮可用
		setPreferenceChangeListener(new BaseAccountFragment.PreferenceChangeListener() {

			@Override
			public void changeUserInfo(MJPreference preference, String newValue) {
				tvAction.setEnabled(true);
				MJLogger.i("AccountInfoSupplementFragment", "tvAction setEnabled true");
			}
		});
	}

	/**
	 * Skip and finish share this path, so skipping still reports success with whatever user info
	 * the presenter holds.
	 */
	private void finishWithUserInfo() {
		final UserInfo userInfo = getPresenter().getUserInfo();
		Bus.getInstance().postEvent("eventLoginSuccess",
				new BusEventCommon.LoginSuccessEvent(userInfo));
		// The event is posted first, so it goes out before the activity closes.
		getActivity().finish();
	}
}

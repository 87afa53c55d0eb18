/*
 * Holds the main page's avatar view, its container, the area and the list listener, and starts the
 * quick-change screen from them. `startQuickChangeClothes` hands the view and listener to
 * `WeatherAvatarUtil` and then launches `AvatarChangeActivity` with the area, the voice flag and
 * the voice button offsets. `resetVariant` restores the main page views unless that screen is
 * still flagged as shown. `showDialogAfter` reports the open event, stops `AvatarWindowManager`
 * and records the current avatar id as the original.
 */
package com.dradenix.mjweather.assshop.weather;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.assshop.weather.listener.WeatherAvatarListViewListener;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.mjweather.weather.avatar.BaseAvatarView;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ToastTool;
import com.dradenix.weathersence.avatar.AvatarConfig;

import moji.com.mjweather.R;

public class WeatherAvatarManager {
	private final LinearLayout containerLayout;
	private final AreaInfo area;
	private final WeatherAvatarListViewListener viewListener;
	public BaseAvatarView mAvatarView;
	private boolean botVoiceVisible;
	public MJActivity mContext;

	public WeatherAvatarManager(MJActivity context, BaseAvatarView avatarView, LinearLayout layout, AreaInfo areaInfo, WeatherAvatarListViewListener listViewListener) {
		this.mAvatarView = avatarView;
		this.mContext = context;
		containerLayout = layout;
		area = areaInfo;
		viewListener = listViewListener;
	}

	/**
	 * A toast is shown only on failure; otherwise nothing happens.
	 */
	public void dismissAvatarDialog(boolean isFailed) {
		if (isFailed) {
			ToastTool.showToast(R.string.weather_avatar_request_failed);
		}

	}

	public void resetVariant() {
		// The flag is set in `AvatarChangeActivity.onCreate` and cleared by its posted `onStop`
		// task, so the main page is not restored while the quick-change screen owns the avatar
		// view.
		if (WeatherAvatarUtil.getInstance().isDialogShow()) {
			return;
		}
		showViews();
		mAvatarView.setChangeMode(false);
		mAvatarView.setAssistVisiblity(true);
		viewListener.setScrollEnable(true);
	}

	public void setAvatarView(BaseAvatarView avatarView) {
		mAvatarView = avatarView;
	}

	public void setmIsBotomVoiceVisible(boolean mIsBotomVoiceVisible) {
		this.botVoiceVisible = mIsBotomVoiceVisible;
	}

	public void showDialogAfter() {
		//统计形象弹窗的打开
		EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_LIST_SHOW);
		AvatarWindowManager.getInstance().stop();
		WeatherAvatarUtil.getInstance().setOriginalAvatarId(AvatarImageUtil.getAvatarId());
	}

	public void startQuickChangeClothes(int voiceViewX, int voiceViewY) {
		// The quick-change flag is set at once, while the launch waits 100 ms on the avatar view's
		// queue.
		AvatarConfig.getInstance().setQuickChangeShow(true);
		mAvatarView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// These must be assigned before the activity starts, because its `initData` reads
				// them and treats nulls as a failure.
				WeatherAvatarUtil.getInstance().mAvatarView = mAvatarView;
				WeatherAvatarUtil.getInstance().viewListener = viewListener;
				Intent intent = new Intent(mContext, AvatarChangeActivity.class);
				intent.putExtra("areaInfo", area);
				intent.putExtra("mIsBotomVoiceVisible", botVoiceVisible);
				// The activity applies these offsets only when both are positive.
				intent.putExtra("voiceViewX", voiceViewX);
				intent.putExtra("voiceViewY", voiceViewY);
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.dialog_alpha_in,
						R.anim.dialog_alpha_out);
			}
		}, 100);
	}

	private void showViews() {
		// Together the two checks make the avatar view visible whenever it is not already visible;
		// the container is handled the same way.
		if (mAvatarView.getVisibility() == View.GONE || mAvatarView.getVisibility() == View.INVISIBLE) {
			mAvatarView.setVisibility(View.VISIBLE);
		}
		if (containerLayout.getVisibility() == View.GONE || containerLayout.getVisibility() == View.INVISIBLE) {
			containerLayout.setVisibility(View.VISIBLE);
		}
	}
}

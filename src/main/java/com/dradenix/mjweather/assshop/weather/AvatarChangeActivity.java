/*
 * Full-screen quick-change screen for the weather avatar. It borrows the main page's avatar view
 * and list listener from the `WeatherAvatarUtil` singleton, hides that avatar and shows the cached
 * avatar on its own view, and lists avatar suits in a grid. The suit list is requested on every
 * `onResume`, and the reply can arrive before or after `initData` (posted from `onCreate`), so
 * both paths feed the adapter. Leaving the screen finishes it: `onStop` restores the main avatar
 * view through a posted task, and `onDestroy` re-enables list scrolling and tears down the
 * singleton's state.
 */
package com.dradenix.mjweather.assshop.weather;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;
import com.dradenix.mjad.avatar.data.AvatarSuitInfo;
import com.dradenix.mjad.avatar.network.AvatarSuitDetailRequestCallback;
import com.dradenix.mjad.common.db.AdSuitAvatrDBManager;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjweather.assshop.event.AvatarDismisDialogEvent;
import com.dradenix.mjweather.assshop.voice.modle.VoiceSimpleData;
import com.dradenix.mjweather.assshop.weather.adapter.WeatherAvatarAdapter;
import com.dradenix.mjweather.assshop.weather.listener.WeatherAvatarListViewListener;
import com.dradenix.mjweather.assshop.weather.state.WeatherAvatarStateControl;
import com.dradenix.mjweather.weather.avatar.AvatarBridge;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.mjweather.weather.avatar.BaseAvatarView;
import com.dradenix.mjweather.weather.avatar.Mona;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.MeizuTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.weathersence.avatar.AvatarConfig;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AvatarChangeActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * This is a height-to-width threshold: 1080x1920 gives about 1.78 and uses a 4-column vertical
	 * grid, while 1200x1920 gives 1.6 and uses a single horizontal row.
	 */
	public static final double MIN_ASPECT = 1.7;
	private WeatherAvatarAdapter adapter;
	private BaseAvatarView weatherAvatarView;
	private AvatarView avatarView;
	private WeatherAvatarListViewListener listViewListener;
	private RelativeLayout rootLayout;
	private Runnable hideAvatarTask;
	private AvatarSuitInfo suitInfo;
	private View voiceButton;
	private AreaInfo area;
	private LinearLayout loadingLayout;
	private View closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_avatar_change);
		if (MeizuTool.isMeizu()) {
			//魅族需使用特殊方式隐藏导航栏
			MeizuTool.hide(getWindow().getDecorView());
		}
		//设置状态栏透明
		DeviceTool.setTransparentStatusBar(getWindow());
		WeatherAvatarUtil.getInstance().setDialogShow(true);
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		boolean mIsBotomVoiceVisible = intent.getBooleanExtra("mIsBotomVoiceVisible", false);
		rootLayout = findViewById(R.id.rl_avatar_main);
		avatarView = findViewById(R.id.dia_avatar_view);
		voiceButton = findViewById(R.id.iv_voice);
		voiceButton.setOnClickListener(this);
		applyVoiceViewOffset();
		RelativeLayout avatarMainLayout = findViewById(R.id.rl_avatar_area);
		loadingLayout = findViewById(R.id.ll_loader);
		closeButton = findViewById(R.id.iv_close);
		// The loading view stays up until suit data reaches the adapter, either in `initData` or
		// in `requestSuccess`.
		showLoading();
		rootLayout.setOnClickListener(this);
		int rightMargin = 0;
		if (DeviceTool.isMiniDevice()) {
			rightMargin = DeviceTool.dp2px(20);
		}
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) avatarMainLayout.getLayoutParams();
		marginLayoutParams.setMargins(0, 0, rightMargin, 0);
		avatarMainLayout.setLayoutParams(marginLayoutParams);
		RelativeLayout rl_play = findViewById(R.id.rl_avatar);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_play.getLayoutParams();
		// The bottom margin is the sum of the two dimension resources, each truncated to an int
		// before adding.
		int bottomMargin = (int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height)
				+ (int) DeviceTool.getDeminVal(R.dimen.homepage_bottom_two_day_height);
		layoutParams.bottomMargin = bottomMargin;
		rl_play.setLayoutParams(layoutParams);
		area = MJAreaManager.getCurrentArea();
		// Posting defers `initData` until after the first layout pass, when `rootLayout` has a
		// real width and height for the aspect-ratio choice.
		rootLayout.post(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		});
		//下载Mona GIF图
		new Mona().dowloadGif();
	}

	/**
	 * 应用Voice View的偏移量
	 */
	private void applyVoiceViewOffset() {
		Intent intent = getIntent();
		int x = intent.getIntExtra("voiceViewX", 0);
		int y = intent.getIntExtra("voiceViewY", 0);
		// The offset is applied only when both coordinates are positive, so a zero on either axis
		// leaves the voice button at its layout position.
		if (x > 0 && y > 0) {
			voiceButton.setTranslationX(x);
			voiceButton.setTranslationY(y);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dismisDialogEvent(AvatarDismisDialogEvent event) {
		finish();
	}

	@Override
	public void onClick(View v) {
		if (!Utils.canClick()) {
			return;
		}
		int id = v.getId();
		// Tapping the dimmed background closes the screen.
		if (id == R.id.rl_avatar_main) {
			finish();
		} else if (id == R.id.iv_voice) {
			EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_VOICE_CLICK);
			WeatherAvatarUtil.getInstance().setDefaultPlayAnimaRes();
			WeatherAvatarUtil.getInstance().handlePlay(new VoiceSimpleData(AppDelegate.getAppContext()).getUsingVoiceId(), voiceButton);
		}
	}

	private void hideLoading() {
		if (loadingLayout != null) {
			if (closeButton != null) {
				loadingLayout.setVisibility(View.GONE);
			}
			closeButton.setVisibility(View.VISIBLE);
		}
	}

	private void showLoading() {
		if (loadingLayout != null) {
			if (closeButton != null) {
				closeButton.setVisibility(View.INVISIBLE);
			}
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		weatherAvatarView = WeatherAvatarUtil.getInstance().mAvatarView;
		listViewListener = WeatherAvatarUtil.getInstance().viewListener;
		// These are set by `WeatherAvatarManager` just before launch; with a null code
		// `handleError` returns at once, so this path only stops initialisation and shows no
		// toast.
		if (weatherAvatarView == null || listViewListener == null) {
			handleError(null);
			return;
		}
		weatherAvatarView.setAssistVisiblity(false);
		listViewListener.setScrollEnable(false);
		AvatarBridge.AvatarModel avatarModel = AvatarBridge.getInstance().get(area);
		hideAvatarTask = new Runnable() {
			@Override
			public void run() {
				weatherAvatarView.setVisibility(View.INVISIBLE);
			}
		};
		// The main avatar is hidden after 200 ms; `onStop` removes this callback, so a screen
		// closed sooner never hides it.
		weatherAvatarView.postDelayed(hideAvatarTask, 200);
		if (avatarModel != null) {
			avatarView.getmAvatarIV().setTag(avatarModel.mAdRect);
			avatarView.showCachedAvatarForWeatherAvatar(avatarModel.mDrawable, area);
		}
		RecyclerView recyclerView = findViewById(R.id.rv_avatar);

		// The height is cast to float before dividing so that the ratio is not truncated to an
		// integer.
		float tar = (float) rootLayout.getHeight()
				/ rootLayout.getWidth();
		if (tar < MIN_ASPECT) {
			GridLayoutManager gridLayoutManager = new GridLayoutManager(AvatarChangeActivity.this, 1, GridLayoutManager.HORIZONTAL, false);
			recyclerView.setLayoutManager(gridLayoutManager);
		} else {
			GridLayoutManager gridLayoutManager = new GridLayoutManager(AvatarChangeActivity.this, 4, GridLayoutManager.VERTICAL, false);
			recyclerView.setLayoutManager(gridLayoutManager);
		}
		// `suitInfo` is still null here if the request has not answered yet; `requestSuccess` then
		// supplies it to this adapter.
		adapter = new WeatherAvatarAdapter(AvatarChangeActivity.this, suitInfo, avatarView, voiceButton, area);
		if (suitInfo != null) {
			hideLoading();
		}

		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView1, int dx, int dy) {
				super.onScrolled(recyclerView1, dx, dy);
				// Only scroll callbacks whose horizontal delta exceeds 5 px are reported as a list
				// slide.
				if (dx > 5) {
					EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_LIST_SLIDE);
				}
			}
		});
	}

	private void requestAvatarSuits() {
		MojiAdRequest request = new MojiAdRequest(this);
		request.getAvatarSuitList(new AvatarSuitDetailRequestCallback() {
			@Override
			public void onSuccess(AvatarSuitInfo avatarSuitInfo, String s) {
				requestSuccess(avatarSuitInfo);
			}

			@Override
			public void onFailed(ERROR_CODE error_code, String s) {
				handleError(error_code);
			}
		});
	}

	/**
	 * 选择广告换装
	 */
	private void attachAdAvatars() {
		// Normalises each suit entry by using the id as the prefix when the prefix is empty and
		// copying the name and download URL. It swaps in the stored ad avatar for the entry with
		// the same id and runs `setAvatarStatus` on every kept entry. This relies on `suitList`
		// being non-null, which `requestSuccess` checks first.
		AdSuitAvatrDBManager manager = new AdSuitAvatrDBManager(AppDelegate.getAppContext());
		AvatarSuitAdInfo adAvatarSuitInfo = manager.getAdAvatarSuitInfo();
		AvatarInfo adAvatarInfo = null;
		if (adAvatarSuitInfo != null) {
			adAvatarInfo = adAvatarSuitInfo.avatarInfo;
		}
		List<AvatarInfo> avatarInfos = new ArrayList<>();
		for (AvatarInfo avatarInfo : suitInfo.suitList) {
			if (TextUtils.isEmpty(avatarInfo.prefix)) {
				avatarInfo.prefix = String.valueOf(avatarInfo.id);
			}
			avatarInfo.name = avatarInfo.avatarName;
			avatarInfo.durl = avatarInfo.avatarDownUrl;
			WeatherAvatarStateControl stateControl;
			// The list order is kept: if the stored ad avatar has id 12, it takes the place of the
			// server entry with id 12.
			if (adAvatarInfo != null && adAvatarInfo.id == avatarInfo.id) {
				avatarInfos.add(adAvatarInfo);
				stateControl = new WeatherAvatarStateControl(adAvatarInfo,area);

			} else {
				avatarInfos.add(avatarInfo);
				stateControl = new WeatherAvatarStateControl(avatarInfo,area);
			}
			stateControl.setAvatarStatus();
		}
		suitInfo.suitList = avatarInfos;
	}

	public void requestSuccess(AvatarSuitInfo avatarSuitInfo) {
		suitInfo = avatarSuitInfo;
		// A null or empty suit list is treated as no data, which shows the server-error toast and
		// closes the screen.
		if (suitInfo == null || suitInfo.suitList == null || suitInfo.suitList.isEmpty()) {
			handleError(ERROR_CODE.NODATA);
			return;
		}
		//广告处理
		attachAdAvatars();
		// If initData has not run yet, initData hands suitInfo to the new adapter and hides the
		// loading view.
		if (adapter != null) {
			hideLoading();
			adapter.setmAvatarSuitResp(suitInfo);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each non-null code shows one of three toasts and then finishes the activity; a null code
	 * does neither.
	 */
	private void handleError(ERROR_CODE error_code) {
		if (error_code == null) {
			return;
		}
		switch (error_code) {
			case NONET:
				ToastTool.showToast(R.string.network_unaviable);
				break;
			case NODATA:
				ToastTool.showToast(R.string.error_server_exception);
				break;
			default:
				ToastTool.showToast(R.string.network_exception);
				break;

		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (listViewListener != null) {
			listViewListener.setScrollEnable(true);
			WeatherAvatarUtil.getInstance().viewListener = null;
		}
		WeatherAvatarUtil.getInstance().setAllowShowingToast(-1);
		WeatherAvatarUtil.getInstance().notifyAvatarChanged();
		WeatherAvatarUtil.getInstance().destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so returning to the screen fetches the suit list again.
		requestAvatarSuits();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen always closes it; the restore work is posted to the main avatar
		// view's queue.
		finish();
		if (weatherAvatarView != null) {
			weatherAvatarView.post(() -> {
				// Clears the dialog flag that makes `WeatherAvatarManager.resetVariant` return
				// early, then restores the main avatar's visibility. It drops the singleton's
				// reference to the view.
				WeatherAvatarUtil.getInstance().setDialogShow(false);

				if (weatherAvatarView != null) {
					AvatarConfig.getInstance().setQuickChangeShow(false);
					weatherAvatarView.removeCallbacks(hideAvatarTask);
					weatherAvatarView.setVisibility(View.VISIBLE);
					weatherAvatarView.setAssistVisiblity(true);
					WeatherAvatarUtil.getInstance().mAvatarView = null;
				}
			});
		}

	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		RecyclerView recyclerView = findViewById(R.id.rv_avatar);
		// `requestLayout` makes the grid measure again for the new configuration, and
		// `notifyDataSetChanged` rebinds the items.
		recyclerView.requestLayout();
		// adapter is created in initData, so it is null until initData has run.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}

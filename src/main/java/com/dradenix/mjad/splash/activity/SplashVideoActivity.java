/*
 * Plays a full-screen splash video ad taken from the "ad_splash" intent extra, then closes itself
 * with result code 99. onCreate runs initView (find views, read extras, attach a texture video
 * player), then initEvent (skip, touch and click listeners), then initData (layout, ad control,
 * click area, ad sign and logo, start playback). The player reports back through the
 * OnVideoStatListener callbacks. onPrepared records the show and starts a one-second RxJava
 * interval that posts ticks to countdownHandler, which updates the skip label and ends the splash
 * at zero. Every exit path ends in finishSplash, which the finished flag lets run only once.
 */
package com.dradenix.mjad.splash.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.mjad.R;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.MojiRecordData;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.control.SplashAdControl;
import com.dradenix.mjad.splash.data.AdSplashVideo;
import com.dradenix.mjad.splash.view.videoplayer.AbsAdVideoPlayer;
import com.dradenix.mjad.splash.view.videoplayer.AdSplashVideoPlayer;
import com.dradenix.mjad.splash.view.videoplayer.AdTextureVideoPlayer;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EVENT_TAG_MJB;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class SplashVideoActivity extends MJActivity implements AbsAdVideoPlayer.OnVideoStatListener {
	/**
	 * Passed to setResult on every finish, so the launching screen can tell that the splash has
	 * ended.
	 */
	public final static int VIDEO_RESULT_CODE = 99;
	private RelativeLayout videoContainer;
	private TextView skipText;
	private AdSplashVideoPlayer videoPlayer;
	private RelativeLayout skipLayout;
	private ImageView bgImage;
	/**
	 * Read together with showDefault to decide whether the default background stays hidden;
	 * initView resets it to false before playback starts.
	 */
	private boolean bgHidden;

	/**
	 * Completion, the countdown, skip, errors and ad clicks can all reach finishSplash, and this
	 * flag makes only the first of them take effect.
	 */
	private boolean finished;
	private Handler handler;
	private RelativeLayout clickView;
	private LinearLayout clickContainer;
	private RelativeLayout bottomLayout;
	private TextView wifiPreStoreText;

	private SplashAdControl adControl;
	private AdSplashVideo adSplashVideo;

	private ImageView splashLogo;
	private ImageView mojiLogo;
	private LinearLayout adLogoLayout;
	private ImageView adLogoImage;
	private TextView openVipText;

	/**
	 * -999 marks "no touch recorded"; the click handler uses the down coordinate when no up event
	 * was captured.
	 */
	private int downX = -999;
	private int downY = -999;
	private int upX = -999;
	private int upY = -999;

	/**
	 * Milliseconds, replaced in onPrepared by the ad's showTime when that is zero or more; the
	 * countdown is derived from it by integer division, so 5500 gives 5 ticks.
	 */
	private int showTime = 3000;
	private boolean showDefault = true;
	private int statusBarHeight;

	/**
	 * Cleared on the first handled ad click, so later taps do not report the click again.
	 */
	private boolean clickable = true;


	/**
	 * Seconds left on the skip label; decremented once per tick after it is shown.
	 */
	int countdown = 3;          // 广告倒计时
	Disposable countdownDisposable;

	/**
	 * Receives the what == 1 ticks that the interval posts from its background thread, so all view
	 * changes happen on the activity's thread. With countdown 3, the ticks at 0 s, 1 s and 2 s
	 * show 3, 2 and 1, and the tick at 3 s finds 0 and finishes.
	 */
	final Handler countdownHandler = new Handler() {
		// Makes the one-time visibility changes happen only on the first tick.
		private boolean showLogo = false;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The interval is disposed first so that no further ticks are posted while the
				// activity is finishing.
				if (countdown <= 0) {
					if (countdownDisposable != null) {
						countdownDisposable.dispose();
						countdownDisposable = null;
					}
					// 广告倒计时结束,跳转应用首页
					finishSplash(true);
				} else {
					if (!showLogo) {
						showLogo = true;
						// The background is removed either when it was marked hidden or when the
						// default splash was never requested.
						if (bgImage != null && (bgHidden || !showDefault)) {
							bgImage.setVisibility(View.GONE);
						}
						if (splashLogo != null && adSplashVideo != null) {
							// The app splash logo is hidden when splashShowType is 5; mojiLogo
							// below uses the opposite rule.
							splashLogo.setVisibility((adSplashVideo != null && adSplashVideo.splashShowType == 5) ? View.GONE : View.VISIBLE);
						}
						if (clickContainer != null) {
							clickContainer.setVisibility(View.VISIBLE);
						}
					}
					MJLogger.d("SplashVideoActivity", "video show type --" + (adSplashVideo == null ? "mAdSplashVideo为空" : adSplashVideo.splashShowType) + "  showlogo-  " + showLogo);
					if (splashLogo != null && adSplashVideo != null) {
						mojiLogo.setVisibility(adSplashVideo.splashShowType == 5 ? View.VISIBLE : View.GONE);
					}
					if (skipText != null && countdown > 0) {
						// Builds a label such as "3 " followed by the ad_skip string resource.
						skipText.setText(new StringBuffer().append(countdown).append(" ").append(getResources().getString(R.string.ad_skip)));
						if (skipLayout != null) {
							skipLayout.setVisibility(View.VISIBLE);
						}
					}
					--countdown;
				}
			}
		}
	};

	public SplashVideoActivity() {
		new TimerTask() {    // 广告倒计时

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				countdownHandler.sendMessageAtFrontOfQueue(msg);
			}
		};
	}

	/**
	 * Shows the VIP entry only when both the title and the link param stored in DefaultPrefer are
	 * non-empty. It sits left of the skip button and uses statusBarHeight, so it must run after
	 * layoutViews has computed that value. Clicking jumps through EventJumpTool with the stored
	 * type, subtype and param and records a click event. A show event is recorded each time the
	 * entry is made visible.
	 */
	private void updateVipEntry() {
		BasePreferences preferences = new DefaultPrefer();
		// get data
		String title = preferences.getString(DefaultPrefer.KeyConstant.SPLASH_OPEN_VIP_TITLE, "");
		String linkParam = preferences.getString(DefaultPrefer.KeyConstant.SPLASH_OPEN_VIP_LINK_PARAM, "");
		int linkType = preferences.getInt(DefaultPrefer.KeyConstant.SPLASH_OPEN_VIP_LINK_TYPE, 0);
		int linkSubType = preferences.getInt(DefaultPrefer.KeyConstant.SPLASH_OPEN_VIP_LINK_SUB_TYPE, 0);
		// set VipEntry
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(linkParam)) {
			openVipText.setVisibility(View.VISIBLE);
			// layout
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) openVipText.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.LEFT_OF, skipLayout.getId());
			layoutParams.setMargins(0, statusBarHeight + DeviceTool.dp2px(10f), DeviceTool.dp2px(10f), 0);
			openVipText.setLayoutParams(layoutParams);
			// set data
			openVipText.setText(title);
			openVipText.setOnClickListener(v -> {
				EventJumpTool.processJump(linkType, linkSubType, linkParam);
				// 启动页免广告入口点击统计
				EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_SPLASH_NOAD_CK);
			});
			EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_SPLASH_NOAD_SW);
		} else {
			openVipText.setVisibility(View.GONE);
		}
	}

	/**
	 * 排版各个元素
	 */
	private void layoutViews() {
		// Posting with zero delay defers the layout until after the current message, when the
		// views are attached and window insets can be read.
		getWindow().getDecorView().postDelayed(() -> {
			//获取状态栏高度
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				statusBarHeight = DeviceTool.getStatusBarHeight();
			} else {
				statusBarHeight = DeviceTool.getMaxStatusHeight(videoContainer.getRootView().getRootWindowInsets());
			}
			// The skip button goes to the top-right corner, pushed below the status bar by its
			// height plus 10 dp.
			RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) skipLayout.getLayoutParams();
			lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp1.setMargins(0, statusBarHeight + DeviceTool.dp2px(10f), DeviceTool.dp2px(15f), 0);
			skipLayout.setLayoutParams(lp1);


			if (adSplashVideo != null) {
				// For splashShowType 5 the pre-store text sits under mojiLogo, right-aligned with
				// it; otherwise it goes to the top-left, below the status bar.
				if (adSplashVideo.splashShowType == 5) {
					RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp3.addRule(RelativeLayout.BELOW, mojiLogo.getId());
					lp3.addRule(RelativeLayout.ALIGN_RIGHT, mojiLogo.getId());
					lp3.setMargins(0, DeviceTool.dp2px(7f), 0, 0);
					wifiPreStoreText.setLayoutParams(lp3);
				} else {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					lp.setMargins(DeviceTool.dp2px(15f), statusBarHeight + DeviceTool.dp2px(10f), 0, 0);
					wifiPreStoreText.setLayoutParams(lp);
				}
				wifiPreStoreText.setVisibility(View.VISIBLE);
			}

			// mojiLogo gets a fixed 124 x 22 dp box at the top-left, below the status bar.
			RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(DeviceTool.dp2px(124f), DeviceTool.dp2px(22f));
			lp5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp5.setMargins(DeviceTool.dp2px(10f), statusBarHeight + DeviceTool.dp2px(10f), 0, 0);
			mojiLogo.setLayoutParams(lp5);
			updateVipEntry();
		}, 0);
	}

	/**
	 * 跳过启动页面
	 */
	private void skipSplash() {
		finishSplash(false);
	}

	/**
	 * 应用预估点击区域
	 */
	private void applyClickArea() {
		if (adSplashVideo == null) {
			return;
		}
		int clickVAreaValue = adSplashVideo.clickArea;
		MJLogger.d("sea", "sea splash mSplashPercent:" + clickVAreaValue);
		// 校验clickVAreaValue的正确性
		if (clickVAreaValue <= 0 || clickVAreaValue > 100) {
			return;
		}
		LinearLayout.LayoutParams layoutParams;
		layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, clickVAreaValue);
		clickView.setLayoutParams(layoutParams);

		layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 100 - clickVAreaValue);
		bottomLayout.setLayoutParams(layoutParams);
	}

	private void initData() {
		// Without a video or a file path there is nothing to play, so the splash closes at once
		// with no show event.
		if (adSplashVideo == null || TextUtils.isEmpty(adSplashVideo.filePath)) {
			skipSplash();
		} else {
			layoutViews();
			// adControl is created before playback starts because the player callbacks and click
			// listeners report through it.
			adControl = new SplashAdControl(this);
			adControl.setAdInfo(adSplashVideo);
			applyClickArea();
			if (adSplashVideo != null) {
				// For splashShowType 5 the ad sign moves to the bottom-right corner with 15 dp
				// margins.
				if (adSplashVideo.splashShowType == 5) {
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layoutParams.setMargins(0, 0, DeviceTool.dp2px(15f), DeviceTool.dp2px(15f));
					adLogoLayout.setLayoutParams(layoutParams);
				}
			}
			adLogoLayout.setVisibility((adSplashVideo != null && adSplashVideo.isShowAdSign) ? View.VISIBLE : View.GONE);

			if (adSplashVideo != null && adSplashVideo.isShowLogo == 1) {
				AdImageInfo logoInfo = adSplashVideo.logo;
				if (logoInfo != null && !TextUtils.isEmpty(logoInfo.imageUrl)) {
					Callback callback = new Callback() {
						@Override
						public void onError(Exception e) {
							adLogoImage.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess() {
							adLogoImage.setVisibility(View.VISIBLE);
						}
					};
					if (adLogoImage != null) {
						adLogoImage.setTag(callback);
					}
					if (adSplashVideo != null) {
						// The logo is loaded at 10 x 10 dp, and the callback shows or hides the
						// image depending on whether loading succeeds.
						Picasso.get().load(adSplashVideo.logo.imageUrl).resize(DeviceTool.dp2px(10f), DeviceTool.dp2px(10f)).into(adLogoImage, callback);
					}
				}
			}

			if (videoPlayer != null) {
				videoPlayer.setShowDefault(showDefault);
				videoPlayer.startPlay(adSplashVideo);
			} else {
				skipSplash();
			}
		}
	}

	private void initEvent() {
		skipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The close is recorded before skipping; skipSplash passes false, so no
				// show-completion event is sent.
				if (adControl != null) {
					adControl.recordClose();
				}
				skipSplash();
			}

		});
		clickView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only records coordinates and returns false, so the event still reaches the click
				// listener below.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = (int) event.getX();
						downY = (int) event.getY();
						break;
					case MotionEvent.ACTION_UP:
						upX = (int) event.getX();
						upY = (int) event.getY();
						break;
				}
				return false;
			}
		});
		clickView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (clickable && (adSplashVideo != null) && (!TextUtils.isEmpty(adSplashVideo.clickUrl))
						&& adControl != null) {
					clickable = false;
					AdSplashVideo adInfo = adControl.getAdInfo();
					if (adInfo.addCoordinate == 1) {
						int width = view.getWidth();
						int height = view.getHeight();
						// The click can arrive without a recorded up event; the down point then
						// stands in, unless down is also unset.
						if ((upX == -999) && (downX != upX)) {
							upX = downX;
						}
						if ((upY == -999) && (downY != upY)) {
							upY = downY;
						}

						// The raw coordinates and the view's size are copied into the ad info only
						// when addCoordinate is 1, before setClick reports the click.
						adInfo.up_x = upX;
						adInfo.up_y = upY;
						adInfo.down_x = downX;
						adInfo.down_y = downY;
						adInfo.adViewHeight = height;
						adInfo.viewWidth = width;
						adControl.setAdInfo(adInfo);
					}

					adControl.setClick(view);
					// For OPEN_NATIVE ads the splash closes right after the click is handed to
					// adControl.
					if (adInfo != null && (adInfo.openType != null && adInfo.openType == MojiAdOpenType.OPEN_NATIVE)) {
						skipSplash();
					}
					if (DeviceTool.isSamsung() && DeviceTool.isAtLeastQ()){// 三星 Android Q 及以上设备点击后直接关闭启动页
						skipSplash();
						// Besides closing, this also stops the countdown interval; if the native
						// branch above already finished, the finished flag makes this second skip
						// do nothing.
						if (countdownDisposable != null) {
							countdownDisposable.dispose();
							countdownDisposable = null;
						}
					}
					// Applies the slide-in transition for whatever the click opened.
					overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
				}
			}

		});
	}

	private void initView() {
		videoContainer = (RelativeLayout) findViewById(R.id.rl_video);
		skipText = (TextView) findViewById(R.id.tv_splash_skip);
		clickContainer = (LinearLayout) findViewById(R.id.ll_click_container);
		openVipText = (TextView) findViewById(R.id.tv_open_vip);
		skipLayout = (RelativeLayout) findViewById(R.id.rl_layout_skip);
		bgImage = (ImageView) findViewById(R.id.imageView_bg);
		clickView = (RelativeLayout) findViewById(R.id.click_view);
		bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
		splashLogo = (ImageView) findViewById(R.id.iv_splash_logo);
		mojiLogo = (ImageView) findViewById(R.id.iv_splash_full_style_moji_logo);
		adLogoLayout = (LinearLayout) findViewById(R.id.ll_ad_logo);
		adLogoImage = (ImageView) findViewById(R.id.iv_ad_logo);
		wifiPreStoreText = (TextView) findViewById(R.id.tv_wifi_pre_store);

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundlePare = intent.getExtras();
			if (bundlePare != null) {
				// The default background is shown unless the caller sets if_show_default to false.
				adSplashVideo = (AdSplashVideo) bundlePare.getSerializable("ad_splash");
				showDefault = bundlePare.getBoolean("if_show_default", true);
			}
		}
		if (showDefault) {
			bgImage.setImageResource(R.drawable.splash_layers);
			bgImage.setVisibility(View.VISIBLE);
		} else {
			//不显示默认启动页背景
			bgImage.setVisibility(View.GONE);
		}
		// Enables hardware acceleration for the window, which the texture-based player added below
		// runs in.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		bgHidden = false;
		// The player fills videoContainer, and this activity receives its status callbacks.
		videoPlayer = new AdTextureVideoPlayer(this);
		videoPlayer.setOnVideoStatListener(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		videoContainer.addView(videoPlayer.getView(), layoutParams);
	}

	@Override
	public void onCompletion() {
		// Natural end of the video finishes with a show event, the same as the countdown reaching
		// zero; whichever comes first wins.
		finishSplash(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The system-bar and fullscreen flags are set before setContentView so the layout starts
		// out fullscreen and immersive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE);
		}
		setContentView(R.layout.activity_splash_video);
		// Created before initData because playback errors can post delayed messages to it.
		handler = new MyHandler(this);
		initView();
		initEvent();
		initData();
	}

	@Override
	protected String getPageTag() {
		return "splash2";
	}

	@Override
	public void onDataError() {
		// 服务器下发数据错误
		skipSplash();
	}

	@Override
	public void onError(boolean unsupportFormat) {
		// An unsupported format while the default background is visible closes after 500 ms
		// through MyHandler; any other error closes immediately.
		if (unsupportFormat && showDefault) {
			// 显示默认背景时延迟500ms后关闭
			handler.sendEmptyMessageDelayed(1, 500);
		} else {
			// 否则直接关闭
			skipSplash();
		}
	}

	@Override
	public void onPrepared() {
		// 视频准备完毕
		if (bgImage != null) {
			// The default background covered the screen until the video was ready and is removed
			// here.
			if (!bgHidden && showDefault) {
				bgImage.setVisibility(View.GONE);
			}
		}
		if (adSplashVideo != null && adSplashVideo.showTime >= 0) {
			showTime = adSplashVideo.showTime;
		}
		MJLogger.d("SplashViewCreater", "SplashViewCreater--splash--showtime:" + showTime);
		// 记录当前展示的Ad信息到Preference数据中
		if (adSplashVideo != null) {
			saveShownAdIds(adSplashVideo.id);
		}
		if (adControl != null) {
			adControl.recordShow();
			// The extra show event is sent only for users who are not VIP.
			if (!AccountProvider.getInstance().getIsVip()) {//非会员上报广告数据
				EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_AD_SPLASH_AD_SW, "1");
			}
		}
		// Integer division drops part seconds, so 2500 ms gives 2; a showTime of 0 makes the first
		// tick finish the splash at once.
		countdown = showTime / 1000;
		//handler controller the countdown
		if (countdownDisposable != null) {
			// Any earlier interval is disposed so a repeated onPrepared cannot run two countdowns
			// at once.
			countdownDisposable.dispose();
			countdownDisposable = null;
		}
		// interval emits first at 0 s, then every second, on RxJava's computation scheduler; each
		// emission posts a tick to the front of countdownHandler's queue.
		countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).map(new Function<Long, Long>() {
			@Override
			public Long apply(Long aLong) throws Exception {
				Message msg = new Message();
				msg.what = 1;
				countdownHandler.sendMessageAtFrontOfQueue(msg);
				return aLong;
			}
		}).subscribe(System.out::println);
	}

	@Override
	public void onReadyStart() {
		// 视频一帧展示完毕
		if (videoContainer != null) {
			// The container is revealed only once the first frame is ready.
			videoContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stops the player, releases the background bitmap, and sends the show event only when
	 * isShowEvent is true, which the completion and countdown paths pass. It then sets the result
	 * code, finishes, and fades out.
	 */
	private void finishSplash(boolean isShowEvent) {
		if (finished) {
			return;
		}
		finished = true;
		if (videoPlayer != null) {
			videoPlayer.stop();
		}
		if (bgImage != null) {
			bgImage.setImageBitmap(null);
		}
		if (isShowEvent && adSplashVideo != null) {
			EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_SPLASH_SHOW_FORAPPLE, String.valueOf(adSplashVideo.id));
		}
		setResult(VIDEO_RESULT_CODE);
		finish();
		overridePendingTransition(R.anim.empty_instead, R.anim.ad_activity_alpha_out);
	}

	/**
	 * Increments the show count if needed, saves the last shown id, and appends the id to today's
	 * list and to the all-time list when it is absent, creating either list if it is null. For
	 * example, today's list [11] with id 11 stays unchanged, while id 12 makes it [11, 12].
	 */
	private void saveShownAdIds(long id) {
		MojiAdPreference mojiAdPreference = new MojiAdPreference();
		recordSplashShowCount(mojiAdPreference);
		mojiAdPreference.saveSplashAdShowLastId(id);
		List<Long> todayAdIds = mojiAdPreference.getTodaySplashAdIds();
		List<Long> showedAdIds = mojiAdPreference.getShowedSplashAdIds();
		if (todayAdIds != null && !todayAdIds.contains(id)) {
			todayAdIds.add(id);
			mojiAdPreference.saveTodaySplashAdIds(todayAdIds);
		} else if (todayAdIds == null) {
			todayAdIds = new ArrayList<>();
			todayAdIds.add(id);
			mojiAdPreference.saveTodaySplashAdIds(todayAdIds);
		}

		if (showedAdIds != null && !showedAdIds.contains(id)) {
			showedAdIds.add(id);
			mojiAdPreference.saveShowedSplashAdIds(showedAdIds);
		} else if (showedAdIds == null) {
			showedAdIds = new ArrayList<>();
			showedAdIds.add(id);
			mojiAdPreference.saveShowedSplashAdIds(showedAdIds);
		}
		MJLogger.i("SplashViewCreater", "sea splash 轮播-SplashViewCreater-今天展示的ID：" + id + "--"
				+ mojiAdPreference.getTodaySplashAdIds() + "--" + mojiAdPreference.getShowedSplashAdIds());

	}

	/**
	 * 记录启动页展示计数
	 */
	private void recordSplashShowCount(MojiAdPreference mojiAdPreference) {

		// The count goes up only while the flag is set, and the flag is cleared at once, so one
		// flagged launch adds exactly one.
		if (mojiAdPreference.isNeedStatSplashCount()) {
			mojiAdPreference.saveNeedStatSplashCount(false);// 计数后置为false
			int count = mojiAdPreference.getSplashShowCount() + 1;
			mojiAdPreference.saveSplashShowCount(count);
			MJLogger.i("SplashVideoActivity", "sea splash 轮播-SplashVideoActivity-当前展示个数" + count);
		}
	}

	/**
	 * Back presses are swallowed; the splash leaves only through finishSplash.
	 */
	@Override
	public void onBackPressed() {
		// 不允许返回
	}

	/**
	 * A weak reference lets a delayed message run without keeping a destroyed activity alive;
	 * every message it receives skips the splash.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<SplashVideoActivity> actRef;

		public MyHandler(SplashVideoActivity act) {
			actRef = new WeakReference<>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SplashVideoActivity act = actRef.get();
			if (act != null) {
				act.skipSplash();
			}
		}
	}
}

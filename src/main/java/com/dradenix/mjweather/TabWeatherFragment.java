/*
 * Drives the home weather tab: a snapped horizontal RecyclerView of per-city WeatherPageView
 * pages, a title bar that follows page scroll and per-city update state, a weather scene drawn
 * live or as static images, and several ad overlays. Input comes from a weather ContentObserver,
 * @Subscribe methods registered with Bus, ad callbacks and AreaPageChangeListener. mAreaInfoList,
 * currentAreaIndex, mCurArea and mCityStates are the shared state, and the adapter holds the same
 * list instance. Deferred work runs as numbered MyHandler messages, several of them scheduled from
 * onCreateView. Sharing builds a ShareContentConfig on the main thread and renders images in
 * ShareImageTask.
 */
package com.dradenix.mjweather;
import android.Manifest;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.api.APIManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.iapi.scene.IFreeSceneApi;
import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.common.AdIntentParamsDelegate;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdBgPresenter;
import com.dradenix.mjad.common.data.AdNewBgPresenter;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjweather.assshop.event.AvatarDismisDialogEvent;
import com.dradenix.mjweather.assshop.event.AvatarStateChangedEvent;
import com.dradenix.mjweather.setting.SettingAssistKey;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.adapter.WeatherRecyclerAdapter;
import com.dradenix.mjweather.weather.avatar.TabAvatarView;
import com.dradenix.mjweather.weather.event.SwitchAvatarEvent;
import com.dradenix.mjweather.weather.view.HomePagePagerSnapHelper;
import com.dradenix.mjweather.weather.view.WeatherPageCircleIndicator;
import com.dradenix.mjweather.weather.viewmodel.PageScrollViewModel;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.recyclerview.ScrollEnableLinearLayoutManager;
import com.dradenix.screenmonitor.ScreenMonitorManage;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.share.ChannelShareHandler;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.listener.ShareListener;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.MJSceneDataManager;
import com.dradenix.weathersence.MJSceneFragment;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.avatar.AvatarSkin;
import com.dradenix.weathersence.screen.IPageVisibleChecker;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgBridge;
import com.garvenia.area.FootStepManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.TintAwareDrawable;
import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import com.badlogic.gdx.backends.android.surfaceview.GLTextureView;
import com.dradenix.MJLoader;
import com.dradenix.ReLinkerLoader;
import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.appupdate.StoragePermissionDialogManager;
import com.dradenix.appwidget.MainThreadSkinUpdate;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.areamanagement.db.CityTimesDAO;
import com.dradenix.base.MJActivity;
import com.dradenix.base.MJLifecycleHandler;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.base.event.AppIntoBackground;
import com.dradenix.base.event.SceneSwitchEvent;
import com.dradenix.base.event.VipUserLoginEvent;
import com.dradenix.bus.Bus;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dynamic.DynamicLoadManager;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.iapi.appupdate.ForceUpdateLocationWeatherEvent;
import com.dradenix.iapi.scene.ISceneSwitchHelperApi;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.mjad.background.control.AdNewBgControl;
import com.dradenix.mjad.background.control.BgAdControl;
import com.dradenix.mjad.background.event.WeatherBgAdSwitchEvent;
import com.dradenix.mjad.base.AbsAdDataControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.MojiAdData;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.network.AdCommonRequest;
import com.dradenix.mjad.common.network.AdCommonRequestCallBack;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.position.AdGameViewCreater;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.event.WeatherBottomAdCloseEvent;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.tab.OtherWeatherDialogEvent;
import com.dradenix.mjad.tab.SplashDismissEvent;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjad.tab.event.AdUpdateRecyclerViewEvent;
import com.dradenix.mjad.tab.event.UpdateTopTabEvent;
import com.dradenix.mjad.util.AdParams;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.util.WeatherFeedsTopManager;
import com.dradenix.mjad.view.DragFloatButton;
import com.dradenix.mjweather.feed.event.FeedTitleIconVisibleEvent;
import com.dradenix.mjweather.feed.event.UpdateStayCordEvent;
import com.dradenix.mjweather.helper.UIHelper;
import com.dradenix.mjweather.receiver.ConnectivityChangeEvent;
import com.dradenix.mjweather.setting.activity.SettingActivity;
import com.dradenix.mjweather.share.CaptureActivity;
import com.dradenix.mjweather.share.CityTipsShareDialog;
import com.dradenix.mjweather.share.MainShareActivity;
import com.dradenix.mjweather.tabme.MePresenter;
import com.dradenix.mjweather.voice.PlayerUtil;
import com.dradenix.mjweather.weather.AbNormalExplainActivity;
import com.dradenix.mjweather.weather.WeatherSizeHelper;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.mjweather.weather.avatar.BaseAvatar;
import com.dradenix.mjweather.weather.avatar.BaseAvatarView;
import com.dradenix.mjweather.weather.control.FeedsTitleClick;
import com.dradenix.mjweather.weather.event.UpdateTitleBarEvent;
import com.dradenix.mjweather.weather.event.WidgetChangeCityEvent;
import com.dradenix.mjweather.weather.view.IndexListView;
import com.dradenix.mjweather.weather.view.SideItemDecoration;
import com.dradenix.mjweather.weather.viewmodel.PageScrollState;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.notify.NotifyService;
import com.dradenix.novice.guide.GuideShowManager;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.push.PushType;
import com.dradenix.push.event.EveryDayWeatherEvent;
import com.dradenix.register.DeviceIDManager;
import com.dradenix.share.EventJumpTool;
import com.dradenix.share.MiniProgramShareHelper;
import com.dradenix.share.ShareImageManager.BitmapCompose;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareRealContent;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateColor;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.fps.FPSMeter;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.weatherprovider.data.Aqi;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.event.UpdateCityStateEvent;
import com.dradenix.weatherprovider.provider.WeatherDataProvider;
import com.dradenix.weatherprovider.update.AutoUpdateManager;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.weathersence.SceneLoadSuccessEvent;
import com.dradenix.weathersence.skeletonad.MainSkeletonAdBgCallBack;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgCallBack;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgResourceWrapper;
import com.dradenix.weathersence.skeletonad.SkeletonAdType;
import com.dradenix.weathersence.util.SceneLoger;
import com.dradenix.weathersence.view.EglContextProducer;
import com.garvenia.area.AreaManageActivity;
import com.garvenia.area.CityTipsLoc;
import com.garvenia.area.event.AddCityEvent;
import com.garvenia.area.event.ChangeCityEvent;
import com.garvenia.area.event.DeleteAreaEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import kotlin.text.StringsKt;
import moji.com.mjweather.R;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class TabWeatherFragment extends TabFragment implements View.OnClickListener, IBgAdTagCtrl,
		ScreenshotMonitorBack, FootStepManager.CityTipsListener, IPageVisibleChecker,
		AndroidFragmentApplication.Callbacks, SceneClickFrameLayout.EasterEggHandler, INewBoneAnimationControl,
		IBgSwitchAvatarListener, IMainShareAPI {

	/**
	 * 天气数据变化时，清除待处理的刷新消息并发送天气数据变化消息
	 */
	private class WeatherObserver extends ContentObserver {
		/**
		 * ContentObserver delivers onChange through this handler when it is non-null;
		 * registerObserver passes the fragment's mHandler field as it stands at that moment.
		 */
		public WeatherObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			super.onChange(selfChange, uri);
			// Pending background (77) and notification (55) refreshes are dropped because the 66
			// message sent next reschedules both itself when the change concerns the current area,
			// so older copies would only repeat that work.
			TabWeatherFragment.this.mHandler.removeMessages(HANDLER_BG_CHANGE);
			TabWeatherFragment.this.mHandler.removeMessages(HANDLER_NOTIFY_CHANGE);
			Message message = TabWeatherFragment.this.mHandler.obtainMessage(HANDLER_WEATHER_DATA_CHANGE);
			// The URI travels as the message object; the 66 branch of MyHandler reads the city id
			// from its second path segment and an origin marker from its fourth.
			message.obj = uri;
			TabWeatherFragment.this.mHandler.sendMessage(message);
		}
	}

	// 权限码
	private static final int PERMISSION_CODE_STORAGE_GROUP = 330;
	/**
	 * Request codes for the storage and location permission groups;
	 * REQUEST_CODE_PERMISSIONS_WRITE_EXTERNAL_STORAGE and
	 * REQUEST_CODE_PERMISSIONS_ACCESS_LOCATION_SHOW_DIALOG further down hold the same values and
	 * are what the permission callbacks switch on.
	 */
	private static final int PERMISSION_CODE_LOCATION_GROUP = 331;
	/**
	 * Request code for the share page; generatePoster starts it with the literal 18 and
	 * onActivityResult checks the same value to free share bitmaps and restore the avatar skin.
	 */
	public static final int SHARE_REQUEST = 18;

	/**
	 * Static, so every instance of this fragment shares it. prepareShareData starts a
	 * ShareImageTask only after flipping it from false to true; it returns to false in
	 * ShareImageTask.onPostExecute, or when the page bitmaps arrive after the fragment left its
	 * activity. A second share tap in between still gets a config but starts no second image task.
	 */
	private static volatile AtomicBoolean mShareInProgress = new AtomicBoolean(false);
	/**
	 * Replaced on every doShare; ShareImageTask.onPostExecute reports the image outcome to
	 * whichever manager is stored here when the task finishes.
	 */
	private MJThirdShareManager mShareManager;
	private static final String TAG = "TabWeatherFragment";
	/**
	 * Overwritten by each getShareTitle call with the city's zone, or the device default when the
	 * weather has no detail.
	 */
	private TimeZone mTimeZone;
	/**
	 * Created in onCreate; message 93 adds this fragment as its capture function, and onPause and
	 * onDestroy disable capture again.
	 */
	private ScreenMonitorManage mScreenMonitor;
	/**
	 * 切换城市
	 */
	private static final int HANDLER_CITY_CHANGE = 33;

	/**
	 * 地区相对应的数据发生了变化
	 */
	private static final int HANDLER_NOTIFY_CHANGE = 55;
	/**
	 * 地区对应的天气数据发生了变化
	 */
	private static final int HANDLER_WEATHER_DATA_CHANGE = 66;
	/**
	 * 壁纸发生了变化
	 */
	private static final int HANDLER_BG_CHANGE = 77;
	/**
	 * Message codes for MyHandler; the handler switch and many senders use the matching numeric
	 * literals (91 for HANDLER_REMOVE_PRESSURE, 988 for UPDATE_CITY_STATE_TO_NORMAL and so on), so
	 * a value changed here has to change there as well.
	 */
	private static final int HANDLER_STOP_BG_ANIMATION_DELAY = 88;
	private static final int HANDLER_REMOVE_PRESSURE = 91;
	private static final int HANDLER_CHECK_PRESSURE = 92;
	private static final int HANDLER_START_CAPTURE_MONITOR = 93;
	private static final int HANDLER_CHECK_MAIN_PAGE_SHOW = 94;
	private static final int HANDLER_CHECK_SM_STATUS = 95;
	private static final int HANDLER_PLAY_AVATAR_FORCE_FINISH_KAICHANG = 96;
	private static final int HANDLER_PLAY_AVATAR_ANIMATION = 97;
	private static final int HANDLER_SHOW_NOTIFICATION_FIRST_TIME = 98;
	private static final int HANDLER_CHECK_FPS_STATUS = 99;

	/**
	 * Two hours in milliseconds; prepareShareData compares the share data's age with the same
	 * amount written as a literal.
	 */
	private static final long HOUR_2 = 7200000L;
	/**
	 * Colour ints for the title status line; controlStatusShow paints the parent-city text with
	 * the start colour.
	 */
	@ColorInt
	private static final int TITLE_STATUS_TEXT_END_COLOR = -6710887;
	@ColorInt
	private static final int TITLE_STATUS_TEXT_START_COLOR = -855638017;
    /**
     * Requested together under code 330; weatherTabClick and onSplashEndEvent check it before
     * offering the storage dialog.
     */
    public static final String[] STORAGE_GROUP = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Checked by weatherTabClick for location pages and requested from the dialog built in
     * requestLocationPermission under code 331.
     */
    public static final String[] LOCATION_GROUP = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,};

	/**
	 * Inflated from fragment_tab_weather in onCreateView; onSceneLoadSuccess removes the static
	 * scene images from it once the live scene is drawn.
	 */
	private ViewGroup mRootView;

    /**
     * Main Title
     */
    private RelativeLayout mainTitleBar;
	/**
	 * Normal title and the feeds title that slides over it; showTitle switches between them and
	 * setTitleAlpha fades the normal one.
	 */
	private ViewGroup mNormalTitle;
	private ViewGroup mFeedsTitle;
	/**
	 * Horizontal list of city pages; mSnapHelper makes it stop on whole pages and
	 * AreaPageChangeListener turns settled positions into area changes.
	 */
	private RecyclerView mWeatherRecyclerView;

	/**
	 * Built over mAreaInfoList itself, so clearing and refilling that list and calling
	 * notifyDataSetChanged is how pages are rebuilt; getPageView asks it for the view of an area.
	 */
	private WeatherRecyclerAdapter mAreaWeatherAdapter;
	private WeatherPageCircleIndicator mIndicator;

	/**
	 * Tag bubble for new-background ads, laid out by showNewBgAdTag; ivNewBgTagClick is a click
	 * target placed over it and sized to match after layout.
	 */
	private LinearLayout llNewBgTag;
	private ImageView ivNewBgTagClick;
	private TextView tvNewBgTag;

	/**
	 * Width used as one page of horizontal scroll in AreaPageChangeListener and as the divisor in
	 * setViewAlpha.
	 */
	private int mScreenWidth;
	/**
	 * The same instance is handed to WeatherRecyclerAdapter, so it has to be mutated in place
	 * rather than reassigned; indexes into it are the page positions used by currentAreaIndex,
	 * getCurrentArea and the snap helper.
	 */
	private List<AreaInfo> mAreaInfoList = new ArrayList<AreaInfo>();
	/**
	 * Page that last received onEnter; weatherPageViewCallback calls onExit on it when a different
	 * page becomes current.
	 */
	private WeatherPageView mLastPageView;
	private PageScrollViewModel mPageScrollViewModel;
	/**
	 * Set once the IO-thread dynamic check has been queued; onCreateView resets this and
	 * mDynamicChecked so a new view runs it again.
	 */
	private boolean mFeedViewInitialed = false;
	private boolean mDynamicChecked = false;
	/**
	 * Turned on by message 98 after notification setup; message 55 does nothing until then.
	 */
	private boolean mNotificationInitialized = false;
	public ImageView mIvStatusBar;
	public ImageView mIvTitleBarBg;
	private ImageView mIvShare;
	/**
	 * True when the app language is Chinese; only then does the share sheet get the poster
	 * channel.
	 */
	private boolean mIsCn;
	/**
	 * Set by eventAddAreaWeather and consumed by the next handleAreaSelected, which then pauses
	 * AvatarWindowManager but does not stop it.
	 */
	private boolean mIsAddCity;
	private RelativeLayout llCityAndStreetName;
	private ViewGroup llWeatherUpdateStatus;
	private ImageView ivStatusIcon;
	/**
	 * Margins computed by setAdBgSign and read again by the runnable it posts to size the click
	 * target, so both are written before that runnable runs.
	 */
	int leftMargin;
	int topMargin;
	@Nullable
	private MJDialog mNoPermissionDialog;
	@Nullable
	private ICreditApi mCreditApi;

	/**
	 * MyHandler created in onCreateView; delayed refreshes, timeouts and startup steps are queued
	 * on it as numbered messages.
	 */
	private Handler mHandler;
	/**
	 * Refreshed from the current area's weather in message 66; prepareShareData picks the day text
	 * (today's range) or the night text from it.
	 */
	private boolean mIsDay = true;
	/**
	 * setBlurBGAlpha does nothing while this is false.
	 */
	private boolean mNeedBGAnimation = true;
	/**
	 * Set by eventWidgetChangeCity so the next onResume repeats the scene switch for the widget's
	 * city, then cleared there.
	 */
	private boolean mHasCityChangeByWidgetEvent = false;
	private int avatarStatus = 0;// 0无状态，1开启，2关闭

	/**
	 * Pager-like snapping; its findSnapPosition decides which page counts as selected after a
	 * scroll.
	 */
	private HomePagePagerSnapHelper mSnapHelper;
	/**
	 * Layout manager whose setCanScroll lets setViewPagerScrollEnable lock horizontal swiping.
	 */
	private ScrollEnableLinearLayoutManager mWeatherLayoutManager;
    /**
     * The current active AreaInfo variable
     */
    private AreaInfo mCurArea;
	private RelativeLayout rlAbnormalArrowLayout;

	/**
	 * Control for the egg ad from getEggAdInfo; replaced on each successful egg response and used
	 * for show and click reporting and for the disappear-after-click check in showDynamicEgg.
	 */
	private CommonAdControl commonAdControl;

	private int mCurrentCityIndex = -1;

	/**
	 * Last alpha passed to setTitleBarAlpha, so repeated equal values skip setTitleAlpha.
	 */
	private float mTitleLastAlpha;
	/**
	 * Visibility the VIP corner tag should have; checkVipTagShow may still hide it past the title
	 * threshold without changing this value.
	 */
	private int mTitleVipTagVisibility;

	/**
	 * Latest new-background skeleton data; kept so onSplashEndEvent can replay onShowBoneAnimation
	 * after the splash, and read by the tag click handler.
	 */
	private AdBoneAnimationData adBoneAnimationData;
	/**
	 * Tag currently laid out by doShowTag; compared with the next one to decide whether to
	 * animate.
	 */
	private AdBoneAnimationData mShownTagData;
	/**
	 * Bridge to the scene's skeleton ad layer, fetched lazily from MJSceneManager; while it is
	 * null hideAdSkeleton and hideEgg do nothing.
	 */
	private SkeletonAdBgBridge adEggBridge;
	private AdIntentParamsDelegate adIntentParamsDelegate;
	/**
	 * Id of the last successful egg ad, passed into the skeleton resource wrapper.
	 */
	private long eggId;
	/**
	 * Background ad whose tag is on screen; onBgAdViewVisible compares the next one with it and
	 * onBgAdViewGone clears it.
	 */
	private AdBg mAdBg;
	/**
	 * Page bitmaps for the poster, exposed through getBitmapList to the share page;
	 * prepareShareData clears it and generatePoster fills it.
	 */
	private ArrayList<ShareImageManager.BitmapCompose> mBitmapList;
	private DefaultPrefer mDefaultPrefer;
	/**
	 * Subscription to mFeedTitleSubject made in onCreateView and disposed in onDestroyView.
	 */
	@Nullable
	private Disposable mFeedTitleDisposable;
	/**
	 * Guide returned by GuideShowManager when the feeds title appears; dismissFeedsPop cancels it.
	 */
	private Toast mFeedsToast;
	private FunctionStat mFunctionStat;
	private ImageView mIvAdBgSignClick;
	/**
	 * Non-null exactly while the pressure listener is registered; registerPressureSensor returns
	 * early when it is set and unregisterPressureSensor clears it.
	 */
	private SensorEventListener mListener;
	private LinearLayout mLlAdBgSign;
	private ProcessPrefer mProcessPrefer;
	/**
	 * Only created when DeviceTool.supportLibGdx() is true and adding it did not throw;
	 * getEglContextLiveData and getEglContextProducer read it directly.
	 */
	private MJSceneFragment mSceneFragment;
	/**
	 * Static scene preview shown until the live scene loads; when the scene manager is initialised
	 * with false it is handed these images instead.
	 */
	private ImageView mSceneImageView;
	private ImageView mSceneImageViewBlur;
	private MJSceneManager mSceneManager;
	private SensorManager mSensorManager;
	private TabAvatarView mTabAvatarView;
	private View mTitleBG;
	private ImageView mTitleVip;
	private ImageView mTitleVipTag;
	private TextView mTvAdBgSign;
	/**
	 * Reused between feeds-title entries; its listeners are removed and re-added each time so only
	 * one set runs.
	 */
	private ValueAnimator mValueAnimator;
	/**
	 * Loaded from the operation event's white picture; checkVipTagShow hides the corner tag past
	 * the threshold only while this is still null.
	 */
	private Drawable mVipDarkDrawable;
	/**
	 * Picasso keeps only weak references to Target objects, so both targets are held in fields to
	 * survive until the load completes; cancelVipTarget cancels them.
	 */
	private Target mVipNormalDownloadTarget;
	private Drawable mVipNormalDrawable;
	private Target mVipWhiteDownloadTarget;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private WeatherObserver mWeatherObserver;
    /**
     * 直播广告位
     */
    private FeedAdView mainFeedStayCord;
	/**
	 * City-change tips deferred by onLastLocationInfo until the splash finishes; onSplashEndEvent
	 * runs and clears it.
	 */
	private Runnable tipsRunnable;
	/**
	 * Emits feeds-title visibility requests; onCreateView throttles them so showTitle sees at most
	 * one value per 300 ms window.
	 */
	private final Subject<Boolean> mFeedTitleSubject = PublishSubject.create();

	// Hides the static scene preview shortly after it is triggered
	private Runnable mRemoveRunnable = new Runnable() {
		@Override
		public void run() {
			// The hide waits a further 100 ms, so when onSceneLoadSuccess posts this runnable with
			// its own 100 ms delay the preview disappears about 200 ms after scene load; onPause
			// removes the outer post.
			mSceneImageView.postDelayed(() -> mSceneImageView.setVisibility(View.INVISIBLE), 100);
		}
	};
	/**
	 * Whether setBlurBGAlpha paused the scene at alpha 0; setSurfaceViewPause and message 88 read
	 * it to keep the scene paused after a resume.
	 */
	private boolean paused = false;
	/**
	 * Set by recreateWeatherFragments so onResume finds the page by currentAreaIndex instead of by
	 * area; onResume clears both this and fromChangeCity.
	 */
	private boolean fromRecreate = false;
	private boolean fromChangeCity = false;
	/**
	 * Time the location dialog's positive button asked for permission; a denial within 400 ms of
	 * it opens the settings page.
	 */
	private long locationPermissionTimeStamp = 0L;
	/**
	 * Whether the parent-city line is shown and its text, both written by controlStatusShow; the
	 * share title bitmap and the poster launch read them.
	 */
	private boolean shareShowCity = false;
	private String shareCityName = "";
	/**
	 * Gate for the city-change tips dialog: cleared when the dialog is shown and set again 5 s
	 * later by a posted runnable.
	 */
	private boolean isFirstCreated = true;
	/**
	 * True while an egg ad request is in flight; both request callbacks clear it.
	 */
	private boolean isAdBusy = false;
	/**
	 * Current feeds-title state; showTitle returns early when asked for the state it already has.
	 */
	private boolean isFeeds = false;
	private final SparseBooleanArray mAreaRainStore = new SparseBooleanArray();


	/**
	 * Debounce shared by all instances through the static clickTime. Example with mis 600:
	 * clickTime 0 and now 1000 gives 1000 > 600, so it returns true and clickTime becomes 1000; a
	 * call at 1400 gives 400 and returns false. Math.abs also lets a clock set back by more than
	 * mis through.
	 */
	public static boolean canClick(long mis) {
		if (Math.abs(System.currentTimeMillis() - clickTime) > mis) {
			clickTime = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	private static long clickTime;

	/**
	 * Puts the location pin at the end of the area name; needs an attached activity for the
	 * drawable.
	 */
	private void addLocationFlagAppendAddressInfo() {
		if (getActivity() == null) {
			return;
		}
		tvAreaName.setCompoundDrawablePadding((int) getResources().getDimension(moji.com.mjweather.R.dimen._4dp));
		Drawable locationDrawable = ContextCompat.getDrawable(getActivity(), moji.com.mjweather.R.drawable.location_tag);
		tvAreaName.setCompoundDrawablesWithIntrinsicBounds(null, null, locationDrawable, null);
	}

	/**
	 * Removes every compound drawable, including the pin.
	 */
	private void clearLocationFlag() {
		tvAreaName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	/**
	 * Same transition on both title containers: views appearing or leaving switch at once, while
	 * siblings moved by those changes slide over 200 ms, with no start delays.
	 */
	private void addTitleBarAnimation() {
		// 为顶部导航添加动画
		if (llCityName != null) {
			LayoutTransition mTransition = new LayoutTransition();
			// 设置特殊效果的时长
			mTransition.setDuration(LayoutTransition.APPEARING, 0);
			mTransition.setDuration(LayoutTransition.DISAPPEARING, 0);
			// 设置变化效果时长
			mTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 200);
			mTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 200);
			// 设置特殊效果延时播放
			mTransition.setStartDelay(LayoutTransition.APPEARING, 0);
			mTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
			mTransition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
			mTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
			mTransition.setStartDelay(LayoutTransition.CHANGING, 0);
			llCityName.setLayoutTransition(mTransition);
		}

		if (llCityAndStreetName != null) {
			LayoutTransition mTransition = new LayoutTransition();
			// 设置特殊效果的时长
			mTransition.setDuration(LayoutTransition.APPEARING, 0);
			mTransition.setDuration(LayoutTransition.DISAPPEARING, 0);
			// 设置变化效果时长
			mTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 200);
			mTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 200);
			// 设置特殊效果延时播放
			mTransition.setStartDelay(LayoutTransition.APPEARING, 0);
			mTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
			mTransition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
			mTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
			mTransition.setStartDelay(LayoutTransition.CHANGING, 0);
			llCityAndStreetName.setLayoutTransition(mTransition);
		}
	}

	/**
	 * Cancels pending VIP icon loads so a late bitmap does not overwrite the hidden or destroyed
	 * title.
	 */
	private void cancelVipTarget() {
		if (mVipWhiteDownloadTarget != null) {
			Picasso.get().cancelRequest(mVipWhiteDownloadTarget);
		}
		if (mVipNormalDownloadTarget != null) {
			Picasso.get().cancelRequest(mVipNormalDownloadTarget);
		}
	}

	/**
	 * Looks up the area at the list index and, when its weather has a condition, switches the
	 * scene to that icon and day flag and starts loading the area's assets; the avatar view hears
	 * about the area even without weather. An index out of range gives a null area and nothing
	 * happens.
	 */
	private void changeSceneByEvent(int index) {
		AreaInfo areaInfo = getCurrentArea(index);
		if (areaInfo != null) {
			Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
			if (weather != null) {
				if (weather.mDetail != null && weather.mDetail.mCondition != null) {
					int mCondition = weather.mDetail.mCondition.mIcon;
					boolean ifDay = weather.mDetail.isDay();
					MJLogger.i("SwitchScreen", "changeSceneByEvent: " + areaInfo.toString() + "; iconID = " + mCondition + "; day = " + ifDay);

					MJSceneManager.getInstance().switchScreen(mCondition, ifDay, true);
					MJSceneManager.getInstance().loadAssetsAsync(areaInfo, mCondition, ifDay, weather.mDetail.mAvatar);
					AvatarSkin.getInstance().changeAvatarSkin(false);
				}
			}
			mTabAvatarView.onTabChanged(areaInfo);
		}
	}

	/**
	 * Lets the free-scene API check the scene only while a context is available.
	 */
	private void checkFreeScene() {
		IFreeSceneApi freeSceneApi = APIManager.getLocal(IFreeSceneApi.class);
		if (freeSceneApi != null && getContext() != null) {
			freeSceneApi.checkScene(getContext());
		}
	}

	/**
	 * 关闭非当前城市页面的广告视频
	 */
	private void checkVideo() {
		// Pages are compared with equals on AreaInfo; with no current area nothing is paused.
		if (mAreaInfoList != null && mAreaInfoList.size() > 0) {
			for (AreaInfo info : mAreaInfoList) {
				if (mCurArea != null && !mCurArea.equals(info)) {
					WeatherPageView pageView = getPageView(info);
					if (pageView != null) {
						pageView.crystalAdControl(false);
					}
				}
			}
		}
	}

	/**
	 * Applies the stored tag visibility, except that past the 0.93 threshold a VISIBLE tag becomes
	 * INVISIBLE while no dark VIP drawable is loaded. Example: percent 0.95, stored VISIBLE,
	 * mVipDarkDrawable null gives INVISIBLE; a later 0.5 shows it again.
	 */
	private void checkVipTagShow(float percent) {
		if (mTitleVipTag != null) {
			int visibility = mTitleVipTagVisibility;
			// 超过变化阈值且没有深色图标时，隐藏 VIP 标签
			if (mVipDarkDrawable == null && percent > TITLE_BAR_START_CHANGE_PERCENTAGE && visibility == View.VISIBLE) {
				visibility = View.INVISIBLE;
			}
			mTitleVipTag.setVisibility(visibility);
		}
	}

	/**
	 * Shows the parent city under the title only when the weather has a non-blank pCityName, the
	 * caller allows it and the user setting is on; otherwise the line and share city are cleared.
	 * With checkAbnormalArrow set and the abnormal arrow visible, the line is made visible but its
	 * text and colour stay as they were and updateTitleStatusViewVisibility is skipped.
	 */
	private void controlStatusShow(Weather weather, boolean canShowParentCity, boolean checkAbnormalArrow) {
		boolean parentCityShow = new DefaultPrefer().getParentCityShow();
		// The second check strips all whitespace, so a name of only spaces counts as empty.
		if (weather != null && weather.mDetail != null && !TextUtils.isEmpty(weather.mDetail.pCityName)
				&& !TextUtils.isEmpty(weather.mDetail.pCityName.replaceAll("\\s+", "")) && canShowParentCity
				&& parentCityShow) {
			shareShowCity = true;
			shareCityName = weather.mDetail.pCityName;
			llWeatherUpdateStatus.setVisibility(View.VISIBLE);
			// 异常箭头正在显示时不覆盖状态文字
			if (checkAbnormalArrow && rlAbnormalArrowLayout != null
					&& rlAbnormalArrowLayout.getVisibility() == View.VISIBLE) {
				return;
			}
			tvStatus.setTextColor(TITLE_STATUS_TEXT_START_COLOR);
			tvStatus.setText(weather.mDetail.pCityName);
			ivStatusIcon.setVisibility(View.INVISIBLE);
		} else {
			shareShowCity = false;
			shareCityName = "";
			MJLogger.i(TAG, "can't show city_name");
			llWeatherUpdateStatus.setVisibility(View.GONE);
			tvStatus.setText("");
			ivStatusIcon.setVisibility(View.INVISIBLE);
		}
		updateTitleStatusViewVisibility();
	}

	/**
	 * 根据广告背景要求的形象状态切换形象开关
	 */
	private void dealSwitchAvatar() {
		// Aligns the stored avatar switch with avatarStatus from the ad: 2 turns it off, 1 turns
		// it on, and in either case nothing is posted if it already matches. Any other status,
		// including 0, posts the three avatar events without touching preferences. The
		// SettingAssistKey flag is written together with the switch.
		boolean avatarSwitch = new DefaultPrefer().getAvatarSwitch();
		MJLogger.i("ADTESt", "mAdBg.avatarStatus=" + avatarStatus);
		MJLogger.i("ADTESt", "curAvatarStatus=" + avatarSwitch);
		if (avatarStatus == 2 && avatarSwitch) {
			new DefaultPrefer().setAvatarSwitch(false);
			new DefaultPrefer().setBoolean(new SettingAssistKey(), false);
		} else if (avatarStatus == 2 && !avatarSwitch) {
			return;
		}
		if (avatarStatus == 1 && !avatarSwitch) {
			new DefaultPrefer().setAvatarSwitch(true);
			new DefaultPrefer().setBoolean(new SettingAssistKey(), true);
		} else if (avatarStatus == 1 && avatarSwitch) {
			return;
		}
		EventBus.getDefault().post(new SwitchAvatarEvent());
		EventBus.getDefault().post(new AvatarDismisDialogEvent());
		EventBus.getDefault().post(new AvatarStateChangedEvent(null, 4));
	}

	/**
	 * Safe to call when no guide was shown.
	 */
	private void dismissFeedsPop() {
		if (mFeedsToast == null) {
			return;
		}
		mFeedsToast.cancel();
	}

	private boolean mIsVisible;

	/**
	 * Scroll percent at which the title switches from its transparent look to its tinted one;
	 * several methods compare with the same value written as 0.93f.
	 */
	private static final float TITLE_BAR_START_CHANGE_PERCENTAGE = 0.93f;

	private MJSceneDataManager mSceneDataManager;

    /**
     * Update state per city keyed by getCacheKey, created in onCreateView sized for MAX_AREA_NUM;
     * initCityState fills it with NORMAL and setCityState overwrites entries.
     */
    private ArrayMap<Integer, CITY_STATE> mCityStates;

	private static final int UPDATE_CITY_STATE_TO_NORMAL = 988;

	private boolean titleIsUpdate;
	private ImageView ivAddCity;

    /**
     * Last title percent; setTitleAlpha uses it to detect a crossing of 0.93, and icon loads and
     * tag updates reapply it.
     */
    private float mLastPercent = 0;


	/**
	 * Index of the current page in mAreaInfoList; applyArea, the city events and reloads keep it
	 * in step with mCurArea.
	 */
	private int currentAreaIndex;

	/**
	 * Spinner animation for the UPDATE state, loaded once on first use.
	 */
	private Animation mUpdateAnimation;

	private ViewGroup llCityName;


	/**
	 * Presenters for the new-background skeleton ad and the classic background ad; initData
	 * creates both, and the new-background one is also created lazily where it is needed.
	 */
	private AdNewBgPresenter adNewBgPresenter;
	private AdBgPresenter adBgPresenter;
    /**
     * Title Ad
     */
    private CommonAdView mTitleAdView;
	private ImageView mTitleAdImageView;
	private float mTitleADLastAlpha;

	private TextView tvAreaName;
	private TextView tvStatus;

	/**
	 * Share image paths set by prepareShareData; both go to ShareImageTask and the normal one also
	 * to the poster page.
	 */
	private String mShareImgPath;
	private String mShareImgWXPath;

	/**
	 * Debounced to 600 ms through canClick. Without a current area, context or weather it shows
	 * the share error toast. Otherwise prepareShareData builds the content (and may start the
	 * image task), a new share manager is created whose success callback grants the share credit,
	 * and the poster channel is routed to generatePoster here.
	 */
	private void doShare(ShareFromType fromType) {
		if (!canClick(600)) {
			return;
		}
		if (mCurArea == null || getContext() == null) {
			PatchedToast.makeText(getActivity(), getResources().getText(moji.com.mjweather.R.string.share_content_error), Toast.LENGTH_SHORT).show();
			return;
		}
		Weather weather = WeatherProvider.getInstance().getWeather(mCurArea);
		if (weather == null) {
			PatchedToast.makeText(getActivity(), getResources().getText(moji.com.mjweather.R.string.share_content_error), Toast.LENGTH_SHORT).show();
			return;
		}
		ShareContentConfig config = prepareShareData(weather);
		if (config != null) {
			mShareManager = new MJThirdShareManager(getActivity(), new ShareListener() {
				@Override
				public void onSuccess(ShareChannelType channel) {
					TabWeatherFragment.this.opCreditShare();
				}

				@Override
				public void onCancel(ShareChannelType channel) {

				}

				@Override
				public void onError(ShareChannelType channel) {

				}

			}, new ChannelShareHandler() {
				@Override
				public void onChannelClick(ShareChannelType channel, ShareContentConfig shareConfig, ShareRealContent content) {
					if (ShareChannelType.GENERATE_POSTER == channel) {
						generatePoster(getCurrentPageView(), shareConfig);
					}
				}
			}, channel -> recordShareChannelClick(channel));
			mShareManager.doShare(fromType, config, true);
			EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_SHOW);
		}
	}
    /**
     * Empty tag content dismisses the bubble. A tag with new text or coordinates is animated: a
     * visible bubble fades out over 80 ms and its end listener fades it in at the new place, while
     * a hidden one just fades in. An unchanged tag is shown again without animation. mShownTagData
     * is updated before any of this, so the next call compares against tagData.
     */
    private void doShowTag(final AdBoneAnimationData tagData) {
        if (tagData == null || TextUtils.isEmpty(tagData.tagContent)) {
            onShouldDismissTag();
            return;
        }
        if (llNewBgTag == null) {
            return;
        }
        AdBoneAnimationData lastTag = mShownTagData;
        mShownTagData = tagData;
        // lastTag null means nothing was shown yet; non-empty content that differs, or either
        // coordinate differing, counts as a change.
        if (tagData != null && (lastTag == null || (!TextUtils.isEmpty(tagData.tagContent) && !tagData.tagContent.equals(lastTag.tagContent)) || tagData.coordinateX != lastTag.coordinateX || tagData.coordinateY != lastTag.coordinateY)) {
            if (llNewBgTag.getVisibility() == View.VISIBLE) {
                AlphaAnimation hideAnimation = getAlphaAnimation(1.0F, 0.0f);
                llNewBgTag.clearAnimation();
                hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        AlphaAnimation alphaAnimation = getAlphaAnimation(0.0F, 1.0F);
                        llNewBgTag.clearAnimation();
                        llNewBgTag.setVisibility(View.VISIBLE);
                        llNewBgTag.startAnimation(alphaAnimation);
                        showNewBgAdTag(tagData);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                llNewBgTag.setVisibility(View.GONE);
                llNewBgTag.startAnimation(hideAnimation);
            } else {
                AlphaAnimation alphaAnimation = getAlphaAnimation(0.0F, 1.0F);
                llNewBgTag.clearAnimation();
                llNewBgTag.setVisibility(View.VISIBLE);
                llNewBgTag.startAnimation(alphaAnimation);
                showNewBgAdTag(tagData);
            }
        } else {
            llNewBgTag.clearAnimation();
            llNewBgTag.setVisibility(View.VISIBLE);
            showNewBgAdTag(tagData);
        }
    }

    /**
     * Draws a 75 dp square thumbnail for the manager's current area: the share background
     * stretched over it, then the condition icon scaled to the same size, then writes it to
     * minImgPath at quality 80. Called from ShareImageTask.doInBackground. Returns null when the
     * area has no weather detail.
     */
    private Bitmap drawableShareThumb(String minImgPath) {

        ProcessPrefer processPrefer = new ProcessPrefer();
        Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
        if (weather == null || weather.mDetail == null) {
            return null;
        }
        boolean day = weather.mDetail.isDay();
        int conditionIcon = weather.mDetail.mCondition.mIcon;
        WeatherDrawable weatherDrawable = new WeatherDrawable(conditionIcon);
        Drawable shareBg = AppDelegate.getAppContext().getResources().getDrawable(moji.com.mjweather.R.drawable.wx_share_day);
        Paint paintBitmap = new Paint();
        paintBitmap.setAntiAlias(true);

        //画布。。。
        Bitmap minBitmap = Bitmap.createBitmap(DeviceTool.dp2px(75), DeviceTool.dp2px(75), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(minBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        //画背景
        if (shareBg != null) {
            shareBg.setBounds(0, 0, DeviceTool.dp2px(75), DeviceTool.dp2px(75));
            shareBg.draw(canvas);
        }
        //画天气图标
        Bitmap bitmapTemp = BitmapFactory.decodeResource(AppDelegate.getAppContext().getResources(), weatherDrawable.getWeatherDrawable(day));
        Bitmap bitmap = Bitmap.createScaledBitmap(bitmapTemp, DeviceTool.dp2px(75), DeviceTool.dp2px(75), true);
        // The horizontal offset is half the canvas width minus half the icon width, which is 0
        // here because the icon was scaled to the canvas width.
        canvas.drawBitmap(bitmap, DeviceTool.dp2px(75) / 2.0F - bitmap.getWidth() / 2.0F, 0.0F, paintBitmap);

        // Only minBitmap is kept and returned; the decoded icon and its scaled copy are recycled
        // once drawn.
        if (bitmapTemp != null && !bitmapTemp.isRecycled()) {
            bitmapTemp.recycle();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        FileTool.writeBitmap(minImgPath, minBitmap, 80);
        return minBitmap;

    }


    private void feedsToTop() {
        WeatherPageView weatherPageView = getCurrentPageView();
        if (weatherPageView != null) {
            weatherPageView.feedsToTop();
        }
    }


    /**
     * Page bitmaps are collected asynchronously; the callback stores them for getBitmapList and
     * opens MainShareActivity with request code 18 only if the fragment is still attached, since
     * it can arrive after the fragment left.
     */
    private void generatePoster(final WeatherPageView weatherPageView, final ShareContentConfig shareContentConfig) {
        if (getActivity() == null) {
            return;
        }
        weatherPageView.getShareBitmap(bitmapList -> {
            if (!isAdded() || isDetached() || getActivity() == null) {
                return;
            }
            if (bitmapList != null) {
                mBitmapList = (ArrayList<ShareImageManager.BitmapCompose>) bitmapList;
            }
            MainShareActivity.Companion.start(this, shareContentConfig, 18, mShareImgPath, shareCityName);
        });
    }


    /**
     * Returns the manager's list, or an empty one when it has none. For the first location entry
     * whose weather has a detail, that entry's cityId is overwritten with the provider's city id
     * and the loop stops, so later location entries keep theirs.
     */
    private List<AreaInfo> getAllAreas() {
        List<AreaInfo> areaInfoList = MJAreaManager.getAllAreas();
        List<AreaInfo> areas = areaInfoList != null ? areaInfoList : new ArrayList<AreaInfo>();

        //检查下定位城市的cityId 是不是跟WeatherProvider取到的是一致的，用weatherprovier中的
        for (Iterator<AreaInfo> iterator = areas.iterator(); iterator.hasNext(); ) {
            AreaInfo next = iterator.next();
            if (!next.isLocation) {
                continue;
            } else {
                Weather weather = WeatherProvider.getInstance().getWeather(next);
                if (weather == null) {
                    continue;
                }
                Detail detail = weather.mDetail;
                if (detail != null) {
                    next.cityId = (int) detail.mCityId;
                    break;
                } else {
                    continue;
                }
            }
        }
        return areas;
    }

    /**
     * 80 ms alpha fade; setFillAfter keeps the end alpha after it ends, so callers clear the
     * animation before reusing the view.
     */
    private AlphaAnimation getAlphaAnimation(float from, float to) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);//这里两个参数的意义分别是初始和结束时的透明度。
        alphaAnimation.setDuration(80);//这里是设置时长
        alphaAnimation.setFillAfter(true);//这里是设置动画结束之后的状态
        return alphaAnimation;
    }

    /**
     * Bounds-checked lookup: with three areas, positions 0 to 2 return entries and -1 or 3 return
     * null.
     */
    private AreaInfo getCurrentArea(int postion) {
        AreaInfo currentArea = null;
        if (postion >= 0 && mAreaInfoList.size() > postion) {
            currentArea = mAreaInfoList.get(postion);
        }
        return currentArea;
    }

    /**
     * Finds the manager's current area in the list by cityId and location flag. Returns 0 both
     * when there is no current area and when none matches, so 0 does not prove a match.
     */
    private int getCurrentIndex() {
        AreaInfo currentArea = MJAreaManager.getCurrentArea();
        if (currentArea == null) {
            return 0;
        }
        int index = 0;
        for (int i = 0; i < mAreaInfoList.size(); i++) {
            if (mAreaInfoList.get(i).cityId == currentArea.cityId && mAreaInfoList.get(i).isLocation == currentArea.isLocation) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * With background ads off it only clears the skeleton layer. Otherwise one request at a time,
     * guarded by isAdBusy, asks for the colour-egg position of the current city (-1 without one).
     * A first ad with format 2 and a video path is played as a dynamic egg from that path; any
     * other response hides the egg skeleton. A failure only clears the busy flag and fetches the
     * bridge.
     */
    private void getEggAdInfo() {
        if (!AdUtil.isUseAdBg()) {
            adEggBridge = MJSceneManager.getInstance().getSkeletonAdBgBridge();
            if (adEggBridge != null) {
                adEggBridge.removeAll();
            }
            return;
        }
        if (isAdBusy)
            return;
        isAdBusy = true;
        MJLogger.d("zdxcityid", " ----彩蛋请求-- " + (mCurArea == null ? -1 : mCurArea.cityId));

        AdCommonRequest eggRequest = new AdCommonRequest(mCurArea != null ? mCurArea.cityId : -1, getContext(), AdCommonInterface.AdPosition.POS_WEATHER_INDEX_COLOR_EGG);
        eggRequest.getAdInfo(new AdCommonRequestCallBack() {
            @Override
            public void onFailed(ERROR_CODE errorCode, String message) {
                isAdBusy = false;
                if (adEggBridge == null) {
                    adEggBridge = MJSceneManager.getInstance().getSkeletonAdBgBridge();
                }
                MJLogger.v("TabWeatherFragment", "彩蛋 onFailed--  " + eggId + "   ---  ");
            }

            @Override
            public void onSuccess(List<AdCommon> adCommons, String message) {
                isAdBusy = false;
                MJLogger.v("TabWeatherFragment", "彩蛋 onSuccess--  " + eggId + "   ---  ");
                if (!AdUtil.isUseAdBg()) {
                    hideAdSkeleton(SkeletonAdType.EGG);
                    return;
                }
                if (adCommons == null || adCommons.isEmpty()) {
                    hideAdSkeleton(SkeletonAdType.EGG);
                    return;
                }
                if (adCommons.get(0) == null) {
                    hideAdSkeleton(SkeletonAdType.EGG);
                    return;
                }
                commonAdControl = new CommonAdControl(getContext());
                commonAdControl.setAdInfo(adCommons.get(0));
                final AdCommon commonNew = adCommons.get(0);
                adIntentParamsDelegate = new AdIntentParamsDelegate(null, commonNew);
                eggId = commonNew.id;
                // The egg resource is a folder given through videoFilePath; is_cycle equal to 1
                // becomes the loop flag.
                if (commonNew.format == 2 && !TextUtils.isEmpty(commonNew.videoFilePath)) {
                    showDynamicEgg(commonNew.videoFilePath, commonNew.is_cycle == 1, true, "", SkeletonAdType.EGG, null, mCurArea);
                } else {
                    hideAdSkeleton(SkeletonAdType.EGG);
                }

            }
        });
    }

    /**
     * 检测文件所在的文件路径
     * 如果文件齐全 就返回文件路径
     * 否则 就返回空
     */
    private String getLocalAdPath(File fileParentPath, boolean isEgg) {
        // Counts files ending in .skel, .atlas, .png, scene_blur.jpg or scene_preview.jpg and
        // returns the folder path when the count reaches 5 with isEgg true or 3 with false, else
        // "". Every .png counts, so a.skel, a.atlas and a.png pass the 3-file check.
        // showDynamicEgg passes false for the egg folder and true for the scene folder.
        if (fileParentPath == null || !fileParentPath.exists() || !fileParentPath.isDirectory()) {
            return "";
        }
        File[] files = fileParentPath.listFiles();
        if (files == null || files.length <= 0) {
            MJLogger.d("TabWeatherFragment", "path File is empty");
            return "";
        }
        int count = 0;
        for (File file : files) {
            if (file == null) {
                continue;
            }
            if (file.getAbsolutePath().endsWith(".skel")
                    || file.getAbsolutePath().endsWith(".atlas")
                    || file.getAbsolutePath().endsWith(".png")
                    || file.getAbsolutePath().endsWith("scene_blur.jpg")
                    || file.getAbsolutePath().endsWith("scene_preview.jpg")) {
                count++;
            }
        }

        int requireCount = isEgg ? 5 : 3;
        if (count < requireCount) {
            MJLogger.d("TabWeatherFragment", "path File error---- count =" + count);
            return "";
        }

        return fileParentPath.getPath();
    }

    /**
     * First location entry in the list, or null when the user has none.
     */
    private AreaInfo getLocationArea() {
        for (int i = 0; i < mAreaInfoList.size(); i++) {
            if (mAreaInfoList.get(i).isLocation) {
                return mAreaInfoList.get(i);
            }
        }
        return null;
    }

    /**
     * Splash fragment under the tag screen_fragment; onResume treats null as no splash and
     * schedules screenshot capture itself.
     */
    private TableScreenFragment getTableScreenFragment(Activity mainActivity) {
        TableScreenFragment screenFragment = null;
        if (mainActivity != null) {
            screenFragment = (TableScreenFragment) ((MainActivity) mainActivity).getSupportFragmentManager().findFragmentByTag("screen_fragment");
        }
        return screenFragment;
    }

    private void hideEgg() {
        if (adEggBridge != null) {
            MJLogger.v("TabWeatherFragment", " onSuccess--  " + eggId + "   hideEgg ---  ");
            adEggBridge.removeAll();
        }
    }

    /**
     * 隐藏骨骼动画的view
     */
    private void hideAdSkeleton(SkeletonAdType adSkeleton) {
        // Removes the ad background of the current area from the skeleton layer; only the
        // new-background type also hides its tag bubble. Does nothing until the bridge has been
        // fetched once.
        if (adEggBridge != null) {
            adEggBridge.removeAdBg(mCurArea);
            if (adSkeleton == SkeletonAdType.NEW_BACKGROUND) {
                onShouldDismissTag();
            }
        }
    }

    /**
     * 当viewpager里 只有一个item 时候，隐藏指示器，并把这个地址设置为当前地址， 否则显示指示器。
     */
    private void hideIndicatorWhenOnlyOneArea() {
        // With exactly one area that area becomes the manager's current area and the dots are
        // hidden; two or more areas, or none, show them.
        mIndicator.clearAnimation();
        if (mAreaInfoList.size() == 1) {
            MJAreaManager.setCurrentArea(mAreaInfoList.get(0));
            mIndicator.setVisibility(View.GONE);
        } else {
            mIndicator.setVisibility(View.VISIBLE);
        }
        mIndicator.requestLayout();
    }

    /**
     * Marks every listed city NORMAL; keys of cities no longer listed stay in the map.
     */
    private void initCityState() {
        for (AreaInfo info : mAreaInfoList) {
            mCityStates.put(info.getCacheKey(), CITY_STATE.NORMAL);
        }
    }

    /**
     * Creates each target once and returns the same instance afterwards. The white-icon target
     * fills mVipDarkDrawable and the normal one mVipNormalDrawable; both ignore recycled or
     * zero-sized bitmaps and a fragment without context, then reapply the title with the last
     * scroll percent.
     */
    private Target getVipDownloadTarget(final boolean isWhiteVipIcon) {
        if (isWhiteVipIcon) {
            if (null == mVipWhiteDownloadTarget) {
                mVipWhiteDownloadTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                                if (getContext() != null) {
                                    mVipDarkDrawable = new BitmapDrawable(getContext().getResources(), bitmap);
                                    setVipTitleDrawable(mLastPercent);
                                }
                            }
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
            }
            return mVipWhiteDownloadTarget;
        } else {
            if (null == mVipNormalDownloadTarget) {
                mVipNormalDownloadTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                                if (getContext() != null) {
                                    mVipNormalDrawable = new BitmapDrawable(getContext().getResources(), bitmap);
                                    setVipTitleDrawable(mLastPercent);
                                }
                            }
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
            }
            return mVipNormalDownloadTarget;
        }
    }

    /**
     * 分享消息
     */
    private String getWeatherDspForShare(Weather weatherForCanael) {
        // Builds the text share message, returning "" when fewer than two forecast days exist and
        // null if anything throws. Up to three days are visited: with two days daysCount is 1
        // (days 0 and 1), with five it is 2 (days 0 to 2). Only days that getShareTitle labels
        // today or tomorrow are appended, followed by the data's publish date.
        if (weatherForCanael == null) {
            return "";
        }
        if (weatherForCanael.mDetail == null || weatherForCanael.mDetail.mForecastDayList == null
                || weatherForCanael.mDetail.mForecastDayList.mForecastDay.size() <= 1) {
            return "";
        }
        com.badlogic.gdx.utils.StringBuilder stringBuilder = new com.badlogic.gdx.utils.StringBuilder(getString(moji.com.mjweather.R.string.mojitalk) + " " + weatherForCanael.mDetail.mCityName + "，");
        try {
            MJLogger.d("TabWeatherFragment", " sendCity.mWeatherDayDetailInfoList.size() " + weatherForCanael.mDetail.mForecastDayList.mForecastDay.size());
            int daysCount = weatherForCanael.mDetail.mForecastDayList.mForecastDay.size() > 2 ? 2
                    : weatherForCanael.mDetail.mForecastDayList.mForecastDay.size() - 1;
            MJLogger.d("TabWeatherFragment", "daysCount = " + daysCount);
            // The bound is inclusive, so daysCount 2 means three iterations.
            for (int i = 0; i <= daysCount; i++) {
                MJLogger.d("TabWeatherFragment", " i == " + i);
                ForecastDayList.ForecastDay forecastDay = weatherForCanael.mDetail.mForecastDayList.mForecastDay.get(i);
                String preDayStr = getShareTitle(weatherForCanael, forecastDay.mPredictDate);
                if (!TextUtils.isEmpty(preDayStr)) {
                    stringBuilder.append(preDayStr)
                            .append(forecastDay.mConditionDay)
                            .append("，")
                            .append(UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureLow, false))
                            .append("~")
                            .append(getTemperature(forecastDay.mTemperatureHigh))
                            .append("，")
                            .append(forecastDay.mWindDirDay)
                            .append(UNIT_SPEED.getCurSpeedStrFromMeterPerSecond(forecastDay.mWindSpeedDay, true))
                            .append("；");
                }

            }
            Date currentDate = new Date();
            currentDate.setTime(weatherForCanael.mDetail.mTimeStamp);
            // Month and day in the configuration locale, taken from the weather's timestamp rather
            // than the current time.
            SimpleDateFormat weatherUpdateSDF = new SimpleDateFormat("M月d日", getResources().getConfiguration().locale);
            stringBuilder.append(weatherUpdateSDF.format(currentDate) + getString(moji.com.mjweather.R.string.publish) + "。");
        } catch (Exception e) {
            MJLogger.e("TabWeatherFragment", e);
            return null;
        }

        return stringBuilder.toString();
    }

    /**
     * Current temperature unit with its symbol.
     */
    private String getTemperature(int temp) {
        return UNIT_TEMP.getValueStringByCurrentUnitTemp(temp, true);
    }

    /**
     * Below 0.93 the colour is forced to white, at or above it the given colour is used. A
     * TintAwareDrawable is tinted in place and returned; any other drawable is wrapped and
     * mutated, so callers install the returned drawable rather than the one they passed. Null in
     * gives null out.
     */
    private Drawable getTintDrawable(@FloatRange(from = 0.0f, to = 1.0f) float percen, Drawable d, int color) {

        if (d == null) {
            return null;
        }

        if (percen < 0.93f) {
            color = Color.WHITE;
        }

        if (d instanceof TintAwareDrawable) {
            ((TintAwareDrawable) d).setTint(color);
            d.invalidateSelf();
            return d;
        } else {
            final Drawable wrappedDrawable = DrawableCompat.wrap(d).mutate();
            DrawableCompat.setTint(wrappedDrawable, color);
            d.invalidateSelf();
            return wrappedDrawable;
        }

    }

	/**
	 * Setup after the views exist: title ad, operation entrance and background ad requests first,
	 * then the list reload, states reset to NORMAL, current index and area, indicator, title bar
	 * and adapter refresh. The ad presenters are then created, and MePresenter.readLocal runs 300
	 * ms later from the root view.
	 */
	private void initData() {
		updateTitleAndBg(true);
		mAreaInfoList.clear();
		mAreaInfoList.addAll(getAllAreas());
		initCityState();
		currentAreaIndex = getCurrentIndex();
		mCurArea = getCurrentArea(currentAreaIndex);
		mIndicator.setCurrentItemCheckDivider(currentAreaIndex);
		updateTitleBar();
		mAreaWeatherAdapter.notifyDataSetChanged();
		hideIndicatorWhenOnlyOneArea();
		getMainFragment();

		adBgPresenter = new AdBgPresenter(getContext());
		adNewBgPresenter = new AdNewBgPresenter(this);
		mRootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				MePresenter.readLocal();
			}
		}, 300);
	}

	/**
	 * Runs at most once per view creation, on the IO thread from initFeedViewsOnThread.
	 */
	private void initDynamicCheck() {
		if (mDynamicChecked) return;
		mDynamicChecked = true;
		DynamicLoadManager.checkOnStartSync(getActivity());
	}

	/**
	 * The flag is set before queuing, so repeated onResume calls queue the check only once.
	 */
	private void initFeedViewsOnThread() {
		if (mFeedViewInitialed) return;
		mFeedViewInitialed = true;
		MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
			@Override
			public void run() {
				initDynamicCheck();
			}
		}, ThreadType.IO_THREAD);
	}

	/**
	 * Finds and wires the title views; mTitleAdView is already set by onCreateView before this
	 * runs. On KitKat and later the title bar height becomes its base height plus the status bar
	 * height. The drag button is kept above the tab bar and starts at half the screen height.
	 */
	private void initView(View view) {
		llCityName = (ViewGroup) view.findViewById(R.id.rl_city_name);
		llCityName.setOnClickListener(this);
		llWeatherUpdateStatus = (ViewGroup) view.findViewById(R.id.ll_status);
		llWeatherUpdateStatus.setOnClickListener(this);
		llCityAndStreetName = (RelativeLayout) view.findViewById(R.id.ll_out_city_and_street_name);
		rlAbnormalArrowLayout = (RelativeLayout) view.findViewById(R.id.rl_abnormal_arrow_layout);
		rlAbnormalArrowLayout.setOnClickListener(this);

		addTitleBarAnimation();
		tvAreaName = (TextView) view.findViewById(R.id.area_name_tv);
		ivAddCity = (ImageView) view.findViewById(R.id.iv_add_city);
		ViewCompat.setBackground(ivAddCity, new MJStateDrawable(R.drawable.open_plus, 0));
		tvStatus = (TextView) view.findViewById(R.id.status_text);
		mTitleVip = (ImageView) view.findViewById(R.id.iv_title_vip);
		mTitleVip.setOnClickListener(this);
		mTitleVipTag = (ImageView) view.findViewById(R.id.iv_title_vip_tag);
		mIvShare = (ImageView) view.findViewById(R.id.share_iv);

		mTitleAdView.setOnClickListener(this);
		mIvShare.setBackground(new MJStateDrawable(R.drawable.main_page_share));
		mIvShare.setOnClickListener(this);
		// Height example: a base of 48 px and a status bar of 24 px give a 72 px bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mainTitleBar != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainTitleBar.getLayoutParams();
			lp.height = (int) (DeviceTool.getDeminVal(R.dimen.main_title_bar_height) +
					DeviceTool.getStatusBarHeight());
			mainTitleBar.setLayoutParams(lp);
		}
		mDragFloatButton = (DragFloatButton) view.findViewById(R.id.dfb_weather_button);
		mDragFloatButton.setBottomDistance((int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height));
		mDragFloatButton.setDistanceXY(false, DeviceTool.getScreenHeight() / 2f);
	}

	/**
	 * A page counts as updating in UPDATE or RETRY, and refresh requests skip it then; a null page
	 * is not updating.
	 */
	private boolean isInUpdateState(WeatherPageView item) {
		if (item == null)
			return false;
		return (CITY_STATE.UPDATE == mCityStates.get(item.getCityArea().getCacheKey())) ||
				(CITY_STATE.RETRY == mCityStates.get(item.getCityArea().getCacheKey()));
	}

	/**
	 * Credit operation for a completed share; the API is looked up once and cached.
	 */
	private void opCreditShare() {
		if (mCreditApi == null) {
			mCreditApi = APIManager.getLocal(ICreditApi.class);
		}
		if (mCreditApi != null) {
			mCreditApi.opCredit(11);
		}
	}

	/**
	 * Registers this fragment as IMainShareAPI, warns when data is over two hours old, and
	 * composes titles, message, day or night text, share URL and file paths named by city id and
	 * time under the share folder. When a page is current and no image task runs, its bitmaps feed
	 * a ShareImageTask. Returns null without weather; an exception after the builder exists still
	 * returns a config from it.
	 */
	private ShareContentConfig prepareShareData(Weather weather) {
		mBitmapList = null;
		ShareContentConfig.Builder builder = null;
		if (weather != null) {

			try {
				APIManager.register(IMainShareAPI.class, this);
				String toast;
				// Example: data three hours old is 10,800,000 ms > 7,200,000, so the toast appears
				// but sharing goes on.
				if ((System.currentTimeMillis() - weather.mDetail.mTimeStamp) > 7200000) {
					toast = getResources().getText(R.string.share_content_outdate).toString();
					PatchedToast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
				}
				String shareMessage = getWeatherDspForShare(weather);
				if (shareMessage == null) {
					shareMessage = "";
				}
				long cityId = weather.mDetail.mCityId;
				int currentDayIndex = ForecastDayList.getCurrentDayIndex(weather);
				ForecastDayList.ForecastDay currentForecastDay = weather.mDetail.mForecastDayList.mForecastDay
						.get(currentDayIndex);

				String shareTitle = weather.mDetail.mCityName;
				shareTitle = shareTitle + " " + weather.mDetail.mCondition.mCondition + " ";
				shareTitle += UNIT_TEMP.getValueStringByCurrentUnitTemp(weather.mDetail.mCondition.mTemperature, true);

				String today = AppDelegate.getAppContext().getString(R.string.today);
				String miniProgramCityName = MiniProgramShareHelper.getMiniProgramShareCityName(mCurArea);

				String sharePackageTitle = miniProgramCityName
						+ " " + UNIT_TEMP.getValueStringByCurrentUnitTemp(weather.mDetail.mCondition.mTemperature, true)
						+ " " + today + " " + weather.mDetail.mCondition.mCondition + " "
						+ UNIT_TEMP.getValueStringByCurrentUnitTemp(currentForecastDay.mTemperatureLow, true) +
						"~" + UNIT_TEMP.getValueStringByCurrentUnitTemp(currentForecastDay.mTemperatureHigh, true);

				String shareContent = "";
				String todayWeather;
				String shareCityId;
				// Day text gives today's day condition, or day-to-night when they differ, then
				// high/low; night text gives only tonight's condition and low.
				if (mIsDay) {
					shareContent += getString(R.string.share_tody);
					if (!currentForecastDay.mConditionDay.equals(currentForecastDay.mConditionNight)) {
						shareContent += (currentForecastDay.mConditionDay
								+ getString(R.string.share_to) + currentForecastDay.mConditionNight);
					} else {
						shareContent += currentForecastDay.mConditionDay;
					}
					shareContent += " ";
					todayWeather = shareContent + UNIT_TEMP.getValueStringByCurrentUnitTemp(currentForecastDay.mTemperatureHigh, false)
							+ "/"
							+ UNIT_TEMP.getValueStringByCurrentUnitTemp(currentForecastDay.mTemperatureLow, true) + "\n";
				} else {
					todayWeather = getString(R.string.share_tonight) + currentForecastDay.mConditionNight
							+ " " + UNIT_TEMP.getValueStringByCurrentUnitTemp(currentForecastDay.mTemperatureLow, true) + "\n";
				}

				// Tomorrow is appended only when the forecast list has an entry after the current
				// day.
				int tomorrowIndex = currentDayIndex + 1;
				if (tomorrowIndex < weather.mDetail.mForecastDayList.mForecastDay.size()) {
					todayWeather += getString(R.string.share_tomorrow);
					ForecastDayList.ForecastDay tomorrowDay = weather.mDetail.mForecastDayList.mForecastDay
							.get(tomorrowIndex);
					if (tomorrowDay.mConditionDay.equals(tomorrowDay.mConditionNight)) {
						todayWeather += tomorrowDay.mConditionDay;
					} else {
						todayWeather += (tomorrowDay.mConditionDay + getString(R.string.share_to)
								+ tomorrowDay.mConditionNight);
					}
					todayWeather += " " + UNIT_TEMP.getValueStringByCurrentUnitTemp(tomorrowDay.mTemperatureHigh, false);
					todayWeather += "/"
							+ UNIT_TEMP.getValueStringByCurrentUnitTemp(tomorrowDay.mTemperatureLow, true);
				}

				// A non-positive city id is replaced by a fixed id in the URL.
				shareCityId = "http://m.weather.example/param?internal_id=" + (cityId <= 0 ? 33 : cityId) + "&from=app";
				shareMessage += getString(R.string.share_look_deatil);
				mShareImgPath = FileTool.getFilesDir(getContext(), "share").getAbsolutePath() +
						File.separator + "MJSharePic" + weather.mDetail.mCityId + System.currentTimeMillis() + ".png";
				mShareImgWXPath = FileTool.getFilesDir(getContext(), "share").getAbsolutePath() +
						File.separator + "MJShareWXPic" + weather.mDetail.mCityId + System.currentTimeMillis() + ".png";
				String shareThumbPath = FileTool.getFilesDir(getContext(), "share").getAbsolutePath() +
						File.separator + "share_thumb_" + System.currentTimeMillis() + ".jpg";
				WeatherPageView pageView = getCurrentPageView();
				builder = new ShareContentConfig.Builder(shareTitle, todayWeather);

				builder.wbFriendContent(shareMessage)
						.wxFriendTitle(sharePackageTitle)
						.wxFriendContent(sharePackageTitle)
						.messageContent(shareMessage)
						.messageContent(shareMessage)
						.localImagePath(mShareImgPath).thumbImagePath(shareThumbPath)
						.shareUrl(shareCityId)
						.miniProgramName(getString(R.string.mini_program_moji))
						.miniProgramPath(getString(R.string.mini_program_index, mCurArea.cityId,
								miniProgramCityName))
						.wechatFriendNetPath("https://oss.weather.example/app_share/20190320_daily_weather.png")
						.wechatFriendLocalImagePath("")
						.putShareType(ShareChannelType.WX_FRIEND, ShareContentType.MINI_PROGRAM);
				if (mIsCn) {
					builder.putShareType(ShareChannelType.GENERATE_POSTER, ShareContentType.POSTER);
				}
				ShareContentConfig shareContentConfig = builder.build();
				shareContentConfig.setWXLocalImagePath(mShareImgWXPath);
				shareContentConfig.setWXFriendLocalImagePath(null);
				if (pageView != null) {
					// One image task at a time across all instances; if the fragment is gone when
					// the bitmaps arrive, the flag is released without rendering.
					if (mShareInProgress.compareAndSet(false, true)) {
						pageView.getShareBitmap(bitmapList -> {
							if (isAdded() && !isDetached() && getActivity() != null) {
								new ShareImageTask(mShareImgPath, mShareImgWXPath, shareThumbPath,
										getString(R.string.share_weather), bitmapList)
										.execute(ThreadType.CPU_THREAD);
							} else {
								mShareInProgress.set(false);
							}
						});
					}
					MJLogger.i("TabWeatherFragment", "share image create getShareBitmap");
				}
			} catch (Exception e) {
				MJLogger.e("TabWeatherFragment", e);
				if (mShareManager != null) {
					mShareManager.prepareSuccess(false);
				}
			}
		}
		if (builder != null) {
			return builder.build();
		}
		return null;
	}

	/**
	 * Maps the chosen channel to its click-event code; channels not listed are not reported.
	 */
	private void recordShareChannelClick(ShareChannelType shareChannelType) {
		switch (shareChannelType) {
			case GENERATE_POSTER:
				EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "1");
				break;
			case WB:
				EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "4");
				break;
			case WX_FRIEND:
				EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "2");
				break;
			case WX_TIMELINE:
				EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "3");
				break;
			case QQ:
				EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_SHARE_ALERT_CLICK, "5");
				break;
			default:
				break;
		}
	}

	/**
	 * notifyForDescendants is true, so per-city URIs below the all-weather URI reach
	 * WeatherObserver; skipped without an activity.
	 */
	private void registerObserver() {
		FragmentActivity at = getActivity();
		if (at == null)
			return;

		mWeatherObserver = new WeatherObserver(mHandler);
		at.getContentResolver().registerContentObserver(WeatherDataProvider
						.getAllWeatherUri(at.getPackageName()),
				true, mWeatherObserver);
	}

	/**
	 * Lighter than initData: refreshes list, index, area, title and indicator but not city states,
	 * ads or the adapter; recreateWeatherFragments notifies the adapter after calling it.
	 */
	private void reloadData() {
		mAreaInfoList.clear();
		mAreaInfoList.addAll(getAllAreas());
		currentAreaIndex = getCurrentIndex();
		mCurArea = getCurrentArea(currentAreaIndex);
		updateTitleBar();
		hideIndicatorWhenOnlyOneArea();
	}

	/**
	 * 当滑动到新的地区，但是未加载到数据时，将 mTitleBG 透明度置为1
	 *
	 * @param view 当前 WeatherView
	 */
	private void resetTitleOnPageSelected(WeatherPageView view) {
		// Alpha 1 means scroll percent 0, so a page without data gets the transparent title state
		// instead of the tinted one left by the previous page.
		if (!view.weatherUIHasData()) {
			setTitleAlpha(1);
		}
	}

	/**
	 * Both entries visible get the x14 right margin, a single one gets x19; with neither visible
	 * the margins stay as they were.
	 */
	private void relayoutTitle() {
		boolean adVisible = mTitleAdView.getVisibility() == View.VISIBLE;
		boolean vipVisible = mTitleVip.getVisibility() == View.VISIBLE;
		MJLogger.d("TabWeatherFragment", "relayoutTitle adVisible:" + adVisible + " vipVisible:" + vipVisible);
		if (adVisible && vipVisible) {
			setMargin(mTitleAdView, DeviceTool.getDeminVal(moji.com.mjweather.R.dimen.x14));
			setMargin(mTitleVip, DeviceTool.getDeminVal(moji.com.mjweather.R.dimen.x14));
		} else if (adVisible) {
			setMargin(mTitleAdView, DeviceTool.getDeminVal(moji.com.mjweather.R.dimen.x19));
		} else if (vipVisible) {
			setMargin(mTitleVip, DeviceTool.getDeminVal(moji.com.mjweather.R.dimen.x19));
		}
	}

	/**
	 * Coordinates are fractions of the screen. Example: coordinateY 0.5 on a 2,000 px screen gives
	 * topMargin 1,000, or (2,000 - 24) × 0.5 = 988 with a 24 px status bar removed when
	 * isSDKHigh4_4 is false. The click target is sized in a posted runnable so the label has been
	 * measured with its new text.
	 */
	private void setAdBgSign(AdBg bg) {
		if (DeviceTool.isSDKHigh4_4()) {
			topMargin = (int) (bg.coordinateY * DeviceTool.getScreenHeight());
		} else {
			topMargin = (int) (bg.coordinateY * (DeviceTool.getScreenHeight() - DeviceTool.getStatusBarHeight()));
		}
		leftMargin = (int) (bg.coordinateX * DeviceTool.getScreenWidth());
		if (mTvAdBgSign != null) {
			mTvAdBgSign.setText(bg.tagContent);
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlAdBgSign.getLayoutParams();
		layoutParams.topMargin = topMargin;
		layoutParams.leftMargin = leftMargin;
		mLlAdBgSign.setLayoutParams(layoutParams);
		if (mIvAdBgSignClick != null) {
			if (bg.isClickable) {
				mIvAdBgSignClick.post(new Runnable() {
					@Override
					public void run() {
						mIvAdBgSignClick.setClickable(true);
						mIvAdBgSignClick.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvAdBgSignClick.getLayoutParams();
						layoutParams.topMargin = topMargin;
						layoutParams.leftMargin = leftMargin;
						layoutParams.height = mLlAdBgSign.getHeight();
						layoutParams.width = mLlAdBgSign.getWidth();
						mIvAdBgSignClick.setLayoutParams(layoutParams);
					}
				});
			} else {
				mIvAdBgSignClick.setVisibility(View.GONE);
				mIvAdBgSignClick.setClickable(false);
			}
		}
	}

	/**
	 * 设置当前的地区信息（Title bar）
	 */
	private void setAddressInfo() {
		// Text comes from the weather's location address. In the posted runnable the first line's
		// ellipsis count reports whether the title was cut: "0" truncated, "1" whole.
		tvAreaName.setText(UIHelper.formatLocationAddressUseWeatherData());
		tvAreaName.post(new Runnable() {
			@Override
			public void run() {
				tvAreaName.requestLayout();//请求重新布局
				Layout layout = tvAreaName.getLayout();
				if (layout != null) {
					if (layout.getEllipsisCount(0) > 0) {
						MJLogger.d("TabWeatherFragment", "Text is ellipsized");
						EventManager.getInstance().notifEvent(EVENT_TAG.EXCEED_TITLE_SHOW, "0");
					} else {
						MJLogger.d("TabWeatherFragment", "Text is not ellipsized");
						EventManager.getInstance().notifEvent(EVENT_TAG.EXCEED_TITLE_SHOW, "1");
					}
				}
			}
		});
	}

	/**
	 * Non-location areas hide the parent city at once. For location areas a background task
	 * decides: no weather, a zero city id, a non-zero country or the app in background give false.
	 * Each call records today's date once per city in a comma list; the result is true while fewer
	 * than three dates are stored or today is the last one. Example: "D1", "D1,D2", "D1,D2,D3" are
	 * true; a fourth day is false. The result goes to controlStatusShow with the arrow check on.
	 */
	private void saveCurrentDate(final Weather weather) {
		if (mCurArea == null || !mCurArea.isLocation) {
			controlStatusShow(weather, false, false);
			return;
		}
		new MJAsyncTask<Void, Boolean, Boolean>(ThreadPriority.NORMAL) {
			@Override
			protected Boolean doInBackground(Void... voids) {
				try {
					if (weather == null || weather.mDetail == null || weather.mDetail.mCityId == 0 || weather.mDetail.country != 0) {
						return false;
					}
					if (!new MJLifecycleHandler().isApplicationInForeground()) {
						return false;
					}
					//当前调用几次
					String times = String.valueOf(weather.mDetail.mCityId);
					String callTimes = CityTimesDAO.getInstance(AppDelegate.getAppContext()).getCurrentCityTimes(times);
					Calendar calendar = Calendar.getInstance();
					// The date key is built from year, month and day, so several calls on one day
					// map to one entry.
					String date = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + (calendar.get(Calendar.DAY_OF_MONTH) + "日");
					if (TextUtils.isEmpty(callTimes)) {
						CityTimesDAO.getInstance(AppDelegate.getAppContext()).insertCityTime(times, date);
						return true;
					}
					String[] split = callTimes.split(",");
					if (split.length < 3 || split[split.length - 1].equals(date)) {
						if (!split[split.length - 1].equals(date)) {
							callTimes += "," + date;
							CityTimesDAO.getInstance(AppDelegate.getAppContext()).upgradeTime(times, callTimes);
						}
						return true;
					}
				} catch (Exception e) {
					MJLogger.e("TabWeatherFragment", e);
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				super.onPostExecute(aBoolean);
				controlStatusShow(weather, aBoolean, true);
			}
		}.execute(ThreadType.IO_THREAD);
	}

	private void setTextViewColor(@Nullable TextView textView, @ColorInt int color) {
		if (textView == null) {
			return;
		}
		textView.setTextColor(color);
	}

	/**
	 * Tints rather than fades: the foreground drawable is used, or the background when there is
	 * none. alpha only picks white below 0.93 or mixColorRes above it, and mixColorRes is applied
	 * as a colour int.
	 */
	private void setImageViewAlpha(@Nullable ImageView imageView, @FloatRange(from = 0.0, to = 1.0) float alpha, int mixColorRes) {
		if (imageView == null) {
			return;
		}
		boolean isBackground = false;
		Drawable drawable = imageView.getDrawable();
		if (drawable == null) {
			drawable = imageView.getBackground();
			isBackground = true;
			if (drawable == null) {
				return;
			}
		}
		drawable = getTintDrawable(alpha, drawable, mixColorRes);
		if (drawable == null) {
			return;
		}
		if (isBackground) {
			imageView.setBackground(drawable);
		} else {
			imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * 给 tvAreaName 四个方向的 compound drawable 设置透明度
	 */
	private void setCompondDrawableAlpha(@Nullable TextView tvAreaName, @FloatRange(from = 0.0, to = 1.0) float alpha) {
		// Retints the four compound drawable slots white below 0.93 and black above it, keeping
		// empty slots empty and keeping a drawable as it was when tinting returns null.
		if (tvAreaName == null) {
			return;
		}
		Drawable[] drawables = tvAreaName.getCompoundDrawables();
		if (drawables == null || drawables.length <= 0) {
			return;
		}
		List<Drawable> targetDrawables = new ArrayList<>(4);
		for (Drawable drawable : drawables) {
			if (drawable == null) {
				targetDrawables.add(null);
				continue;
			}
			Drawable tintDrawable = getTintDrawable(alpha, drawable, Color.BLACK);
			if (tintDrawable == null) {
				targetDrawables.add(drawable);
			} else {
				targetDrawables.add(tintDrawable);
			}
		}
		tvAreaName.setCompoundDrawablesWithIntrinsicBounds(targetDrawables.get(0), targetDrawables.get(1),
				targetDrawables.get(2), targetDrawables.get(3));
	}

	/**
	 * 根据 alpha 值设置 title 的背景与透明度
	 */
	private void setTitleAlpha(float alpha) {
		// Values up to 1 drive the title background by scroll percent (1 - alpha); values from 2
		// fade the normal title; values strictly between 1 and 2 change nothing. Work happens only
		// above 0.93 or when dropping back below it. Example: alpha 0.03 gives percent 0.97,
		// transparency (0.97 - 0.93) / 0.07 ≈ 0.57 and alpha byte 145 over the fixed colour.
		// Crossing back restores the gradient drawable and a transparent bar.
		if (alpha <= 1) {
			float percent = 1 - alpha;
			if (percent > 0.93f || mLastPercent > 0.93f && percent < 0.93f) {
				FragmentActivity mainActivity = getActivity();
				if (mTitleBG != null && mainActivity != null) {
					if (percent > 0.93f) {
						if (mLastPercent < 0.93f) {
							mTitleBG.setAlpha(0);
						}
						float transparency = MathUtils.clamp((percent - 0.93f) / (1 - 0.93f), 0, 1);
						int titleBarColor = (((int) (transparency * 255)) << 24) | 0x4294ea;
						mainTitleBar.setBackgroundColor(titleBarColor);
					} else {
						mTitleBG.setBackground(ContextCompat.getDrawable(mainActivity, moji.com.mjweather.R.drawable.main_title_bg));
						mTitleBG.setAlpha(1);
						mainTitleBar.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}
			if (mNormalTitle != null && mNormalTitle.getAlpha() != 1) {
				mNormalTitle.setAlpha(1);
			}
			mLastPercent = percent;
		} else if (alpha >= 2) {
			// Example: alpha 2.5 gives percent 0.5 and title alpha 0.6; alpha 3 gives full opacity
			// and alpha 2 gives 0.2.
			float percent = 3 - alpha;

			if (mNormalTitle != null) {
				mNormalTitle.setAlpha(1 - 0.8f * percent);
			}
		}
	}

	/**
	 * 根据透明度设置状态
	 */
	private void setVipTitleDrawable(float percent) {
		// Applies the normal VIP drawable whatever the percent; percent only decides the corner
		// tag through checkVipTagShow. Nothing happens until the normal icon has loaded.
		if (mTitleVip == null) {
			return;
		}
		if (mVipNormalDrawable == null) {
			return;
		}
		checkVipTagShow(percent);
		Drawable drawable = mVipNormalDrawable;
		mTitleVip.setImageDrawable(drawable);
	}

	/**
	 * For a visible game-style title ad with image and icon info, the creator's true drawable is
	 * used below 0.93 and its false drawable at or above it.
	 */
	private void setFeedsAdDrawable(float percent) {
		if (mTitleAdView != null && mTitleAdView.getVisibility() == View.VISIBLE && mTitleAdView.getAdStyleViewControl() != null) {
			AbsAdStyleViewCreater creater = mTitleAdView.getAdStyleViewControl().getCreater();
			if (creater instanceof AdGameViewCreater) {
				AdGameViewCreater mGameCreater = (AdGameViewCreater) creater;
				ImageView mGameAd = mGameCreater.getGifView();
				if (mGameAd == null) {
					return;
				}
				AdCommon adInfo = mTitleAdView.getAdStyleViewControl().getAdInfo();
				if (adInfo == null || adInfo.imageInfo == null || adInfo.iconInfo == null) {
					return;
				}
				if (percent < 0.93f) {
					Drawable normalDrawable = mGameCreater.getDrawable(true);
					if (normalDrawable != null) {
						mGameAd.setImageDrawable(normalDrawable);
					}
				} else {
					Drawable smallDrawable = mGameCreater.getDrawable(false);
					if (smallDrawable != null) {
						mGameAd.setImageDrawable(smallDrawable);
					}
				}
			}
		}
	}

	private void showBottomFeed(AreaInfo curArea) {
		WeatherProvider.getInstance().getWeather(curArea);
	}

	/**
	 * Shows the tips dialog only if it accepted the data, none is present under its tag and the 5
	 * s gate is open. While it shows, TabAdRequestManager is flagged; dismissing clears the flag.
	 */
	private void showCityChangeTips(CityTipsLoc mCityTipsLoc) {
		AreaInfo mLocationArea = MJAreaManager.getLocationArea();
		if (getActivity() == null || mLocationArea == null) {
			return;
		}
		CityTipsShareDialog cityChangeTipsDialog = new CityTipsShareDialog();
		boolean isSet = cityChangeTipsDialog.setDate(mCityTipsLoc, mLocationArea);
		FragmentManager fragmentManager = getChildFragmentManager();
		boolean shouldShow = isSet && !cityChangeTipsDialog.isAdded() && fragmentManager.findFragmentByTag("cityChangeTips") == null;
		if (shouldShow && isFirstCreated) {
			isFirstCreated = false;
			cityChangeTipsDialog.setOnDismissListener(dialog -> TabAdRequestManager.INSTANCE.setShowCityTipsShareDialog(false));
			cityChangeTipsDialog.show(fragmentManager, "cityChangeTips");
			TabAdRequestManager.INSTANCE.setShowCityTipsShareDialog(true);
			EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_TIP_SW);
			mHandler.postDelayed(() -> isFirstCreated = true, 5000);
		}
	}

	/**
	 * One-shot barometer reading for the location city: the first event unregisters the listener
	 * and posts a PressureSensorEventRunnable with the value and the city id captured now.
	 * Preconditions are an added, visible fragment, a barometer, no listener already, a location
	 * area with weather, and a pressure sensor. Message 91 after 10 s unregisters if no reading
	 * came.
	 */
	private void registerPressureSensor() {
		MJLogger.d("TabWeatherFragment", "registerPressureSensor");
		if (!isAdded() || !isVisible() || !DeviceTool.hasBarometer()) {
			return;
		}
		if (mListener != null) {
			return;
		}
		if (!MJAreaManager.hasLocationArea()) {
			return;
		}
		AreaInfo locationArea = MJAreaManager.getLocationArea();
		Weather weather = WeatherProvider.getInstance().getWeather(locationArea);
		if (weather == null || weather.mDetail == null) {
			return;
		}
		final long cityId = weather.mDetail.mCityId;
		MJLogger.d("TabWeatherFragment", "registerPressureSensor has presssure sensor cityID:" + cityId);
		if (mSensorManager == null && getActivity() != null) {
			mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		}
		Sensor sensor = null;
		if (mSensorManager != null) {
			sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
		}
		if (sensor == null) {
			return;
		}
		mListener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				MJLogger.d("TabWeatherFragment", "onSensorChanged pressure:" + event.values[0] + ", cityID:" + cityId);
				unregisterPressureSensor();
				mHandler.post(new PressureSensorEventRunnable(event.values[0], cityId));
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		mSensorManager.registerListener(mListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		// 超时消息
		mHandler.removeMessages(91);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(91), 10 * 1000);
	}

	/**
	 * Stores the wanted visibility and reapplies it with the last title percent.
	 */
	private void setTitleVipTagVisibility(int visibility) {
		if (mTitleVipTag == null) {
			return;
		}
		mTitleVipTagVisibility = visibility;
		checkVipTagShow(mLastPercent);
	}

	/**
	 * Sets only the right margin, truncating the dimension to whole pixels.
	 */
	private void setMargin(View titleVip, float icon) {
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleVip.getLayoutParams();
		layoutParams.rightMargin = ((int) icon);
		titleVip.setLayoutParams(layoutParams);
	}

	/**
	 * Fades a view by its horizontal screen offset: on a 1080 px screen an x of -540 gives alpha
	 * 0.5.
	 */
	private void setViewAlpha(View actionBar) {
		if (actionBar != null) {
			int[] location = new int[2];
			actionBar.getLocationOnScreen(location);
			float x = Math.abs(location[0]) / (float) mScreenWidth;
			actionBar.setAlpha(1 - x);
		}
	}

    /********************************************************* 广告处理  ************************************************************/

    private void showDynamicEgg(String skeletonResPath, boolean isLocalIntallPushInfo, boolean isDefaultConfig, final String areaCode,
                                SkeletonAdType type, AdBoneAnimationData skeletonAdBgData, AreaInfo areaInfo) {
        // Requires an area and a current page with data. The folder must hold an egg subfolder
        // with 3 and a scene subfolder with 5 asset files (see getLocalAdPath); a missing or empty
        // folder hides the skeleton, incomplete subfolders just return. If the bridge already
        // plays both paths for the area nothing reloads. Eggs clicked away earlier load with
        // isNeedShow false. Callbacks hide on failure, report the show, update tags on the main
        // thread and install click handling.
        if (areaInfo == null) {
            MJLogger.d("zdxnewbg", "areaInfo 不展示广告");
            return;
        }
        if (getCurrentPageView() == null || !getCurrentPageView().weatherUIHasData()) {
            MJLogger.d("zdxnewbg", "天气数据为空，NA页面不展示广告");
            return;
        }

        File resFile = new File(skeletonResPath);
        if (!resFile.exists() || !resFile.isDirectory()) {
            MJLogger.d("zdxnewbg", "path File doesn't exist");
            hideAdSkeleton(type);
            return;
        }
        File[] skeletonAdFiles = resFile.listFiles();
        if (skeletonAdFiles == null || skeletonAdFiles.length <= 0) {
            MJLogger.d("zdxnewbg", "path File is empty");
            hideAdSkeleton(type);
            return;
        }
        String tueEggPath = "";
        String sceneMainPath = "";
        // 遍历skeletonAdFiles

        for (File subFile : skeletonAdFiles) {
            if (subFile == null) {
                continue;
            }
            if (subFile.getAbsolutePath().endsWith("egg") && subFile.isDirectory()) {
                tueEggPath = getLocalAdPath(subFile, false);
            } else if (subFile.getAbsolutePath().endsWith("scene") && subFile.isDirectory()) {
                sceneMainPath = getLocalAdPath(subFile, true);
            }
        }
        if (TextUtils.isEmpty(tueEggPath) || TextUtils.isEmpty(sceneMainPath)) {
            return;
        }
        // 桥接获取
        adEggBridge = MJSceneManager.getInstance().getSkeletonAdBgBridge();
        if (adEggBridge == null) {
            return;
        }
        // 已经显示，正在显示，就 返回
        MJLogger.v("zdxnewbg", "----ad egg state ");
        String[] mCurrentPlayAnimation = adEggBridge.getCurrentPlayAnimation(areaInfo);
        // The playing paths must contain both new paths for the load to be skipped; a single match
        // still reloads.
        if (mCurrentPlayAnimation.length >= 2) {
            ArrayList<String> scenePaths = new ArrayList<>(Arrays.asList(mCurrentPlayAnimation));
            if (scenePaths.contains(tueEggPath) && scenePaths.contains(sceneMainPath)) {
                MJLogger.d("zdxnewbg", "----ad egg return  " + tueEggPath + "    " + sceneMainPath);
                return;
            }
        }
        // 点击后消失且已被点击过的彩蛋不再展示
        boolean isNeedShow = true;
        if (type == SkeletonAdType.EGG) {
            if (commonAdControl != null && commonAdControl.getAdInfo() != null && commonAdControl.getAdInfo().is_disappear == 1
                && (AdParams.idForRemovedEggs.contains(commonAdControl.getAdInfo().id))) {
                isNeedShow = false;
                MJLogger.v("zdxnewbg", "  c彩蛋，此次不在展示 ");

            }
        } else if (skeletonAdBgData != null && skeletonAdBgData.isDisappearAfterclick == 1) {//消失位新背景
            // The removed-key is the ad id followed by the city id as text, so id 12 in city 101
            // gives "12101".
            if (AdParams.idForRemovedNewBgEggsStr.contains("" + skeletonAdBgData.id + (areaInfo != null ? areaInfo.cityId : ""))) {
                isNeedShow = false;
                MJLogger.v("zdxnewbg", "  新背景广告位彩蛋展示过并点击消失了，此次不在展示 ");
            }
        }
        SkeletonAdBgResourceWrapper mSkeletonAdBgResourceWrapper = new SkeletonAdBgResourceWrapper(areaInfo, tueEggPath, sceneMainPath, eggId,
                                                                                                   isLocalIntallPushInfo, type, areaCode,
                                                                                                   isNeedShow, isDefaultConfig);
        adEggBridge.loadSkeletonResource(mSkeletonAdBgResourceWrapper, new MainSkeletonAdBgCallBack(new SkeletonAdBgCallBack() {
            @Override
            public void onLoadResourceSuccess(long l) {
                MJLogger.d("TabWeatherFragment", "onLoadResourceSuccess success");
            }

            @Override
            public void onLoadResourceFailed(long l, @NotNull Exception e) {
                MJLogger.d("TabWeatherFragment", "onLoadResourceFailed");
                hideAdSkeleton(type);
            }

            @Override
            public void onPlaySuccess(long l) {
                if (commonAdControl != null) {
                    commonAdControl.recordShow();
                }
                MJLogger.d("TabWeatherFragment", "onPlaySuccess success");
                if (mHandler == null) {
                    // Posting below needs mHandler; when none exists yet one is created here.
                    mHandler = new MyHandler(TabWeatherFragment.this);
                }
                if (mHandler != null) {
                    mHandler.post(() -> {
                        if (type == SkeletonAdType.EGG) {
                            if (mLlAdBgSign != null) {
                                mLlAdBgSign.clearAnimation();
                                mLlAdBgSign.setVisibility(View.GONE);
                            }
                            if (mIvAdBgSignClick != null) {
                                mIvAdBgSignClick.setVisibility(View.GONE);
                                mIvAdBgSignClick.setClickable(false);
                            }
                        } else if (type == SkeletonAdType.NEW_BACKGROUND) {
                            if (skeletonAdBgData != null) {
                                doShowTag(skeletonAdBgData);
                            }
                        }
                    });
                }
                // Clicks report through the ad control; for disappear-after-click ads the egg is
                // removed on the main thread and the id, or id-plus-city key, is remembered so
                // later loads pass isNeedShow false.
                adEggBridge.setOnClickListener(areaInfo, id -> {
                    if (type == SkeletonAdType.EGG) {
                        if (commonAdControl != null) {
                            commonAdControl.setClick(null, adIntentParamsDelegate);
                            if (commonAdControl.getAdInfo() != null && commonAdControl.getAdInfo().is_disappear == 1 && mHandler != null) {
                                mHandler.post(() -> {
                                    adEggBridge.removeAdBgEgg(areaInfo);
                                    if (commonAdControl != null && commonAdControl.getAdInfo() != null &&
                                        !AdParams.idForRemovedEggs.contains(commonAdControl.getAdInfo().id)) {
                                        AdParams.idForRemovedEggs.add(commonAdControl.getAdInfo().id);
                                    }
                                });
                            }
                        }
                    } else if (type == SkeletonAdType.NEW_BACKGROUND && skeletonAdBgData != null) {
                        AdNewBgControl mAdNewBgControl = new AdNewBgControl(getActivity());
                        mAdNewBgControl.setAdInfo(skeletonAdBgData);
                        mAdNewBgControl.setClick();
                        if (skeletonAdBgData.isDisappearAfterclick == 1 && mHandler != null) {
                            mHandler.post(() -> {
                                adEggBridge.removeAdBgEgg(areaInfo);
                                if (skeletonAdBgData != null &&
                                    !AdParams.idForRemovedNewBgEggsStr.contains(
                                        "" + skeletonAdBgData.id + (areaInfo != null ? areaInfo.cityId : ""))) {
                                    AdParams.idForRemovedNewBgEggsStr.add(
                                        "" + skeletonAdBgData.id + (areaInfo != null ? areaInfo.cityId : ""));
                                }
                            });
                        }

                    }
                });
            }

            @Override
            public void onPlayFailed(long l, @NotNull Exception e) {
                MJLogger.d("TabWeatherFragment", "onPlayFailed");
                hideAdSkeleton(type);
            }
        }));
    }

    /**
     * 每日天气事件弹窗
     */
    private void showEveryWeatherDialog(String title, String describe) {
        // Posting OtherWeatherDialogEvent reaches this fragment's own onSplashDismissEvent, which
        // cancels the blocking dialog; TabAdRequestManager stays flagged until this dialog is
        // dismissed.
        if (getActivity() == null) {
            return;
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_everyday_weather_dialog, null);
        Dialog dialog = new Dialog(getActivity(), R.style.WidgetTheme_Dialog);
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                      ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvTitle = (TextView)contentView.findViewById(R.id.tv_everyday_title);
        TextView tvDescribe = (TextView)contentView.findViewById(R.id.tv_everyday_describe);
        ImageView ivSetting = (ImageView)contentView.findViewById(R.id.iv_everyday_setting);
        TextView btnKnow = (TextView)contentView.findViewById(R.id.btn_everyday_know);
        tvTitle.setText(title);
        tvDescribe.setText(describe);
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                intent.setData(Uri.parse("setting_item_message"));
                startActivity(intent);
            }
        });
        btnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(dialogInterface -> TabAdRequestManager.INSTANCE.setShowEveryDayEventDialog(false));
        dialog.show();
        Bus.getInstance().post(new OtherWeatherDialogEvent());
        TabAdRequestManager.INSTANCE.setShowEveryDayEventDialog(true);
    }

    /**
     * feeds 吸顶时在标题栏下方弹出引导提示
     */
    private void showFeedsPopupwindow(View view) {
        // Only while the feeds title is active; the guide is anchored at the view's screen
        // position.
        if (!isFeeds) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        mFeedsToast = GuideShowManager.showFeedGuideView(location, AppDelegate.getAppContext());
    }

    /*********************************************************  气泡逻辑  ************************************************************/
    private void showNewBgAdTag(@NotNull AdBoneAnimationData adData) {
        //根据 设计图 设置气泡动画位置
        float ratio = (DeviceTool.getScreenWidth() * 1f) / 750;// 缩放比
        // Coordinates come from a 750-unit-wide design and are scaled to the screen. Example: a
        // 1080 px screen gives ratio 1.44; coordinateX 100 gives leftMargin 144 and coordinateY
        // 200 gives bottomMargin (200 - 68) × 1.44 ≈ 190. The bubble is 40 dp high and aligned to
        // the parent's bottom.
        final int tagLeft = (int)(adData.coordinateX * ratio);
        // 68 为气泡偏差值
        final int tagBottom = (int)((adData.coordinateY - 68f) * ratio);//动画气泡左下角应该距离屏幕下方的间距，即 bottomMargin

        if (tvNewBgTag != null) {
            tvNewBgTag.setText(adData.tagContent);
        }
        // 气泡高度 40dp
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DeviceTool.dp2px(
                40f));
        params.bottomMargin = tagBottom;
        params.leftMargin = tagLeft;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        MJLogger.v("zdxnewbg", "         top- " + params.topMargin + "   scale- " + ratio);
        llNewBgTag.setLayoutParams(params);
        // 是否可点击
        if (ivNewBgTagClick != null) {
            if (adData.isClickable) {
                // Posted so the bubble has been measured with its new text before the click target
                // copies its size and margins.
                ivNewBgTagClick.post(() -> {
                    ivNewBgTagClick.setClickable(true);
                    ivNewBgTagClick.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)ivNewBgTagClick.getLayoutParams();
                    params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params1.bottomMargin = tagBottom;
                    params1.leftMargin = tagLeft;
                    params1.height = llNewBgTag.getHeight();
                    params1.width = llNewBgTag.getWidth();
                    ivNewBgTagClick.setLayoutParams(params1);//动画气泡左下角应该距离屏幕下方的间距，即 bottomMargin
                });
            } else {
                ivNewBgTagClick.setVisibility(View.GONE);
                ivNewBgTagClick.setClickable(false);
            }
        }
    }

    /**
     * 切换普通标题栏和 feeds 吸顶标题栏
     */
    private void showTitle(boolean isFeeds) {
        // The drag button shows only outside feeds mode, with no tab ad request and no blocking
        // dialog showing; leaving feeds also hides the stay-cord ad. Repeating the current state
        // stops there. Leaving feeds closes the guide and counts a pending top-banner increase;
        // entering feeds requests the stay-cord ad. The status bar is recoloured and the feeds
        // title slides in over 200 ms or is reset hidden.
        getMainFragment();
        int visibility;
        if (!isFeeds && !TabAdRequestManager.INSTANCE.isTabAdRequest()) {
            if (mAdBlockDialog == null || !mAdBlockDialog.isShowing()) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
        } else {
            visibility = View.GONE;
        }
        mDragFloatButton.setVisibility(visibility);
        if (!isFeeds) {
            if (mainFeedStayCord != null && mainFeedStayCord.getVisibility() == View.VISIBLE) {
                MJLogger.v("zdxstaycord", "    feed 不再吸顶，隐藏拉绳子广告 ");
                mainFeedStayCord.setVisibility(View.GONE);
            }
        }
        if (isFeeds == this.isFeeds) {
            return;
        }
        this.isFeeds = isFeeds;
        if (!isFeeds) {
            dismissFeedsPop();
            MojiAdPreference preference = new MojiAdPreference();
            if (preference.getMainFeedTopBannerFrequencyIncrease()) {
                long increaseTime = preference.getMainFeedTopBannerFrequencyIncreaseTime();
                // 同一天内累加次数，否则重新计数
                if ((int)(System.currentTimeMillis() / 86400000L) == (int)(increaseTime / 86400000L)) {
                    preference.setMainFeedTopBannerFrequency(preference.getMainFeedTopBannerFrequency() + 1);
                } else {
                    preference.setMainFeedTopBannerFrequency(1);
                }
                preference.setMainFeedTopBannerFrequencyIncrease(false);
            }
        } else {
            MJLogger.v("zdxstaycord", "    拉绳子广告位请求   feed变为吸顶状态");
            updateFeedStayCord();
        }
        if (this.isFeeds) {
            mIvStatusBar.setBackgroundColor(0xFF4A90E2);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && mLastPercent > 0.93f) {
            mIvStatusBar.setBackgroundColor(0xFF323232);
        } else {
            mIvStatusBar.setBackgroundColor(0x00000000);
        }
        // The normal title height is the slide distance: at animated value 0.25 and height 200 the
        // feeds title sits 150 px down at alpha 0.25.
        final int height = mNormalTitle.getHeight();
        if (!this.isFeeds) {
            if (mValueAnimator != null) {
                mValueAnimator.cancel();
            }
            mFeedsTitle.setAlpha(0f);
            mFeedsTitle.setTranslationY(height);
            mFeedsTitle.setVisibility(View.GONE);
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_FEEDS_HOMEPAGE_SEARCH_SW);
            mFeedsTitle.setVisibility(View.VISIBLE);
            if (mValueAnimator == null) {
                mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
            } else {
                // Old listeners are removed before re-adding; otherwise each entry would stack
                // another update and end listener.
                mValueAnimator.removeAllUpdateListeners();
                mValueAnimator.removeAllListeners();
                mValueAnimator.cancel();
            }
            mValueAnimator.setDuration(200L);
            mValueAnimator.addUpdateListener(animation -> {
                float value = (Float)animation.getAnimatedValue();
                mFeedsTitle.setAlpha(value);
                float distance = height;
                mFeedsTitle.setTranslationY(distance - value * distance);
            });
            mValueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    showFeedsPopupwindow(mFeedsTitle.findViewById(R.id.iv_feed_title_back));
                }
            });
            mValueAnimator.start();
        }
    }

    /**
     * Uses the activity's content resolver; nothing happens once detached.
     */
    private void unregisterObserver() {
        if (getActivity() != null) {
            getActivity().getContentResolver().unregisterContentObserver(mWeatherObserver);
        }
    }

    /**
     * Clearing mListener lets registerPressureSensor register again, which message 92 relies on.
     */
    private void unregisterPressureSensor() {
        MJLogger.d("TabWeatherFragment", "unregisterPressureSensor");
        if (mListener == null || mSensorManager == null) {
            return;
        }
        MJLogger.d("TabWeatherFragment", "unregisterPressureSensor unregister");

        mSensorManager.unregisterListener(mListener);
        mListener = null;
    }

    /**
     * 更新当前页面天气
     */
    private void updateCurPageView(WeatherPageView pageView, WeatherUpdater.UPDATE_TYPE updateType) {
        // No refresh for a missing page or one already updating or retrying.
        if (pageView == null || isInUpdateState(pageView)) {
            return;
        }
        MJLogger.d("tonglei", "updateCurCity: " + pageView.getCityArea());
        pageView.doRefresh(false, updateType);
    }

    /**
     * 权限改变后刷新当前城市天气
     **/
    private void updateCurPageViewAfterPermissionChange() {
        // Forces a refresh of the current page unless it is updating or retrying.
        WeatherPageView curPageView = getCurrentPageView();
        if (curPageView == null || isInUpdateState(curPageView)) {
            return;
        }
        MJLogger.d("tonglei", "updateCurCity: " + curPageView.getCityArea());
        curPageView.doRefresh(true, null);
    }

    /**
     * Returns unless attached and user-visible; a missing state counts as NORMAL. Title text: a
     * Chinese-language location area uses the weather address, weather resType "1" uses
     * location_somewhere, otherwise cityName; location areas get the pin. NORMAL goes through
     * saveCurrentDate for the parent city; other states show the icon with empty text first. Each
     * state then sets text, colour, icon, retry guide and abnormal arrow, and an empty text hides
     * the line at the end.
     */
    private void updateTitleBar() {
        if (getActivity() == null || this.isDetached() || !isAdded() || !getUserVisibleHint()) {
            MJLogger.i("TabWeatherFragment", "updateTitleBar fragment not visible, return");
            return;
        }


        MJLogger.i("TabWeatherFragment", "updateTitleBar mCurArea:" + mCurArea);
        if (mCurArea != null && mCurArea.cityName != null) {
            CITY_STATE normal = CITY_STATE.NORMAL;
            CITY_STATE tempState = mCityStates.get(mCurArea.getCacheKey());
            if (tempState != null) {
                normal = tempState;
            }
            MJLogger.i("TabWeatherFragment", "updateTitleBar state:" + normal);
            String temp = "";
            Weather h = WeatherProvider.getInstance().getWeather(mCurArea);
            if (h != null && h.mDetail != null && h.mDetail.mCondition != null)
                temp = getTemperature(h.mDetail.mCondition.mTemperature);

            StringBuilder tmpSB = new StringBuilder();
            tmpSB.append(temp);
            tmpSB.append(" ");
            tmpSB.append(mCurArea.cityName);
            String des = tmpSB.toString();
            boolean isForeignLanguage = (SettingCenter.getInstance().getCurrentLanguage() != ELanguage.CN);
            if (mCurArea.isLocation && !isForeignLanguage) {
                setAddressInfo();
            } else {
                if (h != null && h.mDetail != null && "1".equalsIgnoreCase(h.mDetail.resType) && !TextUtils.isEmpty(h.mDetail.mCityName)) {
                    tvAreaName.setText(DeviceTool.getStringById(R.string.location_somewhere, h.mDetail.mCityName));
                } else {
                    tvAreaName.setText(mCurArea.cityName);
                }
                tvAreaName.post(() -> tvAreaName.requestLayout());
            }
            if (mCurArea.isLocation) {
                addLocationFlagAppendAddressInfo();
            } else {
                clearLocationFlag();
            }
            if (normal == CITY_STATE.NORMAL) {
                saveCurrentDate(h);
            } else {
                llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                ivStatusIcon.setVisibility(View.VISIBLE);
                tvStatus.setText("");
            }
            // Any state other than NORMAL and NET_UNAVIABLE, UPDATE and SUCCESS included, becomes
            // NO_NET when the device is offline; an update running when the network drops shows
            // the network failure text.
            if (normal != CITY_STATE.NORMAL && normal != CITY_STATE.NET_UNAVIABLE) {
                if (!DeviceTool.isConnected()) {
                    normal = CITY_STATE.NO_NET;
                }
            }
            switch (normal) {
                case NORMAL: {
                    tvStatus.setTextColor(0xccffffff);
                    checkStatusColor(mLastPercent);
                    ivStatusIcon.clearAnimation();
                    rlAbnormalArrowLayout.setVisibility(View.GONE);
                    ((MainActivity) getActivity()).showRetryGuide(normal);
                }
                break;
                case UPDATE: {
                    ivStatusIcon.setImageResource(R.drawable.weather_updating);
                    tvStatus.setTextColor(0xccffffff);
                    checkStatusColor(mLastPercent);
                    if (mUpdateAnimation == null) {
                        mUpdateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.weather_updating);
                    }
                    ivStatusIcon.startAnimation(mUpdateAnimation);
                    tvStatus.setText(R.string.activity_refresh_title_text);
                    rlAbnormalArrowLayout.setVisibility(View.GONE);
                }
                break;
                case RETRY: {
                    tvStatus.setTextColor(0xccffffff);
                    checkStatusColor(mLastPercent);
                    tvStatus.setText(R.string.weather_update_retry);
                    rlAbnormalArrowLayout.setVisibility(View.GONE);
                }
                break;
                // The shown time prefers the location's short-range data when it has a percent, is
                // under two hours old and its update flag is set; else the condition's update
                // time, else the weather's own. Without weather the current time is shown.
                case SUCCESS: {
                    Weather weather = WeatherProvider.getInstance().getWeather(mCurArea);
                    Date date = new Date();
                    if (weather != null) {
                        if (weather.isLocation()
                                && weather.mDetail != null
                                && weather.mDetail.mShortData != null
                                && weather.mDetail.mShortData.percent != null
                                && System.currentTimeMillis() - weather.mDetail.mShortData.timestamp < 2 * 60 * 60 * 1000L
                                && mProcessPrefer.getShortDataUpdateStatus()) {
                            date.setTime(weather.mDetail.mShortData.timestamp);
                        } else {
                            if (weather.mDetail != null && weather.mDetail.mCondition != null) {
                                date.setTime(weather.mDetail.mCondition.mUpdatetime);
                            } else {
                                date.setTime(weather.mUpdatetime);
                            }
                        }
                    }
                    tvStatus.setText(String.format("%s%s%s",
                            getString(R.string.update_success), DateFormatTool.formatTime(date),
                            getString(R.string.publish)));
                    ivStatusIcon.setImageResource(R.drawable.weather_update_success);
                    tvStatus.setTextColor(0xccffffff);
                    checkStatusColor(mLastPercent);
                    ivStatusIcon.clearAnimation();
                    ((MainActivity) getActivity()).showRetryGuide(normal);
                    rlAbnormalArrowLayout.setVisibility(View.GONE);
                    if (weather != null) {
                        showBottomFeed(mCurArea);
                    }
                }
                break;
                case FAIL: {
                    llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                    ivStatusIcon.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(0xccf1b948);
                    tvStatus.setText(R.string.weather_update_fail);
                    ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                    ivStatusIcon.clearAnimation();
                    ((MainActivity) getActivity()).showRetryGuide(normal);
                    rlAbnormalArrowLayout.setVisibility(View.GONE);
                }
                break;
                // States with the abnormal arrow visible are the ones onClick explains with a
                // network or GPS page, plus TIME_OUT, which only logs there.
                case LOCATION_FAIL: {
                    llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                    ivStatusIcon.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(0xccf1b948);
                    tvStatus.setText(R.string.weather_update_location_fail);
                    ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                    ivStatusIcon.clearAnimation();
                    ((MainActivity) getActivity()).showRetryGuide(normal);
                    rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                }
                break;
                case LOCATION_CLOSE: {
                    llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                    ivStatusIcon.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(0xccf1b948);
                    tvStatus.setText(R.string.weather_update_location_close);
                    ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                    ivStatusIcon.clearAnimation();
                    ((MainActivity) getActivity()).showRetryGuide(normal);
                    rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                }
                break;
                case NET_UNAVIABLE: {
                    llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                    ivStatusIcon.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(0xfff1b948);
                    tvStatus.setText(R.string.network_unaviable);
                    ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                    ivStatusIcon.clearAnimation();
                    ((MainActivity) getActivity()).showRetryGuide(normal);
                    rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                }
                break;
                case NO_NET: {
                    llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                    ivStatusIcon.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(0xfff1b948);
                    tvStatus.setText(R.string.weather_update_net_fail);
                    ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                    ivStatusIcon.clearAnimation();
                    ((MainActivity) getActivity()).showRetryGuide(normal);
                    rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                }
                break;
                case PERMISSION_FAIL: {
                    llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                    ivStatusIcon.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(0xccf1b948);
                    tvStatus.setText(R.string.weather_update_location_per);
                    ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                    ivStatusIcon.clearAnimation();
                    ((MainActivity) getActivity()).showRetryGuide(normal);
                    rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                }
                break;
                case SERVER_ERROR: {
                    llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                    ivStatusIcon.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(0xccf1b948);
                    tvStatus.setText(R.string.weather_update_server_error);
                    ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                    ivStatusIcon.clearAnimation();
                    ((MainActivity) getActivity()).showRetryGuide(normal);
                    rlAbnormalArrowLayout.setVisibility(View.GONE);
                }
                break;
                case TIME_OUT: {
                    llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                    ivStatusIcon.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(0xccf1b948);
                    tvStatus.setText(R.string.network_exception);
                    ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                    ivStatusIcon.clearAnimation();
                    ((MainActivity) getActivity()).showRetryGuide(normal);
                    rlAbnormalArrowLayout.setVisibility(View.VISIBLE);
                }
                break;
                case SERVER_NO_DATA: {
                    llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                    ivStatusIcon.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(0xccf1b948);
                    tvStatus.setText(R.string.server_no_data);
                    ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                    ivStatusIcon.clearAnimation();
                    ((MainActivity) getActivity()).showRetryGuide(normal);
                    rlAbnormalArrowLayout.setVisibility(View.GONE);
                }
                break;
                // ACCURACY_LOW is the one failure state here that does not call showRetryGuide.
                case ACCURACY_LOW: {
                    llWeatherUpdateStatus.setVisibility(View.VISIBLE);
                    ivStatusIcon.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(0xccf1b948);
                    tvStatus.setText(R.string.accuracy_low);
                    ivStatusIcon.setImageResource(R.drawable.weather_update_fail);
                    ivStatusIcon.clearAnimation();
                    rlAbnormalArrowLayout.setVisibility(View.GONE);
                }
                break;
            }
        }
        updateTitleStatusViewVisibility();
    }

    /**
     * Requests the game-gate ad for the current city (-1 without one). When visible the title is
     * relaid out and, for the game creator, the ad image loads into its false target and the icon,
     * when present, into its true target; when gone the title is relaid out without it.
     */
    private void updateTitleAd() {
        if (mTitleAdView != null) {
            MJLogger.d("zdxcityid", " ----游戏入口请求-- " + (mCurArea == null ? -1 : mCurArea.cityId));
            mTitleAdView.updateAdData(mCurArea != null ? mCurArea.cityId : -1, new AbsCommonViewVisibleListenerImpl(mTitleAdView) {
                @Override
                public void onAdCommonViewVisible() {
                    mTitleAdView.setVisibility(View.VISIBLE);
                    relayoutTitle();
                    if (mTitleAdView.getAdStyleViewControl() == null)
                        return;
                    AbsAdStyleViewCreater creater = mTitleAdView.getAdStyleViewControl().getCreater();
                    if (!(creater instanceof AdGameViewCreater)) {
                        return;
                    }
                    MojiAdData adInfo = mTitleAdView.getAdStyleViewControl().getAdInfo();
                    if (adInfo == null || adInfo.imageInfo == null || adInfo.iconInfo == null)
                        return;
                    Picasso.get()
                            .load(adInfo.imageInfo.imageUrl)
                            .into(((AdGameViewCreater) creater).getDrawableTarget(false));
                    if (TextUtils.isEmpty(adInfo.iconInfo.iconUrl))
                        return;
                    Picasso.get()
                            .load(adInfo.iconInfo.iconUrl)
                            .into(((AdGameViewCreater) creater).getDrawableTarget(true));

                }

                @Override
                public void onAdCommonViewGone(MojiAdGoneType goneType) {
                    mTitleAdView.setVisibility(View.GONE);
                    relayoutTitle();
                }
            }, AdCommonInterface.AdPosition.POS_GAME_GATE);
        }
    }

    //刷新底部信息流未归位页广告
    private void updateFeedStayCord() {
        // Requests the feed stay-cord ad for the current city. When visible it is placed as a 30
        // dp square at the top right, 52 dp from the right edge and 8 dp below the status bar, and
        // its show is recorded.
        MJLogger.v("zdxstaycord","    拉绳子广告位请求  "+(mCurArea != null ? mCurArea.cityId : -1));
        if (mainFeedStayCord != null) {
            mainFeedStayCord.updateAdData(mCurArea != null ? mCurArea.cityId : -1, new AbsCommonViewVisibleListenerImpl(mainFeedStayCord) {
                @Override
                public void onAdCommonViewVisible() {
                    MJLogger.v("zdxstaycord","    拉绳子广告位 onAdCommonViewVisible  ");
                    RelativeLayout.LayoutParams params =
                            new RelativeLayout.LayoutParams(DeviceTool.dp2px(30), DeviceTool.dp2px(30));
                    params.topMargin = DeviceTool.getStatusBarHeight() +
                            DeviceTool.dp2px(8);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.rightMargin=DeviceTool.dp2px(52);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP );
                    mainFeedStayCord.setLayoutParams(params);
                    mainFeedStayCord.recordShow(true,false);
                    mainFeedStayCord.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAdCommonViewGone(MojiAdGoneType goneType) {
                    MJLogger.v("zdxstaycord","    拉绳子广告位 onAdCommonViewVisible ");
                    mainFeedStayCord.setVisibility(View.GONE);
                }
            }, AdCommonInterface.AdPosition.POS_FRONT_PAGE_FEED_STAY_CORD);
        }

    }

    /**
     * 标题栏运营位入口
     */
    private void updateTitleOperationEntrance() {
        // Fetches the title VIP event on the IO thread, waiting 500 ms first when no area is set
        // and retrying once after 500 ms if empty. With a picture it shows the entry, stores the
        // event as the view tag for onClick and loads normal and white icons. The corner tag
        // appears only when its URL differs from the one stored when the entry was last clicked.
        // Without a picture the entry is hidden and loads cancelled.
        new MJAsyncTask<Void, Void, OperationEvent>(ThreadPriority.LOW) {

            @Override
            protected void onPostExecute(OperationEvent operationEvent) {
                super.onPostExecute(operationEvent);
                if (operationEvent != null && !TextUtils.isEmpty(operationEvent.picture_path)) {
                    // The show event is logged only on the transition to visible, not on every
                    // refresh.
                    if (mTitleVip.getVisibility() != View.VISIBLE) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_WEATHERHOME_ENTRANCE_SW);
                    }
                    mTitleVip.setVisibility(View.VISIBLE);
                    relayoutTitle();
                    mTitleVip.setTag(operationEvent);
                    Picasso.get().load(operationEvent.picture_path).into(getVipDownloadTarget(false));

                    if (!TextUtils.isEmpty(operationEvent.white_picture_path)) {
                        Picasso.get().load(operationEvent.white_picture_path).into(getVipDownloadTarget(true));
                    }
                    ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> entranceRegionResList = operationEvent.entrance_res_list;
                    if (entranceRegionResList != null && !entranceRegionResList.isEmpty()) {
                        MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entranceResListBean = operationEvent.entrance_res_list.get(0);
                        if (entranceResListBean != null && !mProcessPrefer.getVipFrameTagUrl().equals(entranceResListBean.corner_picture_path)) {
                            setTitleVipTagVisibility(View.VISIBLE);
                            Picasso.get().load(entranceResListBean.corner_picture_path).into(mTitleVipTag);
                        } else {
                            setTitleVipTagVisibility(View.GONE);
                        }
                    } else {
                        setTitleVipTagVisibility(View.GONE);
                    }
                } else {
                    mTitleVip.setVisibility(View.GONE);
                    cancelVipTarget();
                    setTitleVipTagVisibility(View.GONE);
                    relayoutTitle();
                }
            }

            @Override
            protected OperationEvent doInBackground(Void... voids) {
                if (mCurArea == null) {
                    //当前城市还未就绪时稍等再取
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                OperationEventPosition first = new OperationEventPosition(mCurArea == null ? -1 : mCurArea.cityId, OperationEventPage.P_WEATHER_MAIN,
                        OperationEventRegion.R_MAIN_TITLE_VIP);
                OperationEvent result = OperationEventManager.getInstance().getEventByPosition(first);
                if (result != null) {
                    return result;
                } else {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    OperationEventPosition second = new OperationEventPosition(mCurArea == null ? -1 : mCurArea.cityId, OperationEventPage.P_WEATHER_MAIN,
                            OperationEventRegion.R_MAIN_TITLE_VIP);
                    result = OperationEventManager.getInstance().getEventByPosition(second);
                    return result;
                }

            }
        }.execute(ThreadType.IO_THREAD);
    }

    //状态文字为空时隐藏状态布局
    private void updateTitleStatusViewVisibility() {
        // Blank or whitespace-only status text hides the line; otherwise it shows and the city
        // container relays out a frame later to fit it.
        if (tvStatus == null || llWeatherUpdateStatus == null) {
            return;
        }
        CharSequence content = tvStatus.getText();
        if (content == null || StringsKt.isBlank(content)) {
            llWeatherUpdateStatus.setVisibility(View.GONE);
        } else {
            llWeatherUpdateStatus.setVisibility(View.VISIBLE);
            llCityAndStreetName.post(() -> llCityAndStreetName.requestLayout());
        }
    }

    /**
     * 不同页面透传相应的生命周期方法
     */
    private void weatherPageViewCallback() {
        // Enters the current page and exits the previously entered one, so moving from A to B
        // calls B.onEnter then A.onExit; entering the same page again sends no exit.
        WeatherPageView pageView = getCurrentPageView();
        if (null != pageView) {
            pageView.onEnter();
            pageView.setIsCurrentFragment(true);

            if (mLastPageView != null && mLastPageView != pageView) {
                mLastPageView.onExit();
                mLastPageView.setIsCurrentFragment(false);
            }
            mLastPageView = pageView;
            pageView.eventFeedbackEntranceShow();
        }
    }

    /**
     * Scrolls the page to top, then refreshes it unless it is already updating.
     */
    private void weatherTabClickPermission(boolean isByKeyEvent, WeatherPageView pageView, WeatherUpdater.UPDATE_TYPE fromFlag) {

        if (pageView == null) {
            return;
        }
        pageView.scrollToTop(isByKeyEvent);
        updateCurPageView(pageView, fromFlag);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateTopTitleBg(UpdateTopTabEvent event) {

        // Marks the title as updated; an empty URL clears the image, a URL loads it while
        // attached.
        if (event != null && mTitleAdImageView != null) {
            titleIsUpdate = true;
            if (TextUtils.isEmpty(event.mImageUrl)) {
                mTitleAdImageView.setImageBitmap(null);
            } else if (getActivity() != null) {
                Picasso.get().load(event.mImageUrl).into(mTitleAdImageView);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adUpdateRecyclerViewEvent(AdUpdateRecyclerViewEvent event) {
        MJLogger.d("bugfix", "adUpdateRecyclerViewEvent-");
        mLastPageView.requestLayout();
    }

    /**
     * Only a true flag reloads the new-background ad for the current area; message 77 passes false
     * for city-change requests, which makes this call do nothing.
     */
    public void changeAdBg(boolean ifLoadNewbg) {

        MJLogger.v("zdxnewbg", " changeAdBg   ifLoadNewbg- " + ifLoadNewbg);
        if (ifLoadNewbg) {
            if (null == adNewBgPresenter) {
                adNewBgPresenter = new AdNewBgPresenter(this);
            }
            adNewBgPresenter.loadAdData(mCurArea);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeBgAd(WeatherBgAdSwitchEvent event) {
        if (null == adNewBgPresenter) {
            adNewBgPresenter = new AdNewBgPresenter(this);
        }
        MJLogger.v("zdxnewbg", " changeAdBg   changeBgAd- ");
        adNewBgPresenter.loadAdData(mCurArea);

    }


    public void changeVideoState(boolean start) {
        if (getCurrentPageView() != null) {
            getCurrentPageView().crystalAdControl(start);
        }
    }

    /**
     * 监听网络变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectivityChange(ConnectivityChangeEvent event) {
        // Only a current page whose state is a failure is retried, through weatherTabClick.
        WeatherPageView pageView = getCurrentPageView();
        MJLogger.d("TabWeatherFragment", "connectivityChange");
        if (pageView != null) {
            CITY_STATE status = mCityStates.get(pageView.getCityArea().getCacheKey());
            if (status != null) {
                if (status.isFail()) {
                    weatherTabClick(false, null);
                }
            }
        }
    }

    //回收掉主页截图时产生的bitmap
    public void destroyShareBitmap() {
        // Drops the title bar's drawing cache and the page's share bitmap after a share.
        if (null != mainTitleBar) {
            mainTitleBar.destroyDrawingCache();
        }
        WeatherPageView pageView = getCurrentPageView();
        if (null != pageView) {
            pageView.destroyShareBitmap();
        }
    }

    public void disPatchScroll(WeatherPageView view, int dx, int dy) {
        mAreaWeatherAdapter.disPatchScroll(view, dx, dy);
    }

    /**
     * Runs after a city is added: flags the next page selection, resets list scroll, rebuilds
     * pages, pauses other pages' videos, resets both title alphas and hides the avatar before
     * switching the scene. The page then gets its ad, card and events; the short banner event
     * fires here only when no laid-out view exists at currentAreaIndex.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAddAreaWeather(AddCityEvent event) {
        MJLogger.i("TabWeatherFragment", "eventAddAreaWeather");
        mIsAddCity = true;
        IndexListView.resetScrollPosition();
        recreateWeatherFragments();
        checkVideo();
        setTitleAlpha(1.0f);
        setTitleAdAlpha(1.0f);
        AvatarSkin.getInstance().hideAvatar();

        WeatherPageView pageView = getCurrentPageView();
        changeSceneByEvent(getCurrentIndex());
        if (pageView != null) {
            pageView.eventFeedbackEntranceShow(event.areaInfo);
            MJLogger.d("zdxbgv22", "请求updateWeatherAd  33");
            pageView.updateWeatherAd(false);
            pageView.updateWeatherCard(event.areaInfo, false);
            pageView.eventFeedCard();
            pageView.eventMainPage();
            if (getPageViewByPosition(currentAreaIndex) == null) {
                pageView.eventShortBannerShow();
            }
        }
        getActivity();
    }

    /**
     * Takes the event's position as the new index without reading the manager. Pages are notified
     * 200 ms later so the adapter rebind has finished, and message 55 refreshes the notification
     * after 1.5 s.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAreaManagementChange(ChangeCityEvent event) {
        if (event == null) {
            return;
        }

        fromChangeCity = true;
        currentAreaIndex = event.position;
        mCurArea = getCurrentArea(currentAreaIndex);
        mIndicator.setCurrentItemCheckDivider(event.position);
        mIndicator.requestLayout();
        updateTitleBar();
        mIndicator.notifyDataSetChanged();
        mAreaWeatherAdapter.notifyDataSetChanged();
        changeSceneByEvent(event.position);

        if (null != mCurArea) {
            mWeatherRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    weatherPageViewCallback();

                    WeatherPageView pageView = getCurrentPageView();
                    if (null != pageView) {
                        MJLogger.d("zdxbgv22", "请求updateWeatherAd  22");
                        pageView.updateWeatherAd(true);
                        pageView.updateWeatherCard(mCurArea, true);
                        pageView.eventFeedCard();
                        pageView.eventPageChange();
                    }
                }
            }, 200);
        }
        mHandler.sendEmptyMessageDelayed(55, 1500);

        getActivity();
    }

    /**
     * Rebuilds the pages and asks widgets to update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventDeleteAreaWeather(DeleteAreaEvent event) {
        MJLogger.i("TabWeatherFragment", "eventDeleteAreaWeather");
        recreateWeatherFragments();
        new MainThreadSkinUpdate().sendUpdateBroadcast(AppDelegate.getAppContext());
    }

    public void eventMainPage() {
        // Main page events only while started, visible and added.
        if (!mIsVisible || !isVisible() || !isAdded()) {
            return;
        }
        WeatherPageView pageView = getCurrentPageView();
        if (pageView != null && pageView.getCityArea() != null) {
            pageView.eventMainPage();
            pageView.eventShortBannerShow();
        }
    }

    public void eventPageChange() {
        WeatherPageView pageView = getCurrentPageView();
        if (pageView != null && pageView.getCityArea() != null) {
            pageView.eventPageChange();
        }
    }


    //有关top ad banner的接口
    public void eventTopBanner() {
        // Like its neighbours, needs a current page that knows its area.
        WeatherPageView pageView = getCurrentPageView();
        if (pageView != null && pageView.getCityArea() != null) {
            pageView.eventTopBanner();
        }
    }

    /**
     * Sets the manager's area first, since getCurrentIndex reads it back to find the index; the
     * flag makes onResume switch the scene again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventWidgetChangeCity(WidgetChangeCityEvent event) {
        if (event == null || event.mInfo == null) {
            return;
        }
        MJAreaManager.setCurrentArea(event.mInfo);
        currentAreaIndex = getCurrentIndex();
        mCurArea = getCurrentArea(currentAreaIndex);
        mIndicator.setCurrentItemCheckDivider(currentAreaIndex);
        mIndicator.requestLayout();
        mIndicator.notifyDataSetChanged();
        mAreaWeatherAdapter.notifyDataSetChanged();
        updateTitleBar();
        changeSceneByEvent(getCurrentIndex());
        mHasCityChangeByWidgetEvent = true;
    }

    /**
     * 每日天气推送弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void everyDayEvent(EveryDayWeatherEvent event) {
        // A showing blocking dialog is dismissed before the daily weather dialog appears.
        if (event == null) {
            return;
        }
        String title = event.title;
        String content = event.content;
        String msgType = event.msgType;
        if (null != mAdBlockDialog && mAdBlockDialog.isShowing()) {
            mAdBlockDialog.dismiss();
        }
        showEveryWeatherDialog(title, content);
        EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_OPEN_SUCCESS, PushType.WEATHER_SUBSCRIBE.getTag(), EventParams.getProperty(msgType));
    }

    public SparseBooleanArray getAreaRainStore() {
        return mAreaRainStore;
    }

    public BaseAvatarView getAvatarView() {
        return mTabAvatarView;
    }

    @Override
    public ArrayList<ShareImageManager.BitmapCompose> getBitmapList() {
        return mBitmapList;
    }

    /**
     * Null when the area has no recorded state.
     */
    public CITY_STATE getCityState(AreaInfo area) {
        return mCityStates.get(area.getCacheKey());
    }

    //内容展示View
    @Nullable
    public View getCityView() {
        // The pager itself, not a single page.
        return mWeatherRecyclerView;
    }

    //返回具体哪一个WeatherPageView
    @Nullable
    public WeatherPageView getCurrentPageView() {
        // Lookup order: the adapter's page for the current area; otherwise the first fully visible
        // position, or the first partly visible one when none is fully visible; then the last
        // fully visible one. Null when none of these is a WeatherPageView.
        if (mCurArea != null) {
            WeatherPageView pageView = getPageView(mCurArea);
            if (pageView != null) {
                return pageView;
            }
        }

        if (mWeatherLayoutManager == null) {
            return null;
        }

        int position = mWeatherLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (position == -1) {
            position = mWeatherLayoutManager.findFirstVisibleItemPosition();//此方法为获取当前可见的Item子view的pos
        }
        View currentView = mWeatherLayoutManager.findViewByPosition(position);

        if (currentView instanceof WeatherPageView) {
            return (WeatherPageView) currentView;
        }
        position = mWeatherLayoutManager.findLastCompletelyVisibleItemPosition();
        currentView = mWeatherLayoutManager.findViewByPosition(position);
        if (currentView instanceof WeatherPageView) {
            return (WeatherPageView) currentView;
        }
        return null;
    }

    /**
     * Both accessors read mSceneFragment, which only exists when the live scene was added in
     * onCreateView.
     */
    public LiveData<GLTextureView.ShareEGLEnv> getEglContextLiveData() {
        return mSceneFragment.getEglContext();
    }

    public EglContextProducer getEglContextProducer() {
        return mSceneFragment.getEglContextProducer();
    }

    public boolean getIsFeeds() {
        return isFeeds;
    }

    public MainFragment getMainFragment() {
        Activity activity = getActivity();
        return activity == null ? null : (MainFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentByTag("main_fragment");
    }

    //通过adapter按城市获取页面
    public WeatherPageView getPageView(AreaInfo area) {
        // Null before the adapter exists.
        if (mAreaWeatherAdapter == null) {
            return null;
        } else {
            return mAreaWeatherAdapter.getViewByCityID(area);
        }
    }

    /**
     * Only laid-out views are found; -1 or an off-screen position returns null.
     */
    public WeatherPageView getPageViewByPosition(int position) {
        if (position == -1) {
            return null;
        }
        View view = mWeatherLayoutManager.findViewByPosition(position);
        if (view != null && view instanceof WeatherPageView) {
            return (WeatherPageView) view;
        } else {
            return null;
        }
    }

    //获取分享图片的标题
    public String getShareTitle(Weather weather, long date) {
        // Labels a forecast date today or tomorrow by comparing MM/dd strings in the city's time
        // zone, with tomorrow taken as now plus 24 h. Example: now formats as 10/05; a date
        // formatting as 10/06 gives the tomorrow string and 10/07 gives null.
        if (weather != null && weather.mDetail != null) {
            mTimeZone = weather.mDetail.getTimeZone();
        } else {
            mTimeZone = TimeZone.getDefault();
        }
        final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());
        sdf.setTimeZone(mTimeZone);
        final Calendar calendar = Calendar.getInstance();

        long now = calendar.getTimeInMillis();
        String nowDate = sdf.format(new Date(now));
        String tomorrowDate = sdf.format(new Date(now + 86400000L));
        calendar.setTimeInMillis(date);
        final String realDate = sdf.format(calendar.getTime());

        if (nowDate.equals(realDate)) {
            return getString(moji.com.mjweather.R.string.share_today);
        } else if (tomorrowDate.equals(realDate)) {
            return getString(moji.com.mjweather.R.string.share_tomorrow);
        }
        return null;
    }

    public boolean isBlockAdFeedTop() {
        return mCurArea != null && WeatherFeedsTopManager.INSTANCE.isFeedsTop(mCurArea.cityId);
    }

    /**
     * Code 18 is the share page started by generatePoster.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the screenshot share page
        if (requestCode == 18) {
            destroyShareBitmap();
            AvatarSkin.getInstance().changeAvatarSkin(true);
        }
    }

    /**
     * Fills index[0] and index[1] with the first and last visible positions; the array is left as
     * it was without a layout manager, and errors are only logged.
     */
    @Override
    public void getVisibleItem(int[] index) {
        if (mWeatherLayoutManager != null) {
            try {
                index[0] = mWeatherLayoutManager.findFirstVisibleItemPosition();
                index[1] = mWeatherLayoutManager.findLastVisibleItemPosition();
            } catch (Exception e) {
                MJLogger.e("TabWeatherFragment", e);
            }
        }
    }

    /**
     * Opens the capture page only while started and visible; the height passed is the title bar
     * height plus the index list height minus the tab height.
     */
    @Override
    public void hasScreenBitmap(String path, int heightType) {
        if (mIsVisible && isVisible()) {
            int mainTitleBarHeight = mainTitleBar.getHeight();
            int adviewHeight = mainTitleBarHeight + WeatherSizeHelper.getIndexListViewHeight() - WeatherSizeHelper.getTabHeight();
            CaptureActivity.start(getActivity(), path, "screenshot_weather", adviewHeight);
        }
    }

    /**
     * Only pages that currently have views are refreshed.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        for (int i = 0; i < mAreaInfoList.size(); i++) {
            WeatherPageView pageView = getPageView(mAreaInfoList.get(i));
            if (pageView != null) {
                pageView.updateHour24Day15();
            }
        }
    }

    /**
     * Registers for bus events and the weather observer before onCreateView runs; onDestroy undoes
     * both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bus.getInstance().register(this);
        registerObserver();
        mFunctionStat = FunctionStat.instance();
        mScreenMonitor = new ScreenMonitorManage();
        mDefaultPrefer = new DefaultPrefer();
        mScreenMonitor.addTakeScreenshotListener(new MJActivity.MJTakeScreenshort());
    }

    /**
     * Rebinds all pages when the app returns to the foreground.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackToFront(AppIntoBackground event) {
        if (!event.mIsBackground && mAreaWeatherAdapter != null) {
            mAreaWeatherAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the avatar state asked for by the background ad; dealSwitchAvatar applies it on the
     * next visible or gone callback.
     */
    @Override
    public void onBgAvatarSwitch(int status) {
        avatarStatus = status;
    }

    /**
     * When the user's background choice reads 2, the avatar is switched back on.
     */
    @Override
    public void onCloseBgBtnAvatarSwitch() {
        //如果是用户点击了广告底图切换按钮，那么动态刷新
        int avatarid = new MojiAdPreference().getUserOperateBg();
        if (avatarid == 2) {
            avatarStatus = 1;
            dealSwitchAvatar();
        }
    }

    /**
     * No tag while a skeleton animation plays for the current area. A tag with content, while the
     * presenter reports the background visible, is reported and then placed without animation when
     * it matches the previous one, faded in when new or hidden, or faded out then in when the
     * visible one changed. Otherwise the tag is hidden. The ad is stored and the avatar switch
     * applied.
     */
    @Override
    public void onBgAdViewVisible(final AdBg adBg) {
        SkeletonAdBgBridge skeletonAdBgBridge = MJSceneManager.getInstance().getSkeletonAdBgBridge();
        //骨骼动画是否正在播放如果播放则不显示，广告标签
        if (skeletonAdBgBridge != null && skeletonAdBgBridge.getCurrentPlayAnimation(mCurArea).length >= 1) {
            if (mLlAdBgSign != null) {
                mLlAdBgSign.clearAnimation();
                mLlAdBgSign.setVisibility(View.GONE);
            }
            if (mIvAdBgSignClick != null) {
                mIvAdBgSignClick.setVisibility(View.GONE);
                mIvAdBgSignClick.setClickable(false);
            }
            return;
        }

        if (adBg != null && !TextUtils.isEmpty(adBg.tagContent) && adBgPresenter.getBgVisibility()) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEW_AD_WEATHER_BG_TAG_SHOW, String.valueOf(adBg.id));
            // The negated test is true only when the sign view exists, a previous ad exists, the
            // text is equal (or the previous text empty) and both coordinates match.
            if (!(mLlAdBgSign == null || mAdBg == null ||
                    (!TextUtils.isEmpty(mAdBg.tagContent) && !mAdBg.tagContent.equals(adBg.tagContent)) ||
                    mAdBg.coordinateX != adBg.coordinateX ||
                    mAdBg.coordinateY != adBg.coordinateY)
            ) {
                mLlAdBgSign.clearAnimation();
                mLlAdBgSign.setVisibility(View.VISIBLE);
                setAdBgSign(adBg);
            } else if (mLlAdBgSign != null) {
                if (mAdBg == null) {
                    mLlAdBgSign.clearAnimation();
                    mLlAdBgSign.setVisibility(View.VISIBLE);
                    setAdBgSign(adBg);
                } else if (mLlAdBgSign.getVisibility() == View.VISIBLE) {
                    AlphaAnimation hideAlpha = getAlphaAnimation(1f, 0f);
                    mLlAdBgSign.clearAnimation();
                    hideAlpha.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            AlphaAnimation showAlpha = getAlphaAnimation(0f, 1f);
                            mLlAdBgSign.clearAnimation();
                            mLlAdBgSign.setVisibility(View.VISIBLE);
                            mLlAdBgSign.startAnimation(showAlpha);
                            setAdBgSign(adBg);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mLlAdBgSign.setVisibility(View.GONE);
                    mLlAdBgSign.startAnimation(hideAlpha);
                } else {
                    AlphaAnimation showAlpha = getAlphaAnimation(0f, 1f);
                    mLlAdBgSign.clearAnimation();
                    mLlAdBgSign.setVisibility(View.VISIBLE);
                    mLlAdBgSign.startAnimation(showAlpha);
                    setAdBgSign(adBg);
                }
            }
        } else {
            if (mLlAdBgSign != null) {
                mLlAdBgSign.clearAnimation();
                mLlAdBgSign.setVisibility(View.GONE);
            }
            if (mIvAdBgSignClick != null) {
                mIvAdBgSignClick.setVisibility(View.GONE);
                mIvAdBgSignClick.setClickable(false);
            }
        }
        mAdBg = adBg;
        dealSwitchAvatar();
    }

    /**
     * Clears the stored ad and hides the tag; the avatar is re-evaluated only when the ad went
     * away for a reason other than the user closing it.
     */
    @Override
    public void onBgAdViewGone(boolean isAdClosed) {
        mAdBg = null;
        if (mLlAdBgSign != null) {
            mLlAdBgSign.clearAnimation();
            mLlAdBgSign.setVisibility(View.GONE);
        }
        if (mIvAdBgSignClick != null) {
            mIvAdBgSignClick.setVisibility(View.GONE);
            mIvAdBgSignClick.setClickable(false);
        }
        if (!isAdClosed) {
            dealSwitchAvatar();
        }
    }

    /**
     * Debounced by Utils.canClick, then dispatched on the view id; the title ad click is ignored
     * in feeds mode.
     */
    @Override
    public void onClick(View view) {
        if (!Utils.canClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.rl_city_name || id == R.id.ll_status) {
            MJLogger.d("under_warn_ad_cl", mCurArea == null ? "" : mCurArea.cityId + "     " + mCurArea.cityName);
            WeatherPageView pageView = getCurrentPageView();
            if (pageView != null) {
                pageView.hideAdView();
            }
            NavigationManager.gotoAreaManageActivity(getActivity(),
                    AreaManageActivity.CALLER.MAIN_TITLE.ordinal(), 200);
        } else if (R.id.iv_ad_bg_sign_click == id) {
            if (mAdBg != null && mAdBg.isClickable) {
                BgAdControl control = new BgAdControl(getActivity());
                control.setAdInfo(mAdBg);
                control.setClick(view);
            }
        } else if (R.id.iv_new_bg_tag_click == id) {
            if (adBoneAnimationData != null && adBoneAnimationData.isClickable) {
                AdNewBgControl control = new AdNewBgControl(getActivity());
                control.setAdInfo(adBoneAnimationData);
                control.setClick(view);
            }
        } else if (R.id.title_ad_iv == id) {
            if (!isFeeds) {
                mTitleAdView.onClick(view);
            }
        } else if (R.id.iv_title_vip == id) {
            Object object = view.getTag();
            if (object instanceof OperationEvent) {
                OperationEvent operationEvent = (OperationEvent) object;
                EventJumpTool.processJump(operationEvent.link_type, operationEvent.link_sub_type, operationEvent.link_param);
                ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> entranceResListBeans = operationEvent.entrance_res_list;
                if (entranceResListBeans != null && !entranceResListBeans.isEmpty()) {
                    mProcessPrefer.setVipFrameTagUrl(operationEvent.entrance_res_list.get(0).corner_picture_path);
                }
                setTitleVipTagVisibility(View.GONE);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_WEATHERHOME_ENTRANCE_CK);
            }
        } else if (R.id.share_iv == id) {
            doShare(ShareFromType.WeatherMainAct);
        } else if (R.id.rl_abnormal_arrow_layout == id) {
            if (mCurArea == null) {
                return;
            }
            CITY_STATE cityState = mCityStates.get(mCurArea.getCacheKey());
            if (cityState == CITY_STATE.NET_UNAVIABLE || cityState == CITY_STATE.NO_NET) {
                Intent intent = new Intent(getActivity(), AbNormalExplainActivity.class);
                intent.putExtra("abnormal_type", AbNormalExplainActivity.netError);
                startActivity(intent);
            } else if (cityState == CITY_STATE.LOCATION_FAIL || cityState == CITY_STATE.LOCATION_CLOSE
                    || cityState == CITY_STATE.PERMISSION_FAIL) {
                Intent intent = new Intent(getActivity(), AbNormalExplainActivity.class);
                intent.putExtra("abnormal_type", AbNormalExplainActivity.gpsError);
                startActivity(intent);
            } else if (cityState == CITY_STATE.SERVER_ERROR || cityState == CITY_STATE.SERVER_NO_DATA
                    || cityState == CITY_STATE.TIME_OUT) {
                MJLogger.i("TabWeatherFragment", "server problem");
            }
        } else if (R.id.feeds_title == id) {
            feedsToTop();
        } else if (R.id.iv_feed_title_back == id || R.id.tv_feed_title_back == id) {
            WeatherPageView pageView = getCurrentPageView();
            if (pageView != null && !pageView.isFeedsTouched()) {
                scrollToTop(true);
                EventBus.getDefault().post(new FeedsTitleClick());
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_FEED_TITLEBAR_CLICK);
            }
        }
    }

	/**
	 * Clears the stored skeleton data and hides the new-background skeleton with its tag.
	 */
	@Override
	public void onDismissBoneAnimation() {
		adBoneAnimationData = null;
		hideAdSkeleton(SkeletonAdType.NEW_BACKGROUND);
	}

	@Override
	public void onEasterEggClick(int type, int id, String eggUrl) {
		EventJumpTool.processJump(type, id, eggUrl);
	}

	/**
	 * Only marks the location weather for a forced update; the refresh itself happens elsewhere.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onForeceUpdateLocationWeather(ForceUpdateLocationWeatherEvent event) {
		if (MJAreaManager.getLocationArea() != null) {
			Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getLocationArea());
			if (weather != null) {
				weather.setForceUpdate(true);
			}
		}
	}

	/**
	 * Both the stay-cord ad and the current page's ads are requested again when ad-free status
	 * changes.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFreeAdStateChangedEvent(FreeAdUserLoginEvent event) {
		MJLogger.v("zdxstaycord", "    拉绳子广告位请求  免广告服务状态变更 " + event + "   " + (mCurArea != null ? mCurArea.cityId : -1));
		updateFeedStayCord();

		WeatherPageView pageView = getCurrentPageView();
		if (pageView != null) {
			MJLogger.d("zdxstaycord ", "feed顶部banner广告位请求  免广告服务状态变更");
			pageView.updateWeatherAd(true);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onOpenMemberSuccessEvent(VipUserLoginEvent event) {
		// Becoming a member restores the saved scene; otherwise the user's scene is saved and
		// free-scene eligibility checked. Ads are then requested again.
		if (event.mIsVip) {
			APIManager.getLocal(ISceneSwitchHelperApi.class).restoreScene();
		} else {
			APIManager.getLocal(ISceneSwitchHelperApi.class).saveUserScene(event.mSnsId);
			APIManager.getLocal(IFreeSceneApi.class).checkScene(getContext());
		}
		MJLogger.v("zdxstaycord", "    拉绳子广告位请求  会员状态变更 " + event + "   " + (mCurArea != null ? mCurArea.cityId : -1));
		updateFeedStayCord();

		WeatherPageView pageView = getCurrentPageView();
		if (pageView != null) {
			MJLogger.d("zdxstaycord ", "feed顶部banner广告位请求  会员状态变更");
			pageView.updateWeatherAd(true);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Tells FunctionStat the main page is shown while the fragment is not hidden.
		mFunctionStat.stayMain(!hidden);
	}

	@Override
	protected void onHide() {
		if (getCurrentPageView() != null) {
			getCurrentPageView().onPause();
		}
	}

	/**
	 * Tips only after more than five hours (18,000,000 ms) since the last fix; run now if the
	 * splash is done, else kept in tipsRunnable for onSplashEndEvent.
	 */
	@Override
	public void onLastLocationInfo(CityTipsLoc lastLocation) {
		boolean isMoreThanFiveHours = System.currentTimeMillis() - lastLocation.getLocationTime() > 5 * 60 * 60 * 1000;
		if ((getActivity() != null) && isMoreThanFiveHours) {
			MainActivity activity = ((MainActivity) getActivity());
			tipsRunnable = () -> showCityChangeTips(lastLocation);
			if (activity.getHasSplashFinished()) {
				tipsRunnable.run();
				tipsRunnable = null;
			}
		}

	}

	/**
	 * Forces an update of the current area's weather unless the activity was recreated for a
	 * language change. Without libGDX support static images stand in for the scene; otherwise
	 * MJSceneFragment is added, and any Error falls back to the images. Adapter, observer, layout
	 * manager, snap helper, indicator, views and data follow, then the delayed startup messages.
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (MJAreaManager.getCurrentArea() != null) {
			FragmentActivity activity = getActivity();
			boolean isLanguageChanged = activity instanceof MainActivity ? ((MainActivity) activity).isFromLanguageChange() : false;
			if (!isLanguageChanged) {
				MJLogger.d("APPStart", "ui load first city weather");
				WeatherProvider.getInstance().setWeatherNeedForceUpdate(MJAreaManager.getCurrentArea());
			}
		}
		mPageScrollViewModel = ViewModelProviders.of(this).get(PageScrollViewModel.class);
		mIsCn = SettingCenter.getInstance().getCurrentLanguage() == ELanguage.CN;
		mHandler = new MyHandler(this);
		mRootView = ((ViewGroup) inflater.inflate(R.layout.fragment_tab_weather, container, false));
		mLlAdBgSign = ((LinearLayout) mRootView.findViewById(R.id.ll_ad_bg_sign));
		mTvAdBgSign = ((TextView) mRootView.findViewById(R.id.tv_ad_bg_sign));
		mIvAdBgSignClick = ((ImageView) mRootView.findViewById(R.id.iv_ad_bg_sign_click));
		mIvAdBgSignClick.setOnClickListener(this);
		mTitleAdView = ((CommonAdView) mRootView.findViewById(R.id.title_ad_iv));
		mIvTitleBarBg = ((ImageView) mRootView.findViewById(R.id.iv_title_bar_background));
		mIvStatusBar = ((ImageView) mRootView.findViewById(R.id.iv_status_bar));
		ivNewBgTagClick = ((ImageView) mRootView.findViewById(R.id.iv_new_bg_tag_click));
		ivNewBgTagClick.setOnClickListener(this);
		llNewBgTag = ((LinearLayout) mRootView.findViewById(R.id.ll_new_bg_tag));
		tvNewBgTag = ((TextView) mRootView.findViewById(R.id.tv_new_bg_tag));
		setTitleAlpha(1);

		mainTitleBar = (RelativeLayout)mRootView.findViewById(R.id.main_title_bar);

		mProcessPrefer = new ProcessPrefer();
		mWeatherRecyclerView = (RecyclerView) mRootView.findViewById(R.id.area_weather_recycle); // 城市切换的容器
		mIndicator = (WeatherPageCircleIndicator) mRootView.findViewById(R.id.vpi_indicator);
		ivStatusIcon = (ImageView) mRootView.findViewById(R.id.iv_status_icon);
		mTabAvatarView = (TabAvatarView) mRootView.findViewById(R.id.bg_avatar_view);
		((RelativeLayout.LayoutParams) mTabAvatarView.getLayoutParams())
				.setMargins(0, 0, 0, (int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height) + (int) DeviceTool.getDeminVal(R.dimen.homepage_bottom_two_day_height)
				);
		mSceneImageView = ((ImageView) mRootView.findViewById(R.id.iv_weather_bg));
		mSceneImageViewBlur = ((ImageView) mRootView.findViewById(R.id.iv_weather_bg_blur));
		mSceneManager = MJSceneManager.getInstance();
		mSceneManager.setAvatarPosition(BaseAvatar.AVATAR_HEIGHT, BaseAvatar.AVATAR_WIDTH, BaseAvatar.AVATAR_SCALE, WeatherSizeHelper.getBottomHeight(),
				143, 366);
		mSceneDataManager = MJSceneDataManager.Companion.getInstance();
		if (!DeviceTool.supportLibGdx()) {
			mSceneManager.init(false);
			mSceneManager.setSceneImageView(mSceneImageViewBlur, mSceneImageView);
		} else {
			try {
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
					MJLoader.setMJLibraryLoader(new ReLinkerLoader(AppDelegate.getAppContext(), new SceneLoger()));
				}
				MJLogger.w("TabWeatherFragment", "add scene to activity");
				mSceneFragment = new MJSceneFragment();
				transaction.add(R.id.weather_bg, mSceneFragment);
				// commitNow adds the fragment synchronously, so mSceneManager.init(true) runs with
				// the scene fragment already attached.
				transaction.commitNow();
				mSceneImageView.setImageResource(R.drawable.fake_scene_preview);
				mSceneManager.init(true);
				mSceneManager.setIPageVisibleChecker(this);
				MJAreaManager.getCurrentAreaLiveData().observe(this, new Observer<AreaInfo>() {
					@Override
					public void onChanged(AreaInfo areaInfo) {
						MJSceneManager.getInstance().switchCity(areaInfo);
					}
				});
			} catch (Error e) {
				// Any Error thrown while adding the live scene falls back to the static images.
				mSceneManager.init(false);
				mSceneManager.setSceneImageView(mSceneImageViewBlur, mSceneImageView);
			}
		}
		mScreenWidth = DeviceTool.getScreenWidth();
		mCityStates = new ArrayMap<>(MJAreaManager.MAX_AREA_NUM);
		mAreaWeatherAdapter = new WeatherRecyclerAdapter(mAreaInfoList);
		// Every data change pushes the adapter's area list to the scene manager so both track the
		// same cities.
		mAreaWeatherAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				MJSceneManager.getInstance().setAreaInfoList(mAreaWeatherAdapter.getAreaInfoList());
			}
		});
		mWeatherRecyclerView.setAdapter(mAreaWeatherAdapter);
		mWeatherRecyclerView.addOnScrollListener(new AreaPageChangeListener());
		mWeatherLayoutManager = new ScrollEnableLinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
		mWeatherRecyclerView.setLayoutManager(mWeatherLayoutManager);
		SideItemDecoration itemDecor = new SideItemDecoration(AppDelegate.getAppContext(), 0);
		mWeatherRecyclerView.addItemDecoration(itemDecor);
		mWeatherLayoutManager.findFirstCompletelyVisibleItemPosition();
		mSnapHelper = new HomePagePagerSnapHelper();
		mSnapHelper.attachToRecyclerView(mWeatherRecyclerView);
		mIndicator.setRecyclerView(mWeatherRecyclerView, mSnapHelper);
		mIndicator.setCentered(false);
		mIndicator.setSnap(false);
		mIndicator.setMode(2);
		mIndicator.setPageColor(Color.parseColor("#4DFFFFFF"));
		initView(mRootView);
		initData();
		mFeedViewInitialed = false;
		mDynamicChecked = false;

		// 94 sends main page events after 100 ms, 98 sets up notifications after 4 s, 95 runs the
		// device id step after 6 s, 97 logs after 4 s and 96 force-finishes the avatar opening
		// after 30 s.
		mHandler.sendEmptyMessageDelayed(94, 100);
		mHandler.sendEmptyMessageDelayed(98, 4000);
		mHandler.sendEmptyMessageDelayed(95, 6000);
		mHandler.sendEmptyMessageDelayed(97, 4000);
		mHandler.sendEmptyMessageDelayed(96, 30000);
		MJLogger.i("huli", "send message");
		mainFeedStayCord = mRootView.findViewById(R.id.mainFeedStayCord);
		mFeedsTitle = mRootView.findViewById(R.id.feeds_title);
		mNormalTitle = mRootView.findViewById(R.id.normal_title);
		// The feeds title needs the normal title's measured height, so its offset is set after
		// layout.
		mFeedsTitle.post(new Runnable() {
			@Override
			public void run() {
				mFeedsTitle.setTranslationY(mNormalTitle.getHeight());
				mFeedsTitle.setVisibility(View.GONE);
			}
		});
		ImageView imageView = mFeedsTitle.findViewById(R.id.iv_feed_title_back);
		TextView backText = mFeedsTitle.findViewById(R.id.tv_feed_title_back);
		imageView.setImageDrawable(new MJStateDrawable(R.drawable.ad_back));
		backText.setTextColor(MJStateColor.statusColor(Color.WHITE));
		imageView.setOnClickListener(this);
		backText.setOnClickListener(this);
		mFeedsTitle.setOnClickListener(this);
		mTitleAdImageView = ((ImageView) mRootView.findViewById(R.id.iv_title_ad_view));
		mTitleAdImageView = mRootView.findViewById(R.id.iv_title_ad_view);
		setTitleAdAlpha(1);
		mWeatherRecyclerView.post(() -> weatherPageViewCallback());

		if (getActivity() != null) {
			MainActivityViewModel activityViewModel = ViewModelProviders.of(getActivity()).get(MainActivityViewModel.class);
			activityViewModel.mFootStepManager.addCityTipsListener(this);
		}
		mTitleBG = mRootView.findViewById(R.id.main_title_bg);
		// throttleLast emits only the latest value of each 300 ms window, so quick scroll toggles
		// collapse into one showTitle call on the main thread.
		mFeedTitleDisposable = mFeedTitleSubject.ofType(Boolean.class).throttleLast(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(show -> showTitle(Boolean.TRUE.equals(show)));

		return mRootView;
	}

	/**
	 * Undoes onCreate's registrations plus the pressure listener, adapter resources and VIP loads.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterPressureSensor();

		if (mAreaWeatherAdapter != null) {
			mAreaWeatherAdapter.onDestroy();
		}
		cancelVipTarget();
		mScreenMonitor.disableCapture();
		Bus.getInstance().unRegister(this);
		unregisterObserver();
		APIManager.unRegister(IMainShareAPI.class);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Disposes the throttle subscription, which the next onCreateView makes again.
		if (mFeedTitleDisposable != null) {
			mFeedTitleDisposable.dispose();
		}

	}

	/**
	 * Pauses the page, capture, video and scene, cancels blocking dialogs and drops the pending
	 * preview hide.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (getCurrentPageView() != null) {
			getCurrentPageView().onPause();
		}
		mScreenMonitor.disableCapture();
		changeVideoState(false);
		setSurfaceViewPause(true);
		cancelBlockingDialog();
		if (mSceneImageView != null) {
			mSceneImageView.removeCallbacks(mRemoveRunnable);
		}
	}
    /**
     * Same values as PERMISSION_CODE_LOCATION_GROUP and PERMISSION_CODE_STORAGE_GROUP.
     */
    private static final int REQUEST_CODE_PERMISSIONS_ACCESS_LOCATION_SHOW_DIALOG = 331;
    private static final int REQUEST_CODE_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 330;

    /**
     * Storage: a denial within 400 ms of the request opens the settings page. Location: inside the
     * app-ops case, see below; otherwise a denial within 400 ms of the dialog's positive tap opens
     * settings. The current page is refreshed after any location denial.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS_WRITE_EXTERNAL_STORAGE:
                if (System.currentTimeMillis() - EasyPermissions.getTimeStamp() < 400) {
                    NavigationManager.gotoPermissionSetting(activity, 0);
                }
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_CK);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_STORAGE_SW, "0");
                break;
            case REQUEST_CODE_PERMISSIONS_ACCESS_LOCATION_SHOW_DIALOG:
                if (EasyPermissions.needCheckAppOps()) {
                    boolean isPermissionLocked = (EasyPermissions.getAppOpsCode(activity,
                            EasyPermissions.getAppOpsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    ) == 4);
                    // When isPermissionLocked holds on devices where DeviceTool's vendor version
                    // check is positive, a one-shot location attempt runs instead, and a result
                    // with error code 0 is handled as a grant.
                    if (isPermissionLocked && DeviceTool.getMIUIVersion() > 0) {
                        MJLocationManager manager = new MJLocationManager();
                        manager.startLocation(activity, MJLocationSource.AMAP_LOCATION, new MJLocationListener() {
                            @Override
                            public void onLocateSuccess(@Nullable MJLocation mjLocation) {
                                if (mjLocation != null && mjLocation.getErrorCode() == 0) {
                                    onPermissionsGranted(REQUEST_CODE_PERMISSIONS_ACCESS_LOCATION_SHOW_DIALOG, Arrays.asList(LOCATION_GROUP));
                                }
                            }

                            @Override
                            public void onLocateError(@Nullable MJLocation mjLocation) {

                            }

                            @Override
                            public void onOtherDataReady(@Nullable MJLocation mjLocation) {

                            }
                        });
                    } else if (System.currentTimeMillis() - locationPermissionTimeStamp < 400) {
                        // 短时间内返回，说明不是用户操作而是自动返回
                        NavigationManager.gotoPermissionSetting(activity, 0);
                    }
                }
                updateCurPageViewAfterPermissionChange();
                break;
        }
    }

    /**
     * Storage only logs the grant; location refreshes the current page.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS_WRITE_EXTERNAL_STORAGE:
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_CK);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_STORAGE_SW, "1");
                break;
            case REQUEST_CODE_PERMISSIONS_ACCESS_LOCATION_SHOW_DIALOG:
                updateCurPageViewAfterPermissionChange();
                break;
        }
    }

    /**
     * 添加精准定位请求弹窗
     */
    public void requestLocationPermission() {
        // Replaces any showing dialog. Positive stores the time and requests the location group;
        // negative and close wait 200 ms on the main thread and then take the denial path
        // directly, where the 400 ms check compares with the last positive tap.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mNoPermissionDialog != null && mNoPermissionDialog.isShowing()) {
            mNoPermissionDialog.dismiss();
        }
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_open_location_service, null);
        TextView positiveButton = contentView.findViewById(R.id.open_location_positive);
        TextView negativeButton = contentView.findViewById(R.id.open_location_negative);
        View closeButton = contentView.findViewById(R.id.open_location_close);
        MJDialog dialog = new MJDialogCustomControl.Builder(activity).customView(contentView).needBg(false).build();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                locationPermissionTimeStamp = System.currentTimeMillis();
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK);
                EasyPermissions.requestPermissions(TabWeatherFragment.this,
                        null, null,
                        android.R.string.ok,
                        android.R.string.cancel,
                        REQUEST_CODE_PERMISSIONS_ACCESS_LOCATION_SHOW_DIALOG,
                        true,
                        LOCATION_GROUP
                );
            }
        });
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v == negativeButton) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK);
                } else if (v == closeButton) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK);
                }
                SystemClock.sleep(200);
                onPermissionsDenied(REQUEST_CODE_PERMISSIONS_ACCESS_LOCATION_SHOW_DIALOG, Arrays.asList(LOCATION_GROUP));
            }
        };
        negativeButton.getPaint().setUnderlineText(true);
        negativeButton.setOnClickListener(closeListener);
        closeButton.setOnClickListener(closeListener);

        mNoPermissionDialog = dialog;
        mNoPermissionDialog.show();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW);
        EventManager.getInstance().notifEvent(EVENT_TAG.NO_SHOWS);
    }

    /**
     * Resumes the page (by position after a rebuild), video, scene, the feed check and a pending
     * widget scene switch, checks free scenes and resumes the page's video ad. With no splash
     * fragment, screenshot capture starts after 3 s; otherwise onSplashEndEvent schedules it.
     */
    @Override
    public void onResume() {
        super.onResume();
        mFunctionStat.stayMain(true);
        if (fromRecreate) {
            if (getPageViewByPosition(currentAreaIndex) != null) {
                getPageViewByPosition(currentAreaIndex).onResume(fromChangeCity);
            }
        } else {
            if (getCurrentPageView() != null) {
                getCurrentPageView().onResume(fromChangeCity);
            }
        }
        fromRecreate = false;
        fromChangeCity = false;
        changeVideoState(true);
        setSurfaceViewPause(false);
        initFeedViewsOnThread();
        if (mHasCityChangeByWidgetEvent) {
            changeSceneByEvent(getCurrentIndex());
            mHasCityChangeByWidgetEvent = false;
        }
        checkFreeScene();

        WeatherPageView currentWeatherPageView = getCurrentPageView();
        if (currentWeatherPageView != null) {
            currentWeatherPageView.gdtVideoControl(GDTVideoControlType.ONRESUME);
        }
        // 没有开屏页时，延时3秒发送消息
        TableScreenFragment fragment = getTableScreenFragment(getActivity());
        if (fragment == null && null != mHandler) {
            mHandler.sendEmptyMessageDelayed(93, 3000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneLoadSuccess(SceneLoadSuccessEvent sceneLoadSuccessEvent) {
        // The blur image is removed at once; the preview is hidden after a delay on devices
        // matched by a DeviceTool brand check and removed at once elsewhere.
        mRootView.removeView(mSceneImageViewBlur);
        // 华为手机延时隐藏场景图，其他手机直接移除
        if (DeviceTool.isHuawei()) {
            mSceneImageView.postDelayed(mRemoveRunnable, 100);
        } else {
            mRootView.removeView(mSceneImageView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneSwitch(SceneSwitchEvent event) {
        // Reloads scene data and then reapplies the scene for the current index.
        MJSceneDataManager.Companion.getInstance().reload(() -> changeSceneByEvent(getCurrentIndex()));
    }

    @Override
    public void onShouldDismissTag() {
        if (llNewBgTag != null) {
            llNewBgTag.clearAnimation();
            llNewBgTag.setVisibility(View.GONE);
        }
        if (ivNewBgTagClick != null) {
            ivNewBgTagClick.setVisibility(View.GONE);
            ivNewBgTagClick.setClickable(false);
        }
    }

    @Override
    protected void onShow() {
        if (getCurrentPageView() != null) {
            getCurrentPageView().onResume(false);
        }
    }

    @Override
    public void onShowBoneAnimation(AdBoneAnimationData boneAnimationData, AreaInfo mCurArea) {
        // Stored first so onSplashEndEvent can replay it; before the splash finishes nothing else
        // happens. With a local path the skeleton is shown and a show is recorded, otherwise the
        // new-background skeleton is hidden. The areaCode argument carries eggPathMD5.
        this.adBoneAnimationData = boneAnimationData;
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MainActivity) {
            boolean hasSplashFinished = ((MainActivity) activity).getHasSplashFinished();
            if (hasSplashFinished) {
                if (boneAnimationData != null && !TextUtils.isEmpty(boneAnimationData.localPath)) {
                    this.showDynamicEgg(boneAnimationData.localPath, boneAnimationData.isCycle, true, boneAnimationData.eggPathMD5, SkeletonAdType.NEW_BACKGROUND, boneAnimationData, mCurArea);
                    MJLogger.v("zdxnewbg", " onShowBoneAnimation 回调 做曝光打点 " + boneAnimationData.id + "     " + (mCurArea == null ? -1 : mCurArea.cityId));
                    AbsAdDataControl<AdBoneAnimationData> presenter = new AdNewBgControl(getContext());
                    presenter.setAdInfo(boneAnimationData);
                    presenter.recordShow();
                } else {
                    hideAdSkeleton(SkeletonAdType.NEW_BACKGROUND);
                }
            }
        }
    }

    @Override
    public void onShowStaticPic(AdBoneAnimationData ad, AreaInfo areaInfo) {
        // A static tag needs content and positive coordinates; it is reported and shown only after
        // the splash.
        this.adBoneAnimationData = ad;
        if (ad == null || TextUtils.isEmpty(ad.tagContent) || ad.coordinateX <= 0 || ad.coordinateY <= 0) {
            this.onShouldDismissTag();
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof MainActivity) {
                boolean hasSplashFinished = ((MainActivity) activity).getHasSplashFinished();
                if (hasSplashFinished) {
                    MJLogger.v("zdxnewbg", " onShowStaticPic回调 做曝光打点 " + ad.id);
                    AbsAdDataControl<AdBoneAnimationData> presenter = new AdNewBgControl(getContext());
                    presenter.setAdInfo(ad);
                    presenter.recordShow();
                    this.doShowTag(ad);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashDismissEvent(OtherWeatherDialogEvent splashDismissEvent) {
        // Handles OtherWeatherDialogEvent by cancelling the blocking dialog.
        cancelBlockingDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashEndEvent(SplashDismissEvent splashDismissEvent) {
        // Starts screenshot capture after 3 s, marks the splash finished and replays deferred
        // work: stored skeleton data and city tips. Then offers the storage dialog when permission
        // is missing and the dialog manager allows it.
        MJLogger.v("zdxnewbg111", "  开屏展示结束---  ");
        if (null != mHandler) {
            mHandler.sendEmptyMessageDelayed(93, 3000);
        }

        if (adNewBgPresenter == null) {
            adNewBgPresenter = new AdNewBgPresenter(this);
        }
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).setHasSplashFinished();
        }
        if (this.adBoneAnimationData != null) {
            onShowBoneAnimation(adBoneAnimationData, this.mCurArea);
        }
        if (this.tipsRunnable != null) {
            this.tipsRunnable.run();
            this.tipsRunnable = null;
        }
        if (!EasyPermissions.hasPermissions(getContext(), STORAGE_GROUP) && StoragePermissionDialogManager.INSTANCE.shouldShowStoragePermissionDialog()) {
            EasyPermissions.requestPermissions(TabWeatherFragment.this,
                    DeviceTool.getStringById(R.string.need_storage_permission),
                    DeviceTool.getStringById(R.string.we_need_storage_permission_content),
                    android.R.string.ok,
                    android.R.string.cancel,
                    REQUEST_CODE_PERMISSIONS_WRITE_EXTERNAL_STORAGE,
                    false,
                    STORAGE_GROUP
            );
            StoragePermissionDialogManager.INSTANCE.recordStorageDialogShow();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_SW);
        }
    }

    @Override
    public void onStart() {
        // mIsVisible follows start and stop; eventMainPage and hasScreenBitmap check it.
        super.onStart();
        mIsVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsVisible = false;
        mFunctionStat.stayMain(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateStayCordEvent(UpdateStayCordEvent updateStayCordEvent) {
        // Requests the stay-cord ad only while the feed of the current city is pinned at the top.
        MJLogger.v("zdxstaycord", "    拉绳子广告位请求  下拉刷新与点击tab updateStayCordEvent    " + (mCurArea != null ? mCurArea.cityId : -1));
        if (WeatherFeedsTopManager.INSTANCE.isFeedsTop(mCurArea != null ? mCurArea.cityId : -1)) {//feedtabtop
            MJLogger.v("zdxstaycord", "  ----接收到feedtab点击的event ，feed已吸顶，请求拉绳子广告");
            updateFeedStayCord();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeatherBottomAdClose(WeatherBottomAdCloseEvent event) {
        // Waits 100 ms before the page checks its feeds after the bottom ad closes.
        mHandler.postDelayed(() -> {
            WeatherPageView pageView = getCurrentPageView();
            if (pageView != null) {
                pageView.checkFeedsWhenAdClose();
            }
        }, 100);
    }

    /**
     * Rebuilds after add or delete: flags onResume to use the position lookup, reloads data,
     * rebinds pages and indicator, clears the adapter's record of the current view for the index,
     * and ends the avatar opening.
     */
    public void recreateWeatherFragments() {
        MJLogger.i("TabWeatherFragment", "recreateWeatherFragments");
        fromRecreate = true;
        AvatarImageUtil.resetReplaceAvatarInfo();
        reloadData();
        mAreaWeatherAdapter.notifyDataSetChanged();
        mIndicator.setCurrentItemCheckDivider(currentAreaIndex);
        mIndicator.notifyDataSetChanged();
        mIndicator.requestLayout();
        mAreaWeatherAdapter.clearCurrentView(currentAreaIndex, getPageViewByPosition(currentAreaIndex));
        AvatarSkin.getInstance().forceFinisKaichang();
    }

    /**
     * Returns false when no page is current.
     */
    public boolean scrollToTop(boolean force) {
        WeatherPageView pageView = getCurrentPageView();
        if (pageView == null) {
            return false;
        } else {
            pageView.scrollToTop(force);
            return true;
        }
    }

    /**
     * Maps percent to 2p - 1, floored at 0, so tags vanish at or below half and are full at 1.
     * Example: 0.5 gives 0 and hides the click targets, 0.9 gives 0.8 which is still not
     * clickable, 0.95 gives 0.9 which is. Visible tags only change alpha; click targets also
     * switch visibility.
     */
    public void setBgAlpha(float percent) {
        float fixedPercent = Math.max(0f, percent * 2 - 1f);

        if (mLlAdBgSign != null && mLlAdBgSign.getVisibility() == View.VISIBLE) {
            mLlAdBgSign.setAlpha(fixedPercent);
        }

        if (mIvAdBgSignClick != null) {
            mIvAdBgSignClick.setAlpha(fixedPercent);
            if (fixedPercent <= 0f && mIvAdBgSignClick.getVisibility() == View.VISIBLE) {
                mIvAdBgSignClick.setVisibility(View.GONE);
            } else if (fixedPercent > 0f && mIvAdBgSignClick.getVisibility() == View.GONE) {
                mIvAdBgSignClick.setVisibility(View.VISIBLE);
            }

            if (fixedPercent > 0.8f && !mIvAdBgSignClick.isClickable()) {
                mIvAdBgSignClick.setClickable(true);
            } else if (fixedPercent <= 0.8f && mIvAdBgSignClick.isClickable()) {
                mIvAdBgSignClick.setClickable(false);
            }
        }

        if (llNewBgTag != null && llNewBgTag.getVisibility() == View.VISIBLE) {
            llNewBgTag.setAlpha(fixedPercent);
        }

        if (ivNewBgTagClick != null) {
            ivNewBgTagClick.setAlpha(fixedPercent);
            if (fixedPercent <= 0f && ivNewBgTagClick.getVisibility() == View.VISIBLE) {
                ivNewBgTagClick.setVisibility(View.GONE);
            } else if (fixedPercent > 0f && ivNewBgTagClick.getVisibility() == View.GONE) {
                ivNewBgTagClick.setVisibility(View.VISIBLE);
            }

            if (fixedPercent > 0.8f && !ivNewBgTagClick.isClickable()) {
                ivNewBgTagClick.setClickable(true);
            } else if (fixedPercent <= 0.8f && ivNewBgTagClick.isClickable()) {
                ivNewBgTagClick.setClickable(false);
            }
        }
    }

    public void setBlurBGAlpha(float percent) {
        // Values outside 0 to 1, including NaN, are ignored. Alpha 0 pauses the scene once and any
        // positive alpha restarts it once, tracked by paused.
        if (!(percent >= 0f && percent <= 1f)) return;
        if (mNeedBGAnimation == false) return;
        if (mSceneManager == null) {
            mSceneManager = MJSceneManager.getInstance();
        }
        if (mSceneDataManager == null) {
            mSceneDataManager = MJSceneDataManager.Companion.getInstance();
        }
        mSceneManager.setSceneAlpha(percent);
        if (0.0f == percent) {
            if (!paused) {
                paused = true;
                mSceneManager.pause();
            }
        } else {
            if (paused) {
                paused = false;
                mSceneManager.restart();
            }
        }
    }

    @Override
    public String getCaptureType() {
        return "screenshot_weather";
    }

    /**
     * Only logs the title entries' visibility; fragment has to be assigned before it is used as a
     * layout listener.
     */
    class TitleGlobalLayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

        TabWeatherFragment fragment;

        @Override
        public void onGlobalLayout() {

            boolean adVisible = fragment.mTitleAdView.getVisibility() == View.VISIBLE;
            boolean vipVisible = fragment.mTitleVip.getVisibility() == View.VISIBLE;
            MJLogger.d("TitleGlobalLayoutChange", "adVisible:" + adVisible + " vipVisible: " + vipVisible);
        }
    }

    /**
     * IMainShareAPI members with no content view and no exit work here.
     */
    @Override
    public View contentView() {
        return null;
    }

    @Override
    public void exit() {
    }

    /**
     * 设置surface生命周期
     */
    public void setSurfaceViewPause(boolean pause) {
        // Resuming while setBlurBGAlpha had paused the scene schedules message 88 after 1 s, which
        // pauses it again if still paused, so the restart here lasts only that long.
        if (mSceneManager == null) {
            mSceneManager = MJSceneManager.getInstance();
        }
        if (pause) {
            mSceneManager.pause();
        } else {
            mSceneManager.restart();
        }
        if (!pause && paused) {
            mHandler.sendEmptyMessageDelayed(88, 1000L);
        }
    }


    /**
     * The stored value dedupes calls; the image gets 1 - alpha, and only when alpha is 1 or the
     * drawable is wider than 10 px. Example: alpha 0.3 gives image alpha 0.7 for a loaded banner;
     * with no drawable only alpha 1 sets it, to 0.
     */
    public void setTitleAdAlpha(float alpha) {
        if (mTitleADLastAlpha != alpha) {
            mTitleADLastAlpha = alpha;
            alpha = 1.0f - alpha;
            if (mTitleAdImageView != null) {
                if (mTitleADLastAlpha == 1.0f || (mTitleAdImageView.getDrawable() != null && mTitleAdImageView.getDrawable().getIntrinsicWidth() > 10)) {
                    mTitleAdImageView.setAlpha(alpha);
                }

            }

        }
    }

    /**
     * Skips setTitleAlpha for repeated values.
     */
    public void setTitleBarAlpha(float alpha) {
        if (mTitleLastAlpha != alpha) {
            mTitleLastAlpha = alpha;
            setTitleAlpha(alpha);
        }
    }

    private void checkStatusColor(float alpha) {

    }

    /**
     * Switches from the start to the end colour above 0.93.
     */
    @ColorInt
    private int getTextColor(@ColorInt int colorStart, @ColorInt int colorEnd, @FloatRange(from = 0.0, to = 1.0) float ratio) {
        if (ratio > 0.93f) {
            return colorEnd;
        }
        return colorStart;
    }

    /**
     * 设置viewpager可以滚动
     */
    public void setViewPagerScrollEnable(boolean scrollEnable) {
        // No effect before the layout manager exists.
        if (mWeatherLayoutManager != null) {
            mWeatherLayoutManager.setCanScroll(scrollEnable);
        }
    }

    /**
     * Feeds title visibility goes through the throttled subject instead of calling showTitle
     * directly.
     */
    public void showTitleWithDebounce(boolean visible) {
        mFeedTitleSubject.onNext(visible);
    }

    public void updateAdFromBackground() {
        WeatherPageView currentPageView = getCurrentPageView();
        if (currentPageView != null) {
            MJLogger.d("zdxbgv22", "请求updateWeatherAd " + " 44");
            currentPageView.updateWeatherAd(true);
        }
    }

    /**
     * 展示Banner广告
     */
    public void updateBannerAdView() {
        // Asks the current page, if any, to show its banner ad data.
        WeatherPageView currentPageView = getCurrentPageView();
        if (currentPageView != null) {
            currentPageView.showBannerAdData();
        }
    }

    public void updateCurCity() {
        updateCurPageView(getCurrentPageView(), null);
    }

    public void updateCurCity(WeatherUpdater.UPDATE_TYPE type) {
        updateCurPageView(getCurrentPageView(), type);
    }

    /**
     * Refreshes the current page 2.5 s later, only if its presenter already has data then.
     */
    public void updateCurCityDelay() {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WeatherPageView currentPageView = getCurrentPageView();
                    if (currentPageView != null && currentPageView.getPresenter().hasData()) {
                        updateCurCity();
                    }
                }
            }, 2500);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFeedTitle(final FeedTitleIconVisibleEvent event) {
        // Shows the feed search icon and makes it jump with the event's native params.
        if (event != null && event.isVisible() && mFeedsTitle != null) {
            ImageView feedIconImgView = (ImageView) mFeedsTitle.findViewById(R.id.iv_feed_title_search);
            if (feedIconImgView != null && !TextUtils.isEmpty(event.icon)) {

                feedIconImgView.setVisibility(View.VISIBLE);
                Picasso.get().load(event.icon).into(feedIconImgView);
                feedIconImgView.setOnClickListener(v -> {
                    EventJumpTool.processJump(
                            2,
                            0,
                            event.native_params);
                });
            }
        }
    }

    /**
     * Only updates the page when it is showing the same area.
     */
    public void updateFrontTopView(@NonNull AreaInfo cityInfo) {
        WeatherPageView currentPageView = getCurrentPageView();
        if (currentPageView != null && currentPageView.getCityArea() != null && currentPageView.getCityArea().equals(cityInfo)) {
            currentPageView.updateFrontTopView(cityInfo);
            currentPageView.updateZodiacCard(cityInfo.cityId);
        }
    }

    /**
     * Refreshes the title ad and VIP entrance, and with updateAd the new-background ad.
     */
    public void updateTitleAndBg(boolean updateAd) {
        MJLogger.d("zdxbgv22", "请求BBBB");
        updateTitleAd();
        updateTitleOperationEntrance();
        if (updateAd) {
            changeAdBg(true);
        }
    }

    /**
     * 用天气数据中的城市信息刷新标题栏
     *
     * @param event 城市信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTitleBarEvent(UpdateTitleBarEvent event) {
        // Refreshes names from weather: for location events the list's location entry gets city
        // and street names, otherwise the entry at the current index is renamed when its city id
        // matches. The title is redrawn either way.
        MJLogger.i("TabWeatherFragment", "updateTitleBarEvent:" + event.info);
        Weather currentWeather = WeatherProvider.getInstance().getWeather(event.info);
        if (event.info.isLocation) {
            AreaInfo areaInfo = getLocationArea();
            if (areaInfo != null) {
                areaInfo.isLocation = true;
                if (currentWeather != null && currentWeather.mDetail != null) {
                    areaInfo.cityName = currentWeather.mDetail.mCityName;
                    areaInfo.streetName = currentWeather.mDetail.mStreetName;
                }
            }
        } else if (currentWeather != null && currentWeather.mDetail != null) {
            AreaInfo info = getCurrentArea(currentAreaIndex);
            if (info != null && info.cityId == (int) currentWeather.mDetail.mCityId) {
                info.cityName = currentWeather.mDetail.mCityName;
            }
        }

        updateTitleBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTitleBarStateEvent(UpdateCityStateEvent event) {
        // Routes state events through setCityState.
        MJLogger.i("TabWeatherFragment", "updateTitleBarStateEvent:" + event);
        setCityState(event.cityInfo, event.mCityState);
    }

    public void updateWeatherCard(boolean updateSnowCard) {
        WeatherPageView weatherPageView = getCurrentPageView();
        if (weatherPageView != null) {
            weatherPageView.updateWeatherCard(MJAreaManager.getCurrentArea(), updateSnowCard);
        }
    }

    /**
     * A null state or city is ignored. SUCCESS schedules message 988, which sets NORMAL after 3 s;
     * earlier pending 988 messages are not removed, so each success gets its own reset. The title
     * is redrawn only when the city is the current one.
     */
    public void setCityState(AreaInfo cityInfo, CITY_STATE state) {
        MJLogger.i("TabWeatherFragment", "setCityState cityInfo:" + cityInfo + ", CITY_STATE:" + state);
        if (state == null || cityInfo == null) {
            return;
        }

        mCityStates.put(cityInfo.getCacheKey(), state);

        if (state == CITY_STATE.SUCCESS) {
            // 3秒后恢复为普通状态
            Message message = mHandler.obtainMessage(988);
            message.obj = cityInfo;
            mHandler.sendMessageDelayed(message, 3000L);
            MJLogger.i("TabWeatherFragment", "setCityState state=SUCCESS send delay dismiss msg");
        }

        if (mCurArea != null && mCurArea.equals(cityInfo)) {
            UpdateTitleBarEvent event = new UpdateTitleBarEvent(mCurArea);
            updateTitleBarEvent(event);
        }
    }

    /**
     * Holds the fragment through a SoftReference so queued messages do not keep it strongly
     * reachable; messages for a cleared reference are dropped. Created on the main thread in
     * onCreateView, so handling runs there.
     */
    private static class MyHandler extends Handler {
        private SoftReference<TabWeatherFragment> fragmentRef;

        public MyHandler(TabWeatherFragment fragment) {
            fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TabWeatherFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // 91 is the 10 s pressure timeout; 92 re-registers the sensor after a change
                // marked fromCityMgr.
                case 91:
                    fragment.unregisterPressureSensor();
                    break;
                case 92:
                    fragment.unregisterPressureSensor();
                    fragment.registerPressureSensor();
                    break;
                // The second path segment is parsed as the city id; a non-numeric one throws
                // NumberFormatException from Integer.parseInt. A fourth segment equal to 93322
                // sets fromCityMgr and schedules 92. When the change concerns the current area, or
                // the location area with that flag, the scene switches, 77 and 55 are rescheduled
                // at 1 s and 1.5 s, mIsDay is refreshed and the matching page reloads its data.
                case 66:
                    MJLogger.i("TabWeatherFragment", "handleMessage: HANDLER_WEATHER_DATA_CHANGE");
                    Uri reportUri = (Uri) msg.obj;
                    if (reportUri != null) {
                        List<String> paths = reportUri.getPathSegments();
                        if (paths != null && paths.size() > 1) {
                            int cityId = Integer.parseInt(reportUri.getPathSegments().get(1));
                            boolean fromCityMgr = false;
                            if (paths.size() > 3) {
                                fromCityMgr = reportUri.getPathSegments().get(3).equals(String.valueOf(93322));
                            }
                            if (fromCityMgr) {
                                this.sendEmptyMessageDelayed(92, 1000);
                            }
                            AreaInfo info = MJAreaManager.getCurrentArea();
                            if (info != null && (cityId == info.cityId || (info.isLocation && fromCityMgr))) {
                                fragment.changeSceneByEvent(fragment.getCurrentIndex());
                                this.removeMessages(77);
                                this.removeMessages(55);
                                Message message = this.obtainMessage(77);
                                message.arg1 = 0;
                                sendMessageDelayed(message, 1000);
                                this.sendEmptyMessageDelayed(55, 1500L);
                                Weather weather = WeatherProvider.getInstance().getWeather(info);
                                if (weather != null && weather.mDetail != null) {
                                    fragment.mIsDay = weather.mDetail.isDay();
                                }
                                WeatherPageView pageView = fragment.getCurrentPageView();
                                if (pageView != null && pageView.getCityArea() != null && (cityId == pageView.getCityArea().cityId || (
                                        pageView.getCityArea().isLocation && fromCityMgr))) {
                                    pageView.getPresenter().loadWeatherData();
                                    pageView.getPresenter().syncPushToken();
                                }
                            } else {
                                MJLogger.i("TabWeatherFragment", "handleMessage: HANDLER_WEATHER_DATA_CHANGE");
                            }
                        }
                    }
                    break;
                // Notification refresh, only after message 98 has set up notifications and the
                // switch is on.
                case 55:
                    if (fragment.mNotificationInitialized && fragment.getActivity() != null) {
                        NotifyPreference pref = NotifyPreference.getInstance(fragment.getActivity());
                        if (pref != null && pref.getNotifySwitch()) {
                            MJLogger.d("TabWeatherFragment", "handleMessage: startNotify");
                            NotifyService.startNotify(fragment.getActivity());
                        }
                    }
                    break;
                case 96:
                    AvatarSkin.getInstance().forceFinisKaichang();
                    break;
                case 97:
                    MJLogger.i("avatarskin", "handle message");
                    break;
                case 94:
                    fragment.eventMainPage();
                    break;
                case 93:
                    fragment.mScreenMonitor.addCaptureFunction(fragment);
                    break;
                // One-time migration: when needTransfer is set, the old default-preference switch,
                // extend flag and colours are copied into NotifyPreference with their old
                // defaults, the flag is cleared and the update manager told. The notification then
                // starts if enabled.
                case 98: {
                    if (fragment.getActivity() == null) {
                        break;
                    }
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
                    NotifyPreference notifyPreference =
                            NotifyPreference.getInstance(fragment.getActivity());

                    // 迁移旧版通知栏设置
                    if (notifyPreference != null && notifyPreference.needTransfer()) {
                        notifyPreference.setNotifySwitch(preferences.getBoolean("setting_personality_widget_switch", true));
                        notifyPreference.setExtendEnable(preferences.getBoolean("setting_personality_widget_extend", false));
                        notifyPreference.setTextColor(preferences.getInt("setting_personality_widget_font_color", 0));
                        notifyPreference.setBackgroundColor(preferences.getInt("setting_personality_widget_background_color", 0));
                        notifyPreference.setNeedTransfer(false);
                        AutoUpdateManager.updateNotifySetting(notifyPreference.getNotifySwitch());
                    }
                    if (notifyPreference != null && notifyPreference.getNotifySwitch()) {
                        NotifyService.startNotify(fragment.getActivity());
                    }

                    fragment.mNotificationInitialized = true;
                }
                break;
                // Shows the FPS meter when both the user control and the developer flag are set; a
                // failed show clears the developer flag.
                case 99: {
                    if (fragment.getActivity() == null) {
                        break;
                    }
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
                    if (new DefaultPrefer().getUserControlFPS() && preferences.getBoolean("setting_develop_console_fps_off", false)) {
                        if (!FPSMeter.create().show(fragment.getActivity())) {
                            preferences.edit().putBoolean("setting_develop_console_fps_off", false).apply();
                        }
                    }
                }
                break;
                // arg2 of 2, sent by message 33, means no ad reload, and changeAdBg(false) does
                // nothing; other senders leave arg2 at 0.
                case 77:
                    boolean needRefreshAd = true;
                    if (msg.arg2 == 2) {
                        needRefreshAd = false;
                    }
                    MJLogger.d("zdxbgv22", "请求AAAA");
                    fragment.changeAdBg(needRefreshAd);
                    break;
                // Keeps the scene paused when setSurfaceViewPause restarted it while the blur
                // alpha was 0.
                case 88:
                    if (fragment.paused) {
                        MJSceneManager.getInstance().pause();
                    }
                    break;
                // Sent 100 ms after a page selection; replaces pending 77 and 55, posts 77 now and
                // 55 after 1.5 s.
                case 33:
                    MJLogger.d("TabWeatherFragment", "handleMessage: HANDLER_CITY_CHANGE");
                    this.removeMessages(55);
                    this.removeMessages(77);
                    Message message = this.obtainMessage(77);
                    message.arg1 = 1;
                    message.arg2 = 2;
                    this.sendMessage(message);
                    this.sendEmptyMessageDelayed(55, 1500L);
                    break;
                case 95:
                    DeviceIDManager.INSTANCE.shumeng(null);
                    break;
                // Resets a city to NORMAL 3 s after SUCCESS, which also redraws the title for the
                // current city.
                case 988:
                    MJLogger.i("TabWeatherFragment", "message UPDATE_CITY_STATE_TO_NORMAL");
                    AreaInfo areaInfo = (AreaInfo) msg.obj;
                    fragment.setCityState(areaInfo, CITY_STATE.NORMAL);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Scrolls the current page to top and refreshes it unless it is updating; a location page does
     * this whether or not location permission is held. Feeds are then checked. Without storage
     * permission each tab click is counted and the storage dialog shown when the manager allows.
     */
    public void weatherTabClick(boolean isFromSwitch, WeatherUpdater.UPDATE_TYPE type) {
        WeatherPageView pageView = getCurrentPageView();
        if (pageView == null) {
            return;
        }
        pageView.eventFeedbackEntranceShow();
        if (mCurArea == null || !mCurArea.isLocation) {
            weatherTabClickPermission(isFromSwitch, pageView, type);
        } else {
            if (getContext() != null && EasyPermissions.hasPermissions(getContext(), LOCATION_GROUP)) {
                weatherTabClickPermission(isFromSwitch, pageView, type);
            } else {
                pageView.scrollToTop(isFromSwitch);
                updateCurPageView(pageView, type);
            }
        }
        getCurrentPageView().checkFeeds();

        if (!EasyPermissions.hasPermissions(getContext(), STORAGE_GROUP)) {
            StoragePermissionDialogManager.INSTANCE.recordWeatherTabClick();
            if (StoragePermissionDialogManager.INSTANCE.shouldShowStoragePermissionDialog()) {
                EasyPermissions.requestPermissions(this,
                        DeviceTool.getStringById(R.string.need_storage_permission),
                        DeviceTool.getStringById(R.string.we_need_storage_permission_content),
                        android.R.string.ok,
                        android.R.string.cancel,
                        330,
                        false,
                        STORAGE_GROUP);
                StoragePermissionDialogManager.INSTANCE.recordStorageDialogShow();
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_SW);
            }

        }
    }

    /**
     * Reports a barometer reading with the location. While HistoryLocationHelper.isLocationNeeded
     * returns true for 135,000 ms it retries every 5 s: retryCount 0, 1 and 2 repost, 3 gives up,
     * so at most four checks.
     */
    private class PressureSensorEventRunnable implements Runnable {

        private float pressure;
        private long cityId;
        private int retryCount;

        public PressureSensorEventRunnable(float pressure, long cityId) {
            this.pressure = pressure;
            this.cityId = cityId;
        }

        @Override
        public void run() {
            if (HistoryLocationHelper.isLocationNeeded(AppDelegate.getAppContext(),
                    MJLocationSource.MOJI_V3_LOCATION,
                    135 * 1000L)) {
                MJLogger.d("TabWeatherFragment", "PressureSensorEventRunnable run location not ready for city:" +
                        cityId + ", with:" + retryCount + " times");
                if (retryCount > 2) {
                    return;
                }
                retryCount++;
                mHandler.postDelayed(this, 5000);
            } else {
                MJLocation location = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(),
                        MJLocationSource.AMAP_LOCATION);
                // Only a successful history fix is attached; otherwise the reading is dropped with
                // a log.
                if (location != null && LocationUtil.isAmapSuccess(location)) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_AIR_PRESSURE,
                            String.valueOf(pressure),
                            EventParams.getProperty(Double.valueOf(location.getLongitude()),
                                    Double.valueOf(location.getLatitude()), Long.valueOf(cityId)));
                } else {
                    MJLogger.d("TabWeatherFragment", "PressureSensorEventRunnable run location not valid for city:" + cityId);
                }
            }
        }
    }

	/**
	 * 生成首页天气分享图（普通图与长图）
	 */
	private class ShareImageTask extends MJAsyncTask<Void, Void, Void> {

		/**
		 * Renders the normal and long share images plus the thumbnail for one share, on the CPU
		 * thread type with real-time priority.
		 */
		String sharePath;
		String shareLongPath;
		String thumbPath;
		private Bitmap backgroundBitmap;
		private Bitmap blurBitmap;
		private boolean mImageFailed;
		List<BitmapCompose> composeList;

		public ShareImageTask(String sharePath, String shareLongPath, String thumbPath, String shareCityName, List<BitmapCompose> list) {
			super(ThreadPriority.REAL_TIME);
			this.sharePath = sharePath;
			this.shareLongPath = shareLongPath;
			this.thumbPath = thumbPath;
			this.composeList = list;
		}

		/**
		 * Inflates the share title layout with the current title text (falling back to the area's
		 * name), the parent city when shown and the location pin, and renders it at screen width
		 * minus 92 dp by 45 dp. Null without an area or on any error.
		 */
		private Bitmap buildTitleBitmap() {
			Bitmap titleBitmap = null;
			try {
				View titleView = View.inflate(getActivity(), R.layout.share_title_layout, null);
				TextView tvShareCityName = (TextView) titleView.findViewById(R.id.status_text);
				TextView tvAreaName = (TextView) titleView.findViewById(R.id.area_name_tv);
				if (null == mCurArea) {
					return null;
				}
				String areaName = TabWeatherFragment.this.tvAreaName != null ? TabWeatherFragment.this.tvAreaName.getText().toString() : null;
				if (TextUtils.isEmpty(areaName)) {
					areaName = mCurArea.cityName;
				}
				if (!TextUtils.isEmpty(shareCityName) && shareShowCity) {
					tvShareCityName.setVisibility(View.VISIBLE);
					tvShareCityName.setText(shareCityName);
				} else {
					tvShareCityName.setVisibility(View.GONE);
				}
				tvAreaName.setText(areaName);
				if (mCurArea.isLocation) {
					tvAreaName.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._6dp));
					tvAreaName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.location_tag, 0);
				}
				int width = DeviceTool.getScreenWidth() - DeviceTool.dp2px(45f + 47f);
				titleBitmap = ShareImageManager.loadBitmapFromView(titleView, width, (int) DeviceTool.getDeminVal(R.dimen._45dp), false);
			} catch (Throwable ex) {
				MJLogger.e("TabWeatherFragment", ex);
			}
			return titleBitmap;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Clears every file in the share folder first, so earlier share images and thumbnails
			// are gone before the new ones are written.
			String folderPath = new File(sharePath).getParent();
			if (null != folderPath) {
				FileTool.deleteFileInFolder(folderPath);
				FileTool.makeDirs(sharePath);
			}
			MJLogger.i("TabWeatherFragment", "share image create doInBackground");
			List<BitmapCompose> leftList = new ArrayList<>();
			List<BitmapCompose> rightList = new ArrayList<>();

			Bitmap titleBitmap = buildTitleBitmap();
			if (titleBitmap != null && !titleBitmap.isRecycled()) {
				leftList.add(BitmapCompose.getInstance(titleBitmap, DeviceTool.dp2px(10f), 0));
			}
			// Splits the page bitmaps: the last goes right, the next-to-last goes before it when
			// more than one remained, the rest follow the title on the left. Example: [A, B, C, D]
			// gives right [C, D] and left [title, A, B]; [A, B] gives right [B] and left [title,
			// A]. Moved entries are removed from the caller's list.
			if (null != composeList && !composeList.isEmpty()) {
				rightList.add(composeList.get(composeList.size() - 1));
				composeList.remove(composeList.size() - 1);
				if (composeList.size() > 1) {
					rightList.add(0, composeList.get(composeList.size() - 1));
					composeList.remove(composeList.size() - 1);
				}
				if (!composeList.isEmpty()) {
					leftList.addAll(composeList);
				}
			}
			Bitmap leftBitmap = ShareImageManager.composeBitmap(leftList);
			Bitmap rightBitmap = ShareImageManager.composeBitmap(rightList);

			InputStream blurOs = null;
			try {
				try {
					// Blur and background come from the scene manager's files; decode failures
					// leave them null and are only logged.
					blurOs = ShareImageManager.getInputStreamFromUri(MJSceneManager.getInstance().getBlurPath());
					backgroundBitmap = BitmapFactory.decodeFile(MJSceneManager.getInstance().getBackGroundWithAvatar());
					blurBitmap = BitmapFactory.decodeStream(blurOs);
				} catch (Exception e) {
					MJLogger.e("TabWeatherFragment", e);
				} finally {
					if (blurOs != null) {
						blurOs.close();
					}
				}
			} catch (IOException e) {
				MJLogger.e("TabWeatherFragment", e);
			}
			if (backgroundBitmap != null) {
				MJLogger.i("TabWeatherFragment", "share image create after call doshare");
				ShareImageManager.addQR2ShareMainWeather(leftBitmap, rightBitmap, sharePath, backgroundBitmap, blurBitmap, null, false, false);
				ShareImageManager.addQR2ShareMainWeather(leftBitmap, rightBitmap, shareLongPath, backgroundBitmap, blurBitmap, null, true, true);
			} else {
				// Without a background, the share background is loaded synchronously through
				// Picasso and drawn shifted up by 268 px (471 px when taller than 1,700 px) onto
				// an RGB_565 copy used instead. An IOException marks the images failed.
				try {
					Bitmap bitmap = Picasso.get().load(MJSceneManager.getInstance().getMainPageShareBgPath()).get();
					int top = -268;
					if (bitmap.getHeight() > 1700) {
						top = -471;
					}
					backgroundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
					Canvas canvas = new Canvas(backgroundBitmap);
					canvas.drawBitmap(bitmap, 0, top, null);
					ShareImageManager.addQR2ShareMainWeather(leftBitmap, rightBitmap, sharePath, backgroundBitmap, blurBitmap, null, false, false);
					ShareImageManager.addQR2ShareMainWeather(leftBitmap, rightBitmap, shareLongPath, backgroundBitmap, blurBitmap, null, true, true);
				} catch (IOException e) {
					mImageFailed = true;
					MJLogger.e("TabWeatherFragment", e);
				}
				MJLogger.i("TabWeatherFragment", "share image create after bitmap null");
			}
			// The thumbnail is drawn even when image rendering failed.
			drawableShareThumb(thumbPath);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// Reports success unless the fallback load failed, frees share bitmaps, restores the
			// avatar and releases mShareInProgress.
			super.onPostExecute(aVoid);
			MJLogger.i("TabWeatherFragment", "share image create onPostExecute");
			if (mShareManager != null) {
				mShareManager.prepareSuccess(!mImageFailed);
			}
			destroyShareBitmap();
			AvatarSkin.getInstance().changeAvatarSkin(true);
			if (!mShareInProgress.compareAndSet(true, false)) {
				MJLogger.w("TabWeatherFragment", "share image create mShareInProgress change value failed");
			}
		}
	}

	/**
	 * Turns scrolling of the city pager into page selections and scroll progress for
	 * PageScrollViewModel.
	 */
	private class AreaPageChangeListener extends RecyclerView.OnScrollListener {
		private int selectedIndex = 0;
		private Boolean scrollForward = null;
		private int lastScrollState;
		//RecyclerView偏移量
		private int scrollOffset;
		//对应viewpager的mPageOffset
		private float pageOffset;

		/**
		 * Position from the snap helper, else the first visible one; a valid position other than
		 * currentAreaIndex triggers handleAreaSelected and returns true.
		 */
		private boolean updateSnapPosition() {
			boolean isAreaChanged;
			int position = mSnapHelper.findSnapPosition(mWeatherRecyclerView);
			if (position == -1) {
				position = mWeatherLayoutManager.findFirstVisibleItemPosition();
			}
			isAreaChanged = -1 != position && currentAreaIndex != position;
			if (isAreaChanged) {
				handleAreaSelected(position);
			}
			return isAreaChanged;
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			// Idle resets offsets, reports IDEL with the left position and resolves the settled
			// page. The first dragging event resets offsets, reports START_DRAGGING and tells the
			// current page.
			MJLogger.i("TabWeatherFragment", "AreaPageChangeListener onScrollStateChanged state:" + newState);
			super.onScrollStateChanged(recyclerView, newState);
			switch (newState) {
				case RecyclerView.SCROLL_STATE_IDLE:
					scrollOffset = 0;
					pageOffset = 0;
					scrollForward = null;
					int leftPosition = mWeatherLayoutManager.findFirstVisibleItemPosition();
					if (mPageScrollViewModel != null) {
						mPageScrollViewModel.setPageScrollDate(leftPosition, -1, PageScrollState.IDEL, scrollOffset);
					}
					updateSnapPosition();
					break;
				case RecyclerView.SCROLL_STATE_DRAGGING:
					if (lastScrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
						scrollOffset = 0;
						pageOffset = 0;
						leftPosition = mWeatherLayoutManager.findFirstVisibleItemPosition();
						if (mPageScrollViewModel != null) {
							mPageScrollViewModel.setPageScrollDate(leftPosition, -1, PageScrollState.START_DRAGGING, scrollOffset);
						}
						WeatherPageView weatherPageView = getCurrentPageView();
						if (weatherPageView != null) {
							weatherPageView.notifyDragging();
						}
					}
					break;
				default:
					break;
			}
			if (lastScrollState != newState) {
				lastScrollState = newState;
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// Accumulates horizontal scroll; after a full page of movement that changes the page,
			// the offset wraps by one width. Example: width 1080 and 1,100 px accumulated gives
			// offset 20 and pageOffset ≈ 0.0185. Progress reaches the view model only while two
			// pages are visible.
			super.onScrolled(recyclerView, dx, dy);
			if (scrollForward == null) {
				scrollForward = dx > 0;
			}
			scrollOffset += dx;
			int left = mWeatherLayoutManager.findFirstVisibleItemPosition();
			int right = mWeatherLayoutManager.findLastVisibleItemPosition();
			if (mPageScrollViewModel != null && left != right) {
				mPageScrollViewModel.setPageScrollDate(left, right, PageScrollState.SCROLL, scrollOffset);
			}
			if (Math.abs(scrollOffset) >= mScreenWidth && updateSnapPosition()) {
				//移动距离一页时自动校正SCROLL_STATE_DRAGGING滑动位置
				scrollOffset = scrollOffset > 0 ? scrollOffset - mScreenWidth : scrollOffset + mScreenWidth;
				pageOffset = (float) scrollOffset / mScreenWidth;
			} else {
				pageOffset = (float) scrollOffset / mScreenWidth;
				if (left == right) {
					return;
				}
				MJLogger.d("TabWeatherFragment", "onScrolled dx: " + dx + "first:" + left + " right:" + right + " mPageOffset:" + pageOffset);
			}
		}

		private void handleAreaSelected(final int position) {
			// The page shown until now, which initData or a city change may have set without a
			// swipe. applyArea then updates currentAreaIndex; selectedIndex holds the previous page
			// until the end of this method, so the comparisons below see the old selection.
			selectedIndex = currentAreaIndex;
			applyArea(position, true);
			if (selectedIndex != position) {
				// A move to a higher index reports "2", to a lower one "1".
				String isVoice = position > selectedIndex ? "2" : "1";
				EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_SLIDE, isVoice);
				eventTopBanner();
				eventMainPage();
				eventPageChange();
			}
			AvatarWindowManager.getInstance().pause();
			if (!mIsAddCity) {
				AvatarWindowManager.getInstance().stop();
			}
			mIsAddCity = false;
			// Pending city-change, notification and ad messages are dropped and one city change is
			// sent 100 ms later, so fast swipes settle into a single one.
			mHandler.removeMessages(33);
			mHandler.removeMessages(55);
			mHandler.removeMessages(77);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(33), 100);

			// The CHANGE_CITY refresh and the page work below run only for an actual change of
			// page.
			if (selectedIndex != position) {
				updateCurCity(WeatherUpdater.UPDATE_TYPE.CHANGE_CITY);
			}
			WeatherPageView weatherPageView = getCurrentPageView();
			if (weatherPageView != null && selectedIndex != position) {
				AreaInfo areaInfo = getCurrentArea(position);
				Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);

				if (weather != null && weather.mDetail != null) {
					Detail detail = weather.mDetail;
					// The AQI icon event counts only areas with country 0 and a non-zero AQI
					// value.
					if (detail != null && detail.country == 0) {
						Aqi aqi = detail.mAqi;
						if (aqi != null && aqi.mValue != 0) {
							EventManager.getInstance().notifEvent(EVENT_TAG2.AQI_INDEXICON_SHOW);
						}
					}
				}
				MJLogger.d("zdxbgv22", "请求updateWeatherAd  11");
				weatherPageView.updateWeatherAd(true);
				weatherPageView.onSelected();
				TabWeatherFragment.this.resetTitleOnPageSelected(weatherPageView);
			}
			selectedIndex = position;
			PlayerUtil.stopVoicePlay(AppDelegate.getAppContext());
		}

		/**
		 * Skipped when detached or when the position has no area. Makes the area current in the
		 * fragment and the manager and redraws the title; without a condition the avatar hides,
		 * otherwise the scene switches when needSwitchImg is set and the skin updates. Then page
		 * enter and exit callbacks run and, when switching, the avatar view is told.
		 */
		private void applyArea(int position, boolean needSwitchImg) {
			if (!isAdded() || isDetached() || getActivity() == null) {
				return;
			}
			AreaInfo areaInfo = getCurrentArea(position);
			if (areaInfo == null) {
				return;
			}
			getActivity();
			currentAreaIndex = position;
			mCurArea = areaInfo;
			MJAreaManager.setCurrentArea(areaInfo);
			updateTitleBar();

			Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
			if (null == weather || weather.mDetail == null || weather.mDetail.mCondition == null) {
				AvatarSkin.getInstance().hideAvatar();
			} else {
				if (needSwitchImg) {
					MJLogger.d("scenelog", "updateCityInfo: " + needSwitchImg);
					int iconID = weather.mDetail.mCondition.mIcon;
					boolean isDay = weather.mDetail.isDay();
					MJLogger.i("SwitchScreen", "setViewPagerSettled: " + areaInfo.toString() + "; iconID = " + iconID + "; day = " + isDay);

					MJSceneManager.getInstance().switchScreen(iconID, isDay, true);

					MJSceneManager.getInstance().loadAssetsAsync(areaInfo, iconID, isDay, weather.mDetail.mAvatar);
				}
				AvatarSkin.getInstance().changeAvatarSkin(false);
			}


			weatherPageViewCallback();

			if (needSwitchImg) {
				mTabAvatarView.onTabChanged(areaInfo);
			}
		}
	}
}

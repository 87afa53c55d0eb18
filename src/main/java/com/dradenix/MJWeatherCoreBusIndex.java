/*
 * Builds a fixed table of the greenrobot EventBus subscribers this module registers, so the bus
 * can look up handler methods without scanning classes by reflection. A static initialiser runs
 * once, when the class loads, and fills one map. Each entry pairs a subscriber class with the
 * handler method names it declares, the event type each handler takes, and, for most entries, the
 * thread the handler must run on. EventBus calls getSubscriberInfo with a subscriber's class when
 * that object registers, and gets the matching entry back. Nothing changes the map after class
 * initialisation, so later calls only read it.
 */
package com.dradenix;

import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.account.data.event.UserInfoUpdateEvent;
import com.dradenix.appupdate.GetTuiPushStatsEvent;
import com.dradenix.appupdate.HomeUpdateDialogEvent;
import com.dradenix.appupdate.SettingNoUpgradeEvent;
import com.dradenix.appupdate.SettingUpdateDialogEvent;
import com.dradenix.base.event.AppIntoBackground;
import com.dradenix.base.event.EventAqiValueIsDifferent;
import com.dradenix.base.event.SceneSwitchEvent;
import com.dradenix.base.event.VipUserLoginEvent;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.iapi.appupdate.BasicConfigChangeEvent;
import com.dradenix.iapi.appupdate.ForceUpdateLocationWeatherEvent;
import com.dradenix.iapi.member.EventBusSubscribeCityChange;
import com.dradenix.mjad.background.event.WeatherBgAdSwitchEvent;
import com.dradenix.mjad.common.receiver.NetWorkChangeEvent;
import com.dradenix.mjad.event.MeOperateBannerAdCloseEvent;
import com.dradenix.mjad.event.WeatherBottomAdCloseEvent;
import com.dradenix.mjad.tab.OtherWeatherDialogEvent;
import com.dradenix.mjad.tab.SplashDismissEvent;
import com.dradenix.mjad.tab.event.AdUpdateRecyclerViewEvent;
import com.dradenix.mjad.tab.event.UpdateTopTabEvent;
import com.dradenix.mjweather.PermissionChangeEvent;
import com.dradenix.mjweather.assshop.event.AvatarAdCardResumeEvent;
import com.dradenix.mjweather.assshop.event.AvatarDismisDialogEvent;
import com.dradenix.mjweather.assshop.event.AvatarStateChangedEvent;
import com.dradenix.mjweather.assshop.event.AvatarSuitChangeEvent;
import com.dradenix.mjweather.dailydetail.event.ConstellationChangeEvent;
import com.dradenix.mjweather.event.ChangeAccountEvent;
import com.dradenix.mjweather.feed.event.FeedBottomTabVisibleEvent;
import com.dradenix.mjweather.feed.event.FeedTitleIconVisibleEvent;
import com.dradenix.mjweather.feed.event.UpdateCommentCountEvent;
import com.dradenix.mjweather.feed.event.UpdateStayCordEvent;
import com.dradenix.mjweather.mjb.entity.ItemMoodDataChange;
import com.dradenix.mjweather.receiver.ConnectivityChangeEvent;
import com.dradenix.mjweather.setting.event.FixEmailEvent;
import com.dradenix.mjweather.voice.VoiceAnimationEvent;
import com.dradenix.mjweather.weather.avatar.AvatarCurrentCityChangeEvent;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.mjweather.weather.avatar.BaseAvatarView;
import com.dradenix.mjweather.weather.control.FeedsTitleClick;
import com.dradenix.mjweather.weather.event.ChangeAssistPropsAdvert;
import com.dradenix.mjweather.weather.event.ChangeAvatarEvent;
import com.dradenix.mjweather.weather.event.ChangeCurCityEvent;
import com.dradenix.mjweather.weather.event.SwitchAvatarEvent;
import com.dradenix.mjweather.weather.event.UpdateTitleBarEvent;
import com.dradenix.mjweather.weather.event.WeatherOperationChangeEvent;
import com.dradenix.mjweather.weather.event.WidgetChangeCityEvent;
import com.dradenix.newliveview.home.event.DiscoverDataLoadSuccessEvent;
import com.dradenix.newmember.order.presenter.BuyMemberSuccessEvent;
import com.dradenix.newmember.personal.event.EventBusFunctionMove;
import com.dradenix.newmember.personal.event.EventBusShowIndexChanged;
import com.dradenix.push.event.EveryDayWeatherEvent;
import com.dradenix.tab.video.event.FullScreenEvent;
import com.dradenix.weatherprovider.event.UpdateCityStateEvent;
import com.dradenix.weathersence.SceneLoadSuccessEvent;
import com.dradenix.webview.event.OptOutEvent;
import com.garvenia.area.event.AddCityEvent;
import com.garvenia.area.event.ChangeCityEvent;
import com.garvenia.area.event.DeleteAreaEvent;
import com.garvenia.area.event.ShowLocationDialogInNeedEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus asks each index it has been given for a subscriber's class through getSubscriberInfo.
 * When that call returns null, the class is not covered here, and the library falls back to its
 * own lookup for that class.
 */
public class MJWeatherCoreBusIndex implements SubscriberInfoIndex {
  /**
   * The key is the exact subscriber Class taken from the entry itself, so a lookup matches only
   * that class and none of its subclasses. The map is filled only inside the static block and is
   * never written to afterwards.
   */
  private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INFO_BY_CLASS = new HashMap<>();

  static {
    // Every entry follows the same pattern: the subscriber class, the boolean passed as
    // SimpleSubscriberInfo's shouldCheckSuperclass argument (true for every entry here), then one
    // SubscriberMethodInfo per handler. A SubscriberMethodInfo built with only a name and an event
    // type uses EventBus's defaults: ThreadMode.POSTING, priority 0, and not sticky. So this
    // handler runs on whatever thread posts the bind-phone event.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.setting.fragment.AccountSettingCenterFragment.class,
        true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("eventUpdateBindPhoneSuccess",
            BusEventCommon.BindPhoneSuccessEvent.class),
    }));

    // FullScreenEvent has no thread mode here either, so onFullScreenEvent runs synchronously on
    // the posting thread. It does not hop to the main thread.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.TabVideoFragment.class, true,
        new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onFullScreenEvent", FullScreenEvent.class),
    }));

    // The two handlers on this class use different modes. Login success is delivered on the main
    // thread. Bind-phone success keeps the POSTING default, so a background post would reach that
    // handler off the UI thread.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.me.activity.BaseAccountInputActivity.class,
        true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("eventLoginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("eventUpdateBindPhoneSuccess",
            BusEventCommon.BindPhoneSuccessEvent.class),
    }));

    // Login and logout are two separate event types, so each one needs its own line even though
    // both go to one subscriber. The splash-dismiss and basic-config handlers run on the main
    // thread as well.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.MainFragment.class, true,
        new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("logoutSuccess", BusEventCommon.LogoutSuccessEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onSplashDismissEvent", SplashDismissEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onBasicConfigUpdate", BasicConfigChangeEvent.class, ThreadMode.MAIN),
    }));

    // The library resolves each handler from the method name together with the event class. A
    // handler that is renamed, or whose parameter type changes, must be changed on its line here
    // in the same way.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.dailydetail.DailyDetailActivity.class,
        true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("refreshConstellationView", ConstellationChangeEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onOpenMemberSuccessEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
    }));

    // This entry and the TabMeFragment entry below both bind VipUserLoginEvent and
    // LoginSuccessEvent, so a single post of either event reaches every registered instance of
    // both classes.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.TabPropertyFragment.class, true,
        new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onVipLoginEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("eventLoginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
    }));

    // The first event type is a nested class of BaseAvatarView, which is why it is written with
    // its enclosing class. The subscriber must declare onPageAvatarViewVisibleChanged taking
    // exactly that nested type.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.weather.avatar.TabAvatarView.class,
        true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onPageAvatarViewVisibleChanged", BaseAvatarView.OnPageAvatarViewChange.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onAvatarCityChange", AvatarCurrentCityChangeEvent.class, ThreadMode.MAIN),
    }));

    // AvatarStarFragment has an identical one-handler entry. An AvatarStateChangedEvent post is
    // delivered to registered instances of both fragments.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.assshop.fragment.AvatarMoFragment.class,
        true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onStateChangedEvent", AvatarStateChangedEvent.class, ThreadMode.MAIN),
    }));

    // One method name can show up on several lines with different event types. Here loginSuccess
    // is paired with both the login and the logout event, and mainCityChange with three city
    // events. Each line is resolved as its own method, found by name plus parameter type, so the
    // subscriber needs one method per line, for example three mainCityChange overloads taking
    // ChangeCityEvent, AddCityEvent and DeleteAreaEvent.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.tabmember.TabMemberFragment.class,
        true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("loginSuccess", BusEventCommon.LogoutSuccessEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("buyMemberSuccess", BuyMemberSuccessEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("showIndexChanged", EventBusShowIndexChanged.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("subscribeCityChange", EventBusSubscribeCityChange.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("myFunctionMove", EventBusFunctionMove.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("mainCityChange", ChangeCityEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("mainCityChange", AddCityEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("mainCityChange", DeleteAreaEvent.class, ThreadMode.MAIN),
    }));

    // This is the largest entry, with twenty-two handlers, and all of them run on the main thread.
    // The pairings go by the lines, not by how the methods are named. onSplashDismissEvent
    // receives OtherWeatherDialogEvent, and SplashDismissEvent goes to onSplashEndEvent instead.
    // Moving a type to a different method means editing both the subscriber and this line.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.TabWeatherFragment.class, true,
        new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("updateTitleBarStateEvent", UpdateCityStateEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onSceneLoadSuccess", SceneLoadSuccessEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("updateFeedTitle", FeedTitleIconVisibleEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("adUpdateRecyclerViewEvent", AdUpdateRecyclerViewEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("eventAreaManagementChange", ChangeCityEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onSceneSwitch", SceneSwitchEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("eventAddAreaWeather", AddCityEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("eventDeleteAreaWeather", DeleteAreaEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("eventWidgetChangeCity", WidgetChangeCityEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("connectivityChange", ConnectivityChangeEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("everyDayEvent", EveryDayWeatherEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("UpdateTopTitleBg", UpdateTopTabEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("updateTitleBarEvent", UpdateTitleBarEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("changeBgAd", WeatherBgAdSwitchEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onForeceUpdateLocationWeather", ForceUpdateLocationWeatherEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onBackToFront", AppIntoBackground.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onUpdateStayCordEvent", UpdateStayCordEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onFreeAdStateChangedEvent", FreeAdUserLoginEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onOpenMemberSuccessEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onWeatherBottomAdClose", WeatherBottomAdCloseEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onSplashDismissEvent", OtherWeatherDialogEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onSplashEndEvent", SplashDismissEvent.class, ThreadMode.MAIN),
    }));

    // AddCityEvent is also bound in TabWeatherFragment, TabMemberFragment and MainMoodFragment, so
    // adding a city fans out to every registered instance of each of those classes.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.mjb.MoodWeatherFragment.class, true,
        new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("eventAddAreaWeather", AddCityEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onItemMoodDataChange", ItemMoodDataChange.class, ThreadMode.MAIN),
    }));

    // ItemMoodDataChange is handled in this activity and in MoodWeatherFragment. A change posted
    // once reaches both if both are registered.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.mjb.MoodListActivity.class, true,
        new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onItemMoodDataChange", ItemMoodDataChange.class, ThreadMode.MAIN),
    }));

    // Besides reacting to added cities, this fragment waits for SplashDismissEvent on the main
    // thread, the same event MainFragment, MainActivity and TabWeatherFragment listen for.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.mjb.MainMoodFragment.class, true,
        new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("eventAddAreaWeather", AddCityEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onSplashDismissEvent", SplashDismissEvent.class, ThreadMode.MAIN),
    }));

    // InputSnsCodeActivity declares the same three handlers with the same event types. Cancelling
    // or finishing a password reset, or switching account, reaches whichever of the two activities
    // are registered.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.me.activity.FindPassUsePhoneActivity.class,
        true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("eventCancelFindPass", BusEventCommon.CancelFindPassByMobile.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("eventResetPassSuccess", BusEventCommon.ResetPassSuccessEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("changeAccount", ChangeAccountEvent.class, ThreadMode.MAIN),
    }));

    // A view subscribes in the same way an activity does. The view instance must register with the
    // bus itself before it can receive WeatherOperationChangeEvent.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.weather.view.WeatherFlipperView.class,
        true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onWeatherOperationChangeEvent", WeatherOperationChangeEvent.class, ThreadMode.MAIN),
    }));

    // closeEmailEvent runs on the main thread whenever a FixEmailEvent is posted while this
    // activity is registered.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.me.activity.UpdateEmailActivity.class,
        true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("closeEmailEvent", FixEmailEvent.class, ThreadMode.MAIN),
    }));

    // Every handler here runs on the main thread except onLanguageChange. That one has no thread
    // mode, so it runs on the thread that posts the language change. ConnectivityChangeEvent is
    // also bound in TabWeatherFragment and TabMeFragment.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.MainActivity.class, true,
        new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onLanguageChange", BusEventCommon.LanguageChangeEvent.class),
        new SubscriberMethodInfo("eventOnNetWorkChange", NetWorkChangeEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("processPermission", PermissionChangeEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("eventUpgradeDialog", HomeUpdateDialogEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("eventSyncClientID", AppIntoBackground.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onBasicConfigChangeEvent", BasicConfigChangeEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onSplashDismiss", SplashDismissEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("eventPushLock", GetTuiPushStatsEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("connectivityChange", ConnectivityChangeEvent.class, ThreadMode.MAIN),
    }));

    // changeAccount takes ChangeAccountEvent, the same type the two password-reset activities
    // subscribe to.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.me.activity.BaseLoginActivity.class,
        true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("changeAccount", ChangeAccountEvent.class, ThreadMode.MAIN),
    }));

    // The handler name is spelled exactly as the method on the activity. Changing the spelling in
    // either place alone breaks the lookup.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.assshop.weather.AvatarChangeActivity.class,
        true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("dismisDialogEvent", AvatarDismisDialogEvent.class, ThreadMode.MAIN),
    }));

    // A presenter class is indexed alongside views and activities. Its handler names do not match
    // their event types: eventLogoutSuccess takes EventAqiValueIsDifferent and eventAddAreaWeather
    // takes ShowLocationDialogInNeedEvent. Only this name-and-type pairing decides what is called.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.weather.WeatherPagePresenter.class,
        true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("eventLogoutSuccess", EventAqiValueIsDifferent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("eventAddAreaWeather", ShowLocationDialogInNeedEvent.class, ThreadMode.MAIN),
    }));

    // avatarChangeEvent is listed twice, once with ChangeAssistPropsAdvert and once with
    // ChangeAvatarEvent, so the view needs one overload for each type. The other five handlers
    // each take their own event type.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.weather.view.WeatherAndShortView.class,
        true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("avatarAdCardResumeEvent", AvatarAdCardResumeEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("eventVoiceAnimation", VoiceAnimationEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("changeCurCityEvent", ChangeCurCityEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("avatarChangeEvent", ChangeAssistPropsAdvert.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("avatarChangeEvent", ChangeAvatarEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("avatarSuitChangeEvent", AvatarSuitChangeEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("switchAvatarEvent", SwitchAvatarEvent.class, ThreadMode.MAIN),
    }));

    // This entry mirrors FindPassUsePhoneActivity line for line. Both activities see the same
    // cancel, reset and account-change posts.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.me.activity.InputSnsCodeActivity.class,
        true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("eventCancelFindPass", BusEventCommon.CancelFindPassByMobile.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("eventResetPassSuccess", BusEventCommon.ResetPassSuccessEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("changeAccount", ChangeAccountEvent.class, ThreadMode.MAIN),
    }));

    // Same single handler and event type as AvatarMoFragment.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.assshop.fragment.AvatarStarFragment.class,
        true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onStateChangedEvent", AvatarStateChangedEvent.class, ThreadMode.MAIN),
    }));

    // onLogoutEvent is bound to both LogoutSuccessEvent and MeOperateBannerAdCloseEvent, so the
    // fragment needs an overload for each. FreeAdUserLoginEvent is shared with TabWeatherFragment.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.tabme.TabMeFragment.class, true,
        new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("connectivityChange", ConnectivityChangeEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onVipLoginEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("eventLoginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onFreeAdStateChangedEvent", FreeAdUserLoginEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onLogoutEvent", BusEventCommon.LogoutSuccessEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onLogoutEvent", MeOperateBannerAdCloseEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onUserInfoUpdateEvent", UserInfoUpdateEvent.class, ThreadMode.MAIN),
    }));

    // discoverDataLoadSuccess is the only handler on this fragment and runs on the main thread.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.TabLiveViewFragment.class, true,
        new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("discoverDataLoadSuccess", DiscoverDataLoadSuccessEvent.class, ThreadMode.MAIN),
    }));

    // An adapter subscribes here as well. It receives comment-count and bottom-tab visibility
    // updates only while it is registered with the bus.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.weather.adapter.WeatherListAdapter.class,
        true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("updateCommentCount", UpdateCommentCountEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("updateFeedBottomVisible", FeedBottomTabVisibleEvent.class, ThreadMode.MAIN),
    }));

    // AppIntoBackground is bound in three places: changeVideo here, onBackToFront in
    // TabWeatherFragment and eventSyncClientID in MainActivity. One post reaches every registered
    // instance of all three.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.weather.window.AdWindowSix.class, true,
        new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("changeVideo", AppIntoBackground.class, ThreadMode.MAIN),
    }));

    // eventUpgradeDialog is listed with two event types, SettingNoUpgradeEvent and
    // SettingUpdateDialogEvent, so the activity declares two overloads. optOut handles
    // OptOutEvent.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.me.activity.MojiAboutActivity.class,
        true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("optOut", OptOutEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("eventUpgradeDialog", SettingNoUpgradeEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("eventUpgradeDialog", SettingUpdateDialogEvent.class, ThreadMode.MAIN),
    }));

    // reDispatchEvent receives FeedsTitleClick on the main thread.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.weather.control.PagerConstraintLayout.class,
        true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("reDispatchEvent", FeedsTitleClick.class, ThreadMode.MAIN),
    }));

    // Both event types are nested classes of AvatarView, the same class that subscribes. These are
    // the last entries the static block adds, and only after that block finishes can
    // getSubscriberInfo be called.
    addSubscriberInfo(new SimpleSubscriberInfo(com.dradenix.mjweather.weather.avatar.AvatarView.class, true,
        new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("setPressedClear", AvatarView.AvatarPressClearEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("setPressedPress", AvatarView.AvatarPressPutEvent.class, ThreadMode.MAIN),
    }));
  }

  /**
   * Every entry goes through this method, keyed by the class the entry itself reports. If two
   * entries named the same class, the later put would replace the earlier one, and only the later
   * one's handlers would be indexed.
   */
  private static void addSubscriberInfo(SubscriberInfo subscriberInfo) {
    SUBSCRIBER_INFO_BY_CLASS.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
  }

  /**
   * The bus calls this once per subscriber class it needs to resolve. No other method reads the
   * map.
   */
  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    // A plain map lookup by exact class. For example, asking for AvatarView.class returns the
    // entry with its two press handlers, while any class not added in the static block gives null.
    SubscriberInfo info = SUBSCRIBER_INFO_BY_CLASS.get(subscriberClass);
    // Both branches give the same result as the lookup: the stored entry, or null for a class that
    // was never added.
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}

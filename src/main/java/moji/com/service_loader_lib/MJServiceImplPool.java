/*
 * Builds a registry that maps an interface type to the set of objects that implement it, and fills
 * it once when the class is initialized. Loading the class runs the static block, which calls
 * registerServices. That method passes each type/instance pair to addService, which files the
 * instance under its type key in the shared services map. Four keys are filled:
 * SubscriberInfoIndex, SkinProvider, APILifeCycle and ILocalWidget. Readers then look up services
 * directly by Class key.
 */
package moji.com.service_loader_lib;

import com.dradenix.MJ40DayForecastBusIndex;
import com.dradenix.MJAdModuleBusIndex;
import com.dradenix.MJAqiBusIndex;
import com.dradenix.MJAreaModuleBusIndex;
import com.dradenix.MJConditionDetailBusIndex;
import com.dradenix.MJCreditBusIndex;
import com.dradenix.MJFeedBusIndex;
import com.dradenix.MJFishingBusIndex;
import com.dradenix.MJFloatBallBusIndex;
import com.dradenix.MJForumBusIndex;
import com.dradenix.MJLockScreenBusIndex;
import com.dradenix.MJMemberModuleBusIndex;
import com.dradenix.MJNewLiveViewBusIndex;
import com.dradenix.MJPersonalModuleBusIndex;
import com.dradenix.MJPostCardBusIndex;
import com.dradenix.MJRainbowBusIndex;
import com.dradenix.MJRedLeavesBusIndex;
import com.dradenix.MJRedPointBusIndex;
import com.dradenix.MJSakuraModuleBusIndex;
import com.dradenix.MJSenceBusIndex;
import com.dradenix.MJShortTimeBusIndex;
import com.dradenix.MJSkinShopBusIndex;
import com.dradenix.MJStarGazeBusIndex;
import com.dradenix.MJSunStrokeBusIndex;
import com.dradenix.MJSunglowBusIndex;
import com.dradenix.MJTabMeBusIndex;
import com.dradenix.MJUserModuleBusIndex;
import com.dradenix.MJVideoTabModuleBusIndex;
import com.dradenix.MJWarnBusIndex;
import com.dradenix.MJWeatherCoreBusIndex;
import com.dradenix.MJWeatherServiceBaseBusIndex;
import com.dradenix.MJWebViewModuleBusIndex;
import com.dradenix.MJWidgetBusIndex;
import com.dradenix.MJZodiacBusIndex;
import com.dradenix.account.data.impl.IAccountLifeCycleHelper;
import com.dradenix.api.APILifeCycle;
import com.dradenix.appwidget.core.SkinProvider;
import com.dradenix.appwidget.widget_2019.SkinProvider800601;
import com.dradenix.appwidget.widget_2019.SkinProvider800602;
import com.dradenix.credit.api.CreditAPILifeCycle;
import com.dradenix.mjcommand.CommandAPILifeCycle;
import com.dradenix.mjfloatball.api.FloatBallAPILifeCycleHelper;
import com.dradenix.mjfloatball.api.JCAPILifeCycleHelper;
import com.dradenix.mjlockscreen.LockScreenAPILifeCycleHelper;
import com.dradenix.mjlockscreen.onepixelactivity.api.OnePixelAPILifeCycleHelper;
import com.dradenix.mjlunarphase.api.PhaseAPILifeCycleHelper;
import com.dradenix.mjtabme.api.TabMeAPILifeCycle;
import com.dradenix.mjweather.api.AppAPILifeCycle;
import com.dradenix.mjweather.api.PushSwitchLifeCycleHelper;
import com.dradenix.mjweather.helper.ShareAPILifeCycle;
import com.dradenix.mjweather.quicksetting.QuickSetingApiLifeCycle;
import com.dradenix.mjweather.setting.api.SettingAPILifeCycleHelper;
import com.dradenix.mjweathercorrect.impl.IWeaterCorrectModeLifeCycleHelper;
import com.dradenix.newliveview.camera.impl.ICompressApiLifeCycleHelper;
import com.dradenix.register.MSALifeCycleHelper;
import com.dradenix.sence.scenestore.model.impl.IFreeSceneAPILifeCycleHelper;
import com.dradenix.sence.scenestore.model.impl.ISceneSwitchAPILifeCycleHelper;
import com.dradenix.skinshop.entiy.ILocalWidget;
import com.dradenix.skinshop.widget.Widget800602;
import com.dradenix.weathersence.api.SceneAPILifeCycle;
import com.dradenix.weathersence.data.impl.ISceneDataLifeCycleHelper;
import com.dradenix.weathersence.data.impl.IWeaterSceneLifeCycleHelper;
import com.dradenix.weathersence.predistributed.impl.ISceneUpdateLifeCycleHelper;
import com.dradenix.weathersence.theme.impl.ILocalSceneLifeCycleHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * All state and methods are static and package-private, so only code in
 * moji.com.service_loader_lib can read or add to the pool, and no instance of the class is needed.
 */
class MJServiceImplPool {

  /**
   * Keys are compared as Class objects, so each interface gets exactly one entry. Values are
   * HashSets, so iteration order does not follow registration order, and an instance equal to one
   * already in the set is dropped. A type that was never registered maps to null rather than to an
   * empty set.
   */
  static Map<Class, Set<Object>> services = new HashMap<>();

  static {
    // Runs once, when the JVM initializes the class. It must stay after the services initializer,
    // because static initializers run in source order and addService would otherwise find services
    // still null.
    registerServices();
  }

  /**
   * 注册所有服务对象。
   */
  static void registerServices() {
    // Each module's EventBus index goes under the SubscriberInfoIndex key. All of these instances
    // share one set, which the first call here creates and the following calls reuse.
    addService(SubscriberInfoIndex.class, new MJShortTimeBusIndex());
    addService(SubscriberInfoIndex.class, new MJWarnBusIndex());
    addService(SubscriberInfoIndex.class, new MJRainbowBusIndex());
    addService(SubscriberInfoIndex.class, new MJNewLiveViewBusIndex());
    addService(SubscriberInfoIndex.class, new MJSenceBusIndex());
    addService(SubscriberInfoIndex.class, new MJFishingBusIndex());
    addService(SubscriberInfoIndex.class, new MJFloatBallBusIndex());
    addService(SubscriberInfoIndex.class, new MJRedLeavesBusIndex());
    addService(SubscriberInfoIndex.class, new MJSkinShopBusIndex());
    addService(SubscriberInfoIndex.class, new MJPersonalModuleBusIndex());
    addService(SubscriberInfoIndex.class, new MJWeatherCoreBusIndex());
    addService(SubscriberInfoIndex.class, new MJAreaModuleBusIndex());
    addService(SubscriberInfoIndex.class, new MJLockScreenBusIndex());
    addService(SubscriberInfoIndex.class, new MJFeedBusIndex());
    addService(SubscriberInfoIndex.class, new MJWidgetBusIndex());
    addService(SubscriberInfoIndex.class, new MJStarGazeBusIndex());
    addService(SubscriberInfoIndex.class, new MJVideoTabModuleBusIndex());
    addService(SubscriberInfoIndex.class, new MJConditionDetailBusIndex());
    addService(SubscriberInfoIndex.class, new MJAqiBusIndex());
    addService(SubscriberInfoIndex.class, new MJRedPointBusIndex());
    addService(SubscriberInfoIndex.class, new MJWeatherServiceBaseBusIndex());
    addService(SubscriberInfoIndex.class, new MJTabMeBusIndex());
    addService(SubscriberInfoIndex.class, new MJPostCardBusIndex());
    addService(SubscriberInfoIndex.class, new MJSunStrokeBusIndex());
    addService(SubscriberInfoIndex.class, new MJForumBusIndex());
    addService(SubscriberInfoIndex.class, new MJ40DayForecastBusIndex());
    addService(SubscriberInfoIndex.class, new MJAdModuleBusIndex());
    addService(SubscriberInfoIndex.class, new MJSunglowBusIndex());
    addService(SubscriberInfoIndex.class, new MJCreditBusIndex());
    addService(SubscriberInfoIndex.class, new MJZodiacBusIndex());
    addService(SubscriberInfoIndex.class, new MJUserModuleBusIndex());
    addService(SubscriberInfoIndex.class, new MJSakuraModuleBusIndex());
    addService(SubscriberInfoIndex.class, new MJMemberModuleBusIndex());
    addService(SubscriberInfoIndex.class, new MJWebViewModuleBusIndex());

    // service
    addService(SkinProvider.class, new SkinProvider800602());
    // Both providers end up in the same SkinProvider set. Which one iteration returns first
    // depends on HashSet ordering, not on the order of these two lines.
    addService(SkinProvider.class, new SkinProvider800601());
    
    
    // Lifecycle helpers from account, scene, settings, lock screen and other modules are pooled
    // under APILifeCycle. Each line creates a fresh instance.
    addService(APILifeCycle.class, new MSALifeCycleHelper());
    addService(APILifeCycle.class, new ShareAPILifeCycle());
    addService(APILifeCycle.class, new ISceneSwitchAPILifeCycleHelper());
    addService(APILifeCycle.class, new SceneAPILifeCycle());
    addService(APILifeCycle.class, new IWeaterCorrectModeLifeCycleHelper());
    addService(APILifeCycle.class, new OnePixelAPILifeCycleHelper());
    addService(APILifeCycle.class, new ISceneDataLifeCycleHelper());
    addService(APILifeCycle.class, new CommandAPILifeCycle());
    addService(APILifeCycle.class, new SettingAPILifeCycleHelper());
    addService(APILifeCycle.class, new PhaseAPILifeCycleHelper());
    addService(APILifeCycle.class, new CreditAPILifeCycle());
    addService(APILifeCycle.class, new JCAPILifeCycleHelper());
    addService(APILifeCycle.class, new PushSwitchLifeCycleHelper());
    addService(APILifeCycle.class, new IWeaterSceneLifeCycleHelper());
    addService(APILifeCycle.class, new IFreeSceneAPILifeCycleHelper());
    addService(APILifeCycle.class, new ICompressApiLifeCycleHelper());
    addService(APILifeCycle.class, new IAccountLifeCycleHelper());
    addService(APILifeCycle.class, new AppAPILifeCycle());
    addService(APILifeCycle.class, new QuickSetingApiLifeCycle());
    addService(APILifeCycle.class, new ILocalSceneLifeCycleHelper());
    addService(APILifeCycle.class, new FloatBallAPILifeCycleHelper());
    addService(APILifeCycle.class, new TabMeAPILifeCycle());
    addService(APILifeCycle.class, new LockScreenAPILifeCycleHelper());
    addService(APILifeCycle.class, new ISceneUpdateLifeCycleHelper());


    // local widget
    addService(ILocalWidget.class, new Widget800602());
  }

  /**
   * 工具方法，用于将服务对象加入池中。
   *
   * @param serviceClass 服务对象的 Class 对象
   * @param service 服务对象
   */
  static void addService(Class serviceClass, Object service) {
    // Worked case: the first SubscriberInfoIndex call finds null here, creates a set, adds its
    // index and stores the set. The second call gets that same set back, adds to it, and the put
    // below replaces the entry with the identical set.
    Set<Object> set = services.get(serviceClass);
    if (set == null) {
      set = new HashSet<>();
    }
    // The raw Class parameter means nothing checks that service implements serviceClass, so the
    // caller must pass a matching pair. add leaves the set unchanged when an equal object is
    // already present.
    set.add(service);
    // This put only matters for a newly created set. For an existing set it stores the same
    // reference again, so the map does not change.
    services.put(serviceClass, set);
  }
}

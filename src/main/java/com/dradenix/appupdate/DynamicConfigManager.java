/*
 * Fetches the remote dynamic configuration and upgrade information, then spreads the response into
 * local preferences, event buses and feature modules. checkUpgrade runs an upgrade-only check and
 * reports back through a callback. dealConfigBusiness runs the full configuration request and
 * stamps the request time. In the full request the handler processes the dot config, the upgrade
 * result, the scene data and then each basic_config key in a fixed order, mostly writing first
 * array elements into DefaultPrefer or ProcessPrefer, and at the end it posts
 * BasicConfigChangeEvent. Several percentage keys share one scheme: a per-user random bucket from
 * 1 to 99 is drawn once and kept, and the server percentage is stored beside it, while feature
 * modules are reached through APIManager.getLocalAsync listeners that only log when the lookup
 * fails.
 */
package com.dradenix.appupdate;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.dradenix.MjbAdManager;
import com.dradenix.api.APIListener;
import com.dradenix.api.APIManager;
import com.dradenix.appupdate.callback.CheckUpgradeCallBack;
import com.dradenix.bus.Bus;
import com.dradenix.callup.MJCallUpManager;
import com.dradenix.http.upt.UpgradeRequest;
import com.dradenix.http.upt.bean.BaseConfig;
import com.dradenix.http.upt.bean.DynamicConfigResp;
import com.dradenix.iapi.appupdate.BasicConfigChangeEvent;
import com.dradenix.iapi.appupdate.ForceUpdateLocationWeatherEvent;
import com.dradenix.iapi.command.ICommandAPI;
import com.dradenix.iapi.floatball.IFloatBallAPI;
import com.dradenix.iapi.onePixel.IOnePixelAPI;
import com.dradenix.iapi.tabme.ITabMeAPI;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.helper.HttpPreference;
import com.dradenix.statistics.upload.XlogUploader;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weathersence.MJSceneDataManager;
import com.dradenix.weathersence.avatar.AvatarUpdate;
import com.dradenix.weathersence.data.WeatherScenePreference;
import com.dradenix.weathersence.theme.LocalSceneDAO;
import com.dradenix.weathersence.theme.SceneTimeUpdate;
import com.dradenix.weathersence.update.NoSystemSceneUpdater;

import java.util.Arrays;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 动态配置项
 */

public class DynamicConfigManager {
    /**
     * Manual upgrade check. It sends the current network code so the request knows whether it runs
     * on Wi-Fi, and reports through callBack, which must not be null because both the success and
     * failure paths call it.
     */
    public void checkUpgrade(CheckUpgradeCallBack callBack) {
        requestUpgrade(callBack, getNetworkTypeCode());
    }

    /**
     * Runs the full configuration request. The network code is sent only when autoCheckUpdate is
     * set and the app is not latest, otherwise 0 is sent, and forceUpdate is the inverse of
     * isLatest. For example, autoCheckUpdate=true and isLatest=false on 4G gives networkType 4 and
     * forceUpdate true, while isLatest=true gives 0 and false.
     */
    public void dealConfigBusiness(boolean autoCheckUpdate, boolean isLatest) {
        requestDynamicConfig(autoCheckUpdate && !isLatest ? getNetworkTypeCode() : 0, !isLatest);
        // The request time is written as soon as the request is issued, before a response arrives
        // and whether or not it succeeds.
        new UpdatePreferce().setRequestConfigTime(System.currentTimeMillis());
    }

    /**
     * 更新主页顶部tab相关动态配置
     */
    private void updateMainTopConfig(@Nullable String[] mainTopPercent) {
        // The key is ignored unless the first element is a non-empty digit string, so a missing or
        // malformed value leaves the stored percent unchanged.
        if (mainTopPercent != null && mainTopPercent.length > 0 && !TextUtils.isEmpty(mainTopPercent[0])
                && TextUtils.isDigitsOnly(mainTopPercent[0])) {
            DefaultPrefer defaultPrefer = new DefaultPrefer();
            //mainTopRandom的初始化值define为-999，用于第一次获取mainTopPercent时赋值random
            if (defaultPrefer.getMainTopRandom() == -999) {
                // nextInt(99) yields 0 to 98, so the stored bucket is 1 to 99. It is drawn only
                // while the -999 sentinel is present and is then kept across later configs, so a
                // user stays in the same bucket when only the percent changes.
                defaultPrefer.setMainTopRandom(new Random().nextInt(99) + 1);
            }
            // Digit-only text can still overflow int, for example "99999999999". parseInt then
            // throws and the default 0 is what gets stored.
            int percent = 0;
            try {
                percent = Integer.parseInt(mainTopPercent[0]);
            } catch (NumberFormatException e) {
                MJLogger.e("DynamicConfigManager", e);
            }
            defaultPrefer.setMainTopPercent(percent);
        }
    }

    /**
     * 更新onePixel动态配置
     */
    private void updateOnePixelConfig(String[] blacklist) {
        // An absent or empty list, or one whose first entry is empty, returns early and leaves the
        // one-pixel module's current config untouched.
        if (blacklist == null || blacklist.length <= 0 || TextUtils.isEmpty(blacklist[0])) {
            return;
        }

        // The whole array, not just its first entry, is handed to the module once APIManager
        // resolves it. A null result or a lookup failure is only logged.
        APIManager.getLocalAsync(IOnePixelAPI.class, new APIListener<IOnePixelAPI>() {
            @Override
            public void onSuccess(@Nullable IOnePixelAPI beanResult) {
                if (beanResult != null) {
                    beanResult.updateConfig(blacklist);
                } else {
                    MJLogger.i("DynamicConfigManager", "Get OnePixel api failed.");
                }
            }

            @Override
            public void onFailed(int code) {
                MJLogger.i("DynamicConfigManager", "Update OnePixel config failed, error code:" + code);
            }
        });
    }

    /**
     * 更新登录标题动态配置
     */
    private void updateLoginTitleConfig(@Nullable String[] loginTitle) {
        // There is no guard before the lookup. An absent or empty array, or a null first entry, is
        // sent as an empty title instead of skipping the update.
        APIManager.getLocalAsync(ITabMeAPI.class, new APIListener<ITabMeAPI>() {
            @Override
            public void onSuccess(ITabMeAPI beanResult) {
                if (beanResult != null) {
                    beanResult.updateLoginTitleConfig(loginTitle != null && loginTitle.length > 0 && loginTitle[0] != null ? loginTitle[0] : "");
                } else {
                    MJLogger.i("DynamicConfigManager", "Get login tips failed.");
                }
            }

            @Override
            public void onFailed(int code) {
                MJLogger.i("DynamicConfigManager", "Get tab me api failed, error code:" + code);
            }
        });
    }


    /**
     * 更新TabPlus动态配置
     */
    private void updateTabPlusConfig(String[] percent, String[] url) {
        // Same rule as the main top percent: only a non-empty digit string in the first element is
        // accepted, and otherwise neither the percent nor the icon is touched.
        if (percent == null || percent.length <= 0 || TextUtils.isEmpty(percent[0])
                || !TextUtils.isDigitsOnly(percent[0])) {
            return;
        }
        int tabPlusPercent = 0;
        DefaultPrefer defaultPrefer = new DefaultPrefer();
        //tabPlusRandom的初始化值define为-999，用于第一次获取tab_plus时赋值random
        if (defaultPrefer.getTabPlusRandom() == -999) {
            // Bucket 1 to 99, drawn only while the -999 sentinel is stored.
            defaultPrefer.setTabPlusRandom(new Random().nextInt(99) + 1);

        }
        try {
            tabPlusPercent = Integer.parseInt(percent[0]);
        } catch (NumberFormatException e) {
            MJLogger.e("DynamicConfigManager", e);
        }
        // Stores 0 when the digits overflow int.
        defaultPrefer.setTabPlusPercent(tabPlusPercent);
        // The icon URL is written only when present, so an empty value keeps the previously stored
        // URL.
        if (url != null && url.length > 0 && !TextUtils.isEmpty(url[0])) {
            defaultPrefer.setTabPlusIconUrl(url[0]);
        }
    }

    /**
     * Builds the upgrade-only request. The first flag is true exactly when networkType is 1 (Wi-Fi
     * per getNetworkTypeCode), forceUpdate is false, and the fourth argument is false, unlike the
     * configuration request, which passes true there.
     */
    private void requestUpgrade(final CheckUpgradeCallBack callBack, final int networkType) {
        // A JSONException while building or executing the request is swallowed, and in that case
        // callBack is never invoked.
        try {
            String themeId = new WeatherScenePreference().getSystemThemeId();
            UpgradeRequest upgradeRequest = new UpgradeRequest(1 == networkType, networkType, false, false, themeId);
            upgradeRequest.execute(new MJBaseHttpCallback<DynamicConfigResp>() {
                // Left empty because all handling happens in onConvertNotUI.
                @Override
                protected void onSuccess(DynamicConfigResp entity) {

                }

                @Override
                protected void onConvertNotUI(DynamicConfigResp entity) throws PackageManager.NameNotFoundException {
                    super.onConvertNotUI(entity);
                    // Reports true as soon as any response is converted, before entity.OK() is
                    // checked. True therefore means a reply arrived, not that an update exists.
                    callBack.checkBack(true);
                    // A non-OK reply distributes nothing and posts no SettingNoUpgradeEvent.
                    if (entity.OK()) {
                        if (null != entity.upgrade_result && entity.upgrade_result.checkHasUpdate()) {
                            //有升级 分发升级事件
                            new UpgradeManager(entity.upgrade_result).distribute(true);
                        } else {
                            // Posted only for an OK reply that carries no update.
                            Bus.getInstance().post(new SettingNoUpgradeEvent());
                        }
                    }
                }

                @Override
                protected void onFailed(MJException e) {
                    // On failure the callback gets false and SettingNoUpgradeEvent is still
                    // posted, just as for an OK reply without an update.
                    callBack.checkBack(false);
                    Bus.getInstance().post(new SettingNoUpgradeEvent());

                }
            });
        } catch (JSONException e) {
            // ignore
        }
    }

    /**
     * Issues the full configuration request. networkType 1 again turns on the first flag, and the
     * fourth argument is true here.
     */
    private void requestDynamicConfig(int networkType, final boolean forceUpdate) {
        try {
            String themeId = new WeatherScenePreference().getSystemThemeId();
            UpgradeRequest upgradeRequest = new UpgradeRequest(1 == networkType,
                    networkType, forceUpdate, true, themeId);
            upgradeRequest.execute(new MJBaseHttpCallback<DynamicConfigResp>() {
                @Override
                protected void onSuccess(DynamicConfigResp entity) {

                }

                @Override
                protected void onConvertNotUI(DynamicConfigResp entity) throws PackageManager.NameNotFoundException {
                    // Processing order is the dot config list, upgrade distribution, scene data,
                    // every basic_config key, then server time and the log policy. The change
                    // event at the end is posted for OK and non-OK replies alike.
                    super.onConvertNotUI(entity);
                    if (entity.OK()) {
                        // BWListManager runs only when the server sent a dot config.
                        if (null != entity.dot_config_result) {
                            new BWListManager(entity.dot_config_result).process();
                        }
                        // Unlike the manual check, the upgrade is distributed with false, and
                        // nothing is posted when there is no update.
                        if (null != entity.upgrade_result && entity.upgrade_result.checkHasUpdate()) {
                            //有升级 分发升级事件
                            new UpgradeManager(entity.upgrade_result).distribute(false);
                        }

                        //天气秀相关检查和更新
                        MJSceneDataManager.Companion.getInstance().checkUpdate(entity.topic_resource);
                        // Both scene checks run on every OK reply, even when topic_resource is
                        // null.
                        NoSystemSceneUpdater.INSTANCE.checkUpdate();
                        if (entity.basic_config != null) {
                            // The ad switch is applied before any other basic_config key.
                            MjbAdManager.INSTANCE.setAdDynamicConfig(entity.basic_config.xqtq_ad_open);
                            String[] pushLock = entity.basic_config.pushLock;
                            // Only "1" and "0" are acted on. Any other first value leaves both the
                            // preference and the subscribers unchanged. For "1" the preference is
                            // written before the event is posted, and for "0" after it.
                            if (pushLock != null && pushLock.length > 0) {
                                String isClosePush = pushLock[0];
                                ProcessPrefer preferences = new ProcessPrefer();
                                if ("1".equals(isClosePush)) {
                                    preferences.setGetPushLock(true);
                                    Bus.getInstance().post(new GetTuiPushStatsEvent(true));
                                } else if ("0".equals(isClosePush)) {
                                    Bus.getInstance().post(new GetTuiPushStatsEvent(false));
                                    preferences.setGetPushLock(false);
                                }
                            }

                            String[] vipSceneExp = entity.basic_config.vipSceneExp;
                            // Each entry is parsed as JSON into SceneTimeUpdate and written
                            // through a new LocalSceneDAO. A JsonSyntaxException from Gson is not
                            // caught here, so a malformed entry ends this callback before the
                            // later keys and the change event are processed.
                            if (vipSceneExp != null && vipSceneExp.length > 0) {
                                for (String vipScene : vipSceneExp) {
                                    Gson gson = new Gson();
                                    SceneTimeUpdate data = gson.fromJson(vipScene, SceneTimeUpdate.class);
                                    LocalSceneDAO dataProvider = new LocalSceneDAO(AppDelegate.getAppContext());
                                    dataProvider.updateVipTime(data);
                                }
                            }
                            String[] avatar = entity.basic_config.avatar;
                            // Only the first avatar entry is checked, and it must be non-null.
                            if (avatar != null && avatar.length > 0 && avatar[0] != null) {
                                new AvatarUpdate().checkUpdate(avatar[0]);
                            }

                            //更新CallUp动态配置
                            MJCallUpManager.getInstance().updateConfig(entity.basic_config.callUp, entity.basic_config.callUpBlkD, entity.basic_config.srcCfg, entity.basic_config.sign);

                            String[] showParentCity = entity.basic_config.showParentCity;
                            // "1" shows the parent city and any other non-empty value hides it. An
                            // absent value keeps the stored choice.
                            if (showParentCity != null && showParentCity.length > 0 && !TextUtils.isEmpty(showParentCity[0])) {
                                boolean isShowed = TextUtils.equals("1", showParentCity[0]);
                                DefaultPrefer defaultPrefer = new DefaultPrefer();
                                defaultPrefer.setParentCityShow(isShowed);
                            }
                            //处理天气服务推荐卡片是否需要展示
                            String[] cardDismiss = entity.basic_config.cardDismiss;
                            // "1" forces the card off, "2" enables the A/B test, and any other
                            // non-empty value turns both off. An absent value leaves all three
                            // preferences alone.
                            if (cardDismiss != null && cardDismiss.length > 0 && !TextUtils.isEmpty(cardDismiss[0])) {
                                DefaultPrefer defaultPrefer = new DefaultPrefer();
                                if (TextUtils.equals("1", cardDismiss[0])) {
                                    defaultPrefer.setDismissWeatherServiceCard(true);
                                    defaultPrefer.setIsABTest(false);
                                } else if (TextUtils.equals("2", cardDismiss[0])) {
                                    defaultPrefer.setDismissWeatherServiceCard(false);
                                    defaultPrefer.setIsABTest(true);
                                    // The group is assigned only while it is still 0, so a user
                                    // keeps the same group across later configs.
                                    if (defaultPrefer.getUserABType() == 0) {
                                        //随机分组
                                        int ran = new Random().nextInt(1000);
                                        // nextInt(1000) gives 0 to 999, so the split is even. For
                                        // example, 732 yields type 1 and 12 yields type 2.
                                        boolean isTypeOne = ran >= 500;
                                        defaultPrefer.setUserABType(isTypeOne ? 1 : 2);
                                    }
                                } else {
                                    defaultPrefer.setDismissWeatherServiceCard(false);
                                    defaultPrefer.setIsABTest(false);
                                }
                            }

                            // Follows the same 1-to-99 bucket and digit-only percent rules as
                            // updateMainTopConfig, and an overflowing value stores 0.
                            String[] domainHttpsPercent = entity.basic_config.domainHttps;
                            //处理http转https域名切换的动态配置项
                            if (domainHttpsPercent != null && domainHttpsPercent.length > 0
                                    && !TextUtils.isEmpty(domainHttpsPercent[0]) && TextUtils.isDigitsOnly(domainHttpsPercent[0])) {
                                DefaultPrefer defaultPrefer = new DefaultPrefer();
                                //domainHttpsRandom的初始化值define为-999，用于第一次获取domainHttpsPercent时赋值random
                                if (defaultPrefer.getDomainHttpsRandom() == -999) {
                                    defaultPrefer.setDomainHttpsRandom(new Random().nextInt(99) + 1);
                                }
                                int percent = 0;
                                try {
                                    percent = Integer.parseInt(domainHttpsPercent[0]);
                                } catch (NumberFormatException e) {
                                    MJLogger.e("DynamicConfigManager", e);
                                }
                                defaultPrefer.setDomainHttpsPercent(percent);
                            }
                            String[] newCard = entity.basic_config.newCard;
                            // The raw array is logged before validation, null included.
                            MJLogger.i("requestConfigStatus", "basic_config newCard:" + Arrays.toString(newCard));
                            // Unlike most keys, an absent or empty value resets both flags to
                            // false instead of keeping the stored ones.
                            if (newCard != null && newCard.length > 0 && !TextUtils.isEmpty(newCard[0])) {
                                DefaultPrefer defaultPrefer = new DefaultPrefer();
                                if (TextUtils.equals("1", newCard[0])) {
                                    defaultPrefer.setForceShowNewCard(true);
                                    defaultPrefer.setNewCardAB(false);
                                } else if (TextUtils.equals("2", newCard[0])) {
                                    defaultPrefer.setForceShowNewCard(false);
                                    defaultPrefer.setNewCardAB(true);
                                    // The random choice is made only while
                                    // getNeedShowNewCardType() returns 0, so once set it is kept
                                    // across configs. nextBoolean gives an even split.
                                    if (defaultPrefer.getNeedShowNewCardType() == 0) {
                                        boolean isNeedShownewCard = new Random().nextBoolean();
                                        MJLogger.i("requestConfigStatus", "random result isNewCard:" + isNeedShownewCard);
                                        defaultPrefer.setNeedShowNewCard(isNeedShownewCard);
                                    }
                                } else {
                                    //非法参数
                                    defaultPrefer.setForceShowNewCard(false);
                                    defaultPrefer.setNewCardAB(false);
                                }
                            } else {
                                DefaultPrefer defaultPrefer = new DefaultPrefer();
                                defaultPrefer.setNewCardAB(false);
                                defaultPrefer.setForceShowNewCard(false);
                            }

                            //处理皮肤商城是否关闭
                            String[] skinShopOff = entity.basic_config.skinShopOff;
                            // "1" turns the flag on, any other non-empty value turns it off, and
                            // an absent value leaves it as it is. The same rule holds for disXP,
                            // adLogHttps, thirdAlertApp, thirdAlertH5, h5alertMethod and
                            // h5AlertFreq below.
                            if (skinShopOff != null && skinShopOff.length > 0 && !TextUtils.isEmpty(skinShopOff[0])) {
                                new ProcessPrefer().setSkinShopOffline(String.valueOf(1).equalsIgnoreCase(skinShopOff[0]));
                            }
                            String[] disXP = entity.basic_config.disXP;
                            if (disXP != null && disXP.length > 0 && !TextUtils.isEmpty(disXP[0])) {
                                new ProcessPrefer().setDisableXposed(String.valueOf(1).equalsIgnoreCase(disXP[0]));
                            }
                            // floorPercent follows the bucket-and-percent scheme: the bucket is
                            // drawn once, and an overflowing value is stored as 0.
                            String[] reception = entity.basic_config.floorPercent;
                            if (reception != null && reception.length > 0 && !TextUtils.isEmpty(reception[0])
                                    && TextUtils.isDigitsOnly(reception[0])) {
                                DefaultPrefer defaultPrefer = new DefaultPrefer();
                                //floorRandom的初始化值define为-999，用于第一次获取floorPercent时赋值random
                                if (defaultPrefer.getFloorRandom() == -999) {
                                    defaultPrefer.setFloorRandom(new Random().nextInt(99) + 1);
                                }
                                int percent = 0;
                                try {
                                    percent = Integer.parseInt(reception[0]);
                                } catch (NumberFormatException e) {
                                    MJLogger.e("DynamicConfigManager", e);
                                }
                                defaultPrefer.setFloorPercent(percent);
                            }
                            //动态配置中心一键登录处理
                            String[] oneClickLogin = entity.basic_config.oneClickLogin;
                            // Only an explicit "0" disables it. Any other first value, including
                            // null or empty, enables it, while a missing or empty array disables
                            // it.
                            if (oneClickLogin != null && oneClickLogin.length > 0) {
                                if ("0".equals(oneClickLogin[0])) {
                                    new ProcessPrefer().setOneClickLogin(false);
                                } else {
                                    new ProcessPrefer().setOneClickLogin(true);
                                }
                            } else {
                                //默认是关闭
                                new ProcessPrefer().setOneClickLogin(false);
                            }
                            //动态配置中心浮动球处理
                            String[] floatBallPercent = entity.basic_config.floatBallPercent;
                            // The percent is validated and stored here, and the same raw array is
                            // also forwarded unvalidated, together with the blacklist, to the
                            // float ball module just after this.
                            if (floatBallPercent != null && floatBallPercent.length > 0 && !TextUtils.isEmpty(floatBallPercent[0])
                                    && TextUtils.isDigitsOnly(floatBallPercent[0])) {
                                DefaultPrefer defaultPrefer = new DefaultPrefer();
                                //floatBallRandom的初始化值define为-999，用于第一次获取floatBallPercent时赋值random
                                if (defaultPrefer.getFloatBallRandom() == -999) {
                                    defaultPrefer.setFloatBallRandom(new Random().nextInt(99) + 1);
                                }
                                int percent = 0;
                                try {
                                    percent = Integer.parseInt(floatBallPercent[0]);
                                } catch (NumberFormatException e) {
                                    MJLogger.e("DynamicConfigManager", e);
                                }
                                defaultPrefer.setFloatBallPercent(percent);
                            }
                            // 更新浮动球的百分比和黑名单
                            updateFloatBallConfig(entity.basic_config.floatBallPercent, entity.basic_config.floatBallBlk);
                            // 更新浮动球的角标动态配置项
                            updateFloatBallBadge(entity.basic_config.floatBallBadge);

                            // 更新未登录时的描述
                            updateLoginTitleConfig(entity.basic_config.loginTitle);

                            //更新主页顶部tab相关动态配置
                            updateMainTopConfig(entity.basic_config.mainTopPercent);

                            // 大日志上传配置
                            String[] uploadLargeLogPercent = entity.basic_config.uploadLargeLog;
                            // Unlike the other percent keys there is no random bucket, and the
                            // setter sits inside the try. An overflowing value therefore stores
                            // nothing and keeps the old setting.
                            if (uploadLargeLogPercent != null && uploadLargeLogPercent.length > 0 && !TextUtils.isEmpty(uploadLargeLogPercent[0])
                                    && TextUtils.isDigitsOnly(uploadLargeLogPercent[0])) {
                                int percent = 0;
                                try {
                                    percent = Integer.parseInt(uploadLargeLogPercent[0]);
                                    new ProcessPrefer().setUploadLargeLog(percent);
                                } catch (NumberFormatException e) {
                                    MJLogger.e("DynamicConfigManager", e);
                                }
                            }

                            //更新POI和AOI配置项
                            updatePoiConfig(entity.basic_config.poi_city_percent, entity.basic_config.poi_accuracy, entity.basic_config.aoi_accuracy);

                            //更新TabPlus的配置项和图标
                            updateTabPlusConfig(entity.basic_config.footNav, entity.basic_config.footIcon);

                            // Rules are forwarded as received, null included.
                            updateCommandConfig(entity.basic_config.command);
                            // 更新广告联网
                            String[] adNetStat = entity.basic_config.adNetStat;
                            // There is no random bucket here, and an overflowing value stores 0.
                            if (adNetStat != null && adNetStat.length > 0 && !TextUtils.isEmpty(adNetStat[0])
                                    && TextUtils.isDigitsOnly(adNetStat[0])) {
                                int adNetPercent = 0;
                                try {
                                    adNetPercent = Integer.parseInt(adNetStat[0]);
                                } catch (NumberFormatException e) {
                                    MJLogger.e("DynamicConfigManager", e);
                                }
                                new ProcessPrefer().setADNetPercent(adNetPercent);
                            }
                            String[] moji_domains = entity.basic_config.moji_domains;
                            // Non-empty entries are joined with ';', so ["a.com", "", "b.com"]
                            // becomes "a.com;b.com". If no entry is non-empty, the empty result is
                            // still written over the stored list.
                            if (moji_domains != null && moji_domains.length > 0) {
                                StringBuilder domains = new StringBuilder();
                                for (String moji_domain : moji_domains) {
                                    if (!TextUtils.isEmpty(moji_domain)) {
                                        domains.append(moji_domain).append(";");
                                    }
                                }
                                if (domains.length() > 0) {
                                    // Drops the ';' appended after the last domain.
                                    domains.deleteCharAt(domains.length() - 1);
                                }
                                new ProcessPrefer().setMJDomains(domains.toString());
                            }
                            String[] adLogHttps = entity.basic_config.adLogHttps;
                            if (adLogHttps != null && adLogHttps.length > 0 && !TextUtils.isEmpty(adLogHttps[0])) {
                                new ProcessPrefer().setADLogHttps(String.valueOf(1).equalsIgnoreCase(adLogHttps[0]));
                            }
                            String[] thirdAlertApp = entity.basic_config.thirdAlertApp;
                            if (thirdAlertApp != null && thirdAlertApp.length > 0 && !TextUtils.isEmpty(thirdAlertApp[0])) {
                                new ProcessPrefer().setThirdAlertApp(String.valueOf(1).equalsIgnoreCase(thirdAlertApp[0]));
                            }
                            String[] thirdAlertH5 = entity.basic_config.thirdAlertH5;
                            if (thirdAlertH5 != null && thirdAlertH5.length > 0 && !TextUtils.isEmpty(thirdAlertH5[0])) {
                                new ProcessPrefer().setThirdAlertH5(String.valueOf(1).equalsIgnoreCase(thirdAlertH5[0]));
                            }
                            String[] h5alertMethod = entity.basic_config.h5alertMethod;
                            if (h5alertMethod != null && h5alertMethod.length > 0 && !TextUtils.isEmpty(h5alertMethod[0])) {
                                new ProcessPrefer().setH5AlertMethod(String.valueOf(1).equalsIgnoreCase(h5alertMethod[0]));
                            }
                            String[] h5AlertFreq = entity.basic_config.h5AlertFreq;
                            if (h5AlertFreq != null && h5AlertFreq.length > 0 && !TextUtils.isEmpty(h5AlertFreq[0])) {
                                new ProcessPrefer().setH5AlertFreq(String.valueOf(1).equalsIgnoreCase(h5AlertFreq[0]));
                            }
                            String[] push_previous_time = entity.basic_config.push_previous_time;
                            // The first entry is stored as it is, with no check for null or empty.
                            if (push_previous_time != null && push_previous_time.length > 0) {
                                String time = push_previous_time[0];
                                new ProcessPrefer().setPushAheadTime(time);
                                MJLogger.d("DynamicConfigManager", "push_previous_time = " + time);
                            }

                            //动态配置中心动态首页处理
                            updateAutoHomeConfig(entity.basic_config);
                            //更新onePixel配置项
                            String[] onePixelPercent = entity.basic_config.onePixelActivity;
                            // "0" stores true, meaning closed, and any other digit string stores
                            // false. Non-digit or absent values leave it unchanged.
                            if (onePixelPercent != null && onePixelPercent.length > 0 && !TextUtils.isEmpty(onePixelPercent[0])
                                    && TextUtils.isDigitsOnly(onePixelPercent[0])) {
                                boolean isClose = onePixelPercent[0].equals("0");
                                new DefaultPrefer().setOnePixelState(isClose);
                            }
                            // Called even when the percent key was missing, because the blacklist
                            // guard lives in updateOnePixelConfig.
                            updateOnePixelConfig(entity.basic_config.onePixelBlackList);
                            // 权限相关
                            String[] storageDialogTimes = entity.basic_config.storageDialogTimes;
                            String[] storageDialogInterval = entity.basic_config.storageDialogInterval;
                            // Both arrays must be non-empty. Their first entries are passed as raw
                            // strings, possibly null.
                            if (storageDialogTimes != null && storageDialogTimes.length > 0
                                    && storageDialogInterval != null && storageDialogInterval.length > 0) {
                                StoragePermissionDialogManager.INSTANCE.setStorageDialogParams(storageDialogTimes[0], storageDialogInterval[0]);
                            }
                        } else MJLogger.i("requestConfigStatus", "basic_config null");
                        //下发服务器时间，校正服务器时间
                        if (0L != entity.server_timestamp) {
                            // A zero timestamp is treated as not sent. Otherwise the value is
                            // written both to ProcessPrefer and to HttpPreference.
                            new ProcessPrefer().setServerTimestamp(entity.server_timestamp);
                            new HttpPreference().setTime(entity.server_timestamp);

                        }
                        //保存Xlog上传策略
                        XlogUploader.saveConfig(entity.upload_log);
                    } else {
                        MJLogger.i("requestConfigStatus", "entity not ok code:" + entity.getCode() + ", msg:" + entity.getDesc());
                    }
                    // Posted on the default EventBus, not Bus, after every converted reply, so
                    // subscribers re-read preferences even when the reply was not OK. It is not
                    // posted from onFailed.
                    EventBus.getDefault().post(new BasicConfigChangeEvent());

                }

                @Override
                protected void onFailed(MJException e) {
                    // A failure only logs. No preference changes and no change event is posted.
                    MJLogger.e("requestConfigStatus", "onFailed:", e);
                }
            });
        } catch (JSONException e) {
            // The request is dropped after logging, and no callback runs.
            MJLogger.e("requestConfigStatus", "JSONException:", e);
        }
    }

    /**
     * poi in aoi 配置项更新
     */
    private void updatePoiConfig(String[] poi_city_percent, String[] poi_accuracy, String[] aoi_accuracy) {
        // All three values share one try block, so one parse failure stops the rest. With
        // poi_city_percent ["abc"], the NumberFormatException is caught and neither accuracy value
        // is written. A null first element also lands in the catch.
        DefaultPrefer prefer = new DefaultPrefer();
        // The city-name choice is read before writing so that a change caused by the new values
        // can be detected.
        boolean oldPOICityValue = prefer.usePOICityName();
        try {
            if (poi_city_percent != null && poi_city_percent.length > 0) {
                int percent = Integer.parseInt(poi_city_percent[0]);
                prefer.setInt(DefaultPrefer.KeyConstant.POI_SERVER_PERCENT, percent);
            }

            if (poi_accuracy != null && poi_accuracy.length > 0) {
                float poi = Float.parseFloat(poi_accuracy[0]);
                prefer.setFloat(DefaultPrefer.KeyConstant.POI_ACCURACY, poi);
            }

            if (aoi_accuracy != null && aoi_accuracy.length > 0) {
                float aoi = Float.parseFloat(aoi_accuracy[0]);
                prefer.setFloat(DefaultPrefer.KeyConstant.AOI_ACCURACY, aoi);
            }

        } catch (Exception e) {
            MJLogger.e("DynamicConfigManager", e);
        }

        //如果新检查的城区逻辑和当前城市不相同，需要刷新首页天气
        if (prefer.usePOICityName() != oldPOICityValue) {
            // Posted only when usePOICityName() flips. Writes that leave it unchanged post
            // nothing.
            EventBus.getDefault().post(new ForceUpdateLocationWeatherEvent());
        }
    }

    /**
     * Badge ids are forwarded as received, null included, on every OK reply that carries
     * basic_config.
     */
    private void updateFloatBallBadge(@Nullable String[] badgeIds) {
        APIManager.getLocalAsync(IFloatBallAPI.class, new APIListener<IFloatBallAPI>() {
            @Override
            public void onSuccess(@Nullable IFloatBallAPI beanResult) {
                if (beanResult != null) {
                    beanResult.updateBadgeConfig(badgeIds);
                } else {
                    MJLogger.i("DynamicConfigManager", "Get float ball api failed.");
                }
            }

            @Override
            public void onFailed(int code) {
                MJLogger.i("DynamicConfigManager", "Update float ball badge failed, error code:" + code);
            }
        });
    }

    /**
     * Maps the device's network type string to the request code: "WIFI" gives 1, "2G" 2, "3G" 3,
     * "4G" 4, and anything else, null included, gives 0. A code of 1 is what turns on the first
     * UpgradeRequest flag.
     */
    private int getNetworkTypeCode() {
        String type = DeviceTool.getNetworkType();
        int code = 0;
        if ("WIFI".equals(type)) {
            code = 1;
        } else if ("2G".equals(type)) {
            code = 2;
        } else if ("3G".equals(type)) {
            code = 3;
        } else if ("4G".equals(type)) {
            code = 4;
        }
        return code;
    }

    /**
     * Receives the raw percent and blacklist arrays unvalidated, so the module sees exactly what
     * the server sent, even when the percent failed the digit check above.
     */
    private void updateFloatBallConfig(final String[] percent, final String[] blacklist) {
        APIManager.getLocalAsync(IFloatBallAPI.class, new APIListener<IFloatBallAPI>() {
            @Override
            public void onSuccess(@Nullable IFloatBallAPI beanResult) {
                if (beanResult != null) {
                    beanResult.updateConfig(percent, blacklist);
                } else {
                    MJLogger.i("DynamicConfigManager", "Get float ball api failed.");
                }
            }

            @Override
            public void onFailed(int code) {
                MJLogger.i("DynamicConfigManager", "Update float ball config failed, error code:" + code);
            }
        });
    }

    /**
     * A lookup failure and a null API are both only logged, and the rules are not applied.
     */
    private void updateCommandConfig(@Nullable String[] rules) {
        APIManager.getLocalAsync(ICommandAPI.class, new APIListener<ICommandAPI>() {
            @Override
            public void onSuccess(@Nullable ICommandAPI beanResult) {
                if (beanResult != null) {
                    beanResult.updateRuleConfig(rules);
                } else {
                    MJLogger.i("DynamicConfigManager", "Get command api failed.");
                }
            }

            @Override
            public void onFailed(int code) {
                MJLogger.i("DynamicConfigManager", "Get command api failed, error code:" + code);
            }
        });
    }


    /**
     * Returns on a null config. The page list and the URL are handled independently, and an absent
     * list keeps both stored insert flags.
     */
    private void updateAutoHomeConfig(BaseConfig config) {
        if (config == null) {
            return;
        }
        String[] autoHomePage = config.autoHomePage;
        if (autoHomePage != null && autoHomePage.length > 0) {
            boolean isPageNone = false;
            boolean isPageDefault = false;
            boolean isPageOthers = false;

            // Case-insensitive scan. "none" wins at once and stops the loop, "default" and
            // "others" set their own flags, and unknown entries are ignored. For example,
            // ["Default", "others"] enables both, ["default", "none"] disables both, and ["x"]
            // disables both.
            for (String str : autoHomePage) {
                if ("none".equalsIgnoreCase(str)) {
                    isPageNone = true;
                    break;
                }
                if ("default".equalsIgnoreCase(str)) {
                    isPageDefault = true;
                    continue;
                }
                if ("others".equalsIgnoreCase(str)) {
                    isPageOthers = true;
                    continue;
                }
            }
            ProcessPrefer prefer = new ProcessPrefer();
            if (isPageNone) {
                prefer.setInsertFeedsRecommend(false);
                prefer.setInsertFeedsOther(false);
            } else {
                prefer.setInsertFeedsRecommend(isPageDefault);
                prefer.setInsertFeedsOther(isPageOthers);
            }
        }

        String[] autoHomeUrls = config.autoHomeUrl;
        // Only a non-empty first URL is stored. An absent or empty one keeps the previous URL.
        if (autoHomeUrls != null && autoHomeUrls.length > 0 && !TextUtils.isEmpty(autoHomeUrls[0])) {
            ProcessPrefer prefer = new ProcessPrefer();
            prefer.setFeedsInsertUrl(autoHomeUrls[0]);
        }
    }
}

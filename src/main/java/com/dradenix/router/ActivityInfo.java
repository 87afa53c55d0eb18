/*
 * Fills a map supplied by the caller so that each string route key points to a RouteMeta for one
 * screen class. Each RouteMeta is built from the target's fully qualified class name followed by
 * the same key twice, so the map key and both key arguments have to stay identical on every line.
 * The static load method keeps no state of its own. Everything it produces lives in the map it is
 * given, so callers see the routes only after it has run. Keys are plain strings, mostly in
 * group/name form, such as "feed/videoDetail".
 */
package com.dradenix.router;

import java.util.Map;

/**
 * The class holds only the static load method and no fields, so nothing needs to be created or set
 * up before calling it.
 */
public class ActivityInfo {
  /**
   * Adds each route with Map.put and returns nothing, so the argument must be a non-null map that
   * accepts writes. A null map throws a NullPointerException at the first put. A map whose put is
   * unsupported throws on the first entry, before anything is added. Because put replaces the
   * value for a key that is already present, calling this twice on the same map rewrites the same
   * routes. Keys the map already holds that are not listed here are left alone.
   */
  public static void load(Map<String, RouteMeta> maps) {
    // Each line has the same shape: the key, then a RouteMeta built from the class name and the
    // key given twice more. To add a route, copy this shape with the same string in all three key
    // positions, as "feed/search" appears three times on its line. Class names are plain strings,
    // so the compiler does not tie them to real classes. A renamed or moved class leaves its entry
    // stale with no build error.
    maps.put("feed/videoDetail", new RouteMeta("com.dradenix.mjweather.feed.details.VideoDetailsActivity", "feed/videoDetail", "feed/videoDetail"));
    maps.put("feed/zakerDetail", new RouteMeta("com.dradenix.mjweather.feed.details.ZakerDetailsActivity", "feed/zakerDetail", "feed/zakerDetail"));
    // "index/run" and "index/index" both target classes under com.dradenix.index. One sits in a
    // run sub-package and the other sits directly in the package, so the two strings differ by
    // more than the last segment.
    maps.put("index/run", new RouteMeta("com.dradenix.index.run.RunActivity", "index/run", "index/run"));
    maps.put("forum/topSquare", new RouteMeta("com.dradenix.forum.ui.TopicSquareActivity", "forum/topSquare", "forum/topSquare"));
    // The "finshing/" prefix is written this way in all four of its keys (spotlist, spotdetails,
    // main, spotReportError). Lookups match the string exactly, so callers must use the same
    // spelling.
    maps.put("finshing/spotlist", new RouteMeta("com.dradenix.mjfishing.FishingSpotListActivity", "finshing/spotlist", "finshing/spotlist"));
    maps.put("credit/myGift", new RouteMeta("com.dradenix.credit.MyGiftActivity", "credit/myGift", "credit/myGift"));
    // Keys are compared exactly, case included, when the map uses equals-based lookup.
    // "skyWatchers/home" is therefore not found by "skywatchers/home", even though the package
    // part of the class name is all lower case.
    maps.put("skyWatchers/home", new RouteMeta("com.dradenix.skywatchers.home.ui.SkyWatchersHomeActivity", "skyWatchers/home", "skyWatchers/home"));
    maps.put("kinsfolk/home", new RouteMeta("com.dradenix.mjkinsfolk.ui.KinsfolkHomeActivity", "kinsfolk/home", "kinsfolk/home"));
    maps.put("personal/manage", new RouteMeta("com.dradenix.mjpersonalmodule.PersonalManageActivity", "personal/manage", "personal/manage"));
    // This key has three segments while most have two. The map treats the whole key as one string,
    // so it never clashes with "weather/alert", which opens a different class in a different
    // package.
    maps.put("mjb/weather/alert", new RouteMeta("com.dradenix.mjweather.mjb.MJBAlertActivity", "mjb/weather/alert", "mjb/weather/alert"));
    maps.put("camera/photoFragment", new RouteMeta("com.dradenix.camera.PhotoFragmentActivity", "camera/photoFragment", "camera/photoFragment"));
    // The login/ routes here and at bindMobile and dynamicBg all target the same me.activity
    // package. Moving one of these classes means changing only its own class string.
    maps.put("login/snsCode", new RouteMeta("com.dradenix.mjweather.me.activity.LoginBySnsCodeActivity", "login/snsCode", "login/snsCode"));
    maps.put("login/oneKey", new RouteMeta("com.dradenix.mjweather.me.activity.LoginByOneKeyActivity", "login/oneKey", "login/oneKey"));
    maps.put("allergy/main", new RouteMeta("com.dradenix.mjallergy.MJAllergyMainActivity", "allergy/main", "allergy/main"));
    maps.put("finshing/spotdetails", new RouteMeta("com.dradenix.mjfishing.FishingSpotDetailsActivity", "finshing/spotdetails", "finshing/spotdetails"));
    maps.put("feed/webDetail", new RouteMeta("com.dradenix.mjweather.feed.details.FeedBrowserActivity", "feed/webDetail", "feed/webDetail"));
    // "user/choiceCertificate", "user/certificate", "user/certificateActivity" and
    // "user/certificateResult" are four separate keys. A lookup never matches on a prefix. For
    // example, "user/certificate" opens CertificateInstructionActivity, not CertificateActivity.
    maps.put("user/choiceCertificate", new RouteMeta("com.dradenix.user.homepage.ChoiceCertificateActivity", "user/choiceCertificate", "user/choiceCertificate"));
    maps.put("video/videoRoot", new RouteMeta("com.dradenix.tab.video.ui.VideoRootActivity", "video/videoRoot", "video/videoRoot"));
    // "rosyclouds/..." and "sunglow/main" all open classes in com.dradenix.sunglow. A key's prefix is
    // not tied to one package.
    maps.put("rosyclouds/sunglowpic", new RouteMeta("com.dradenix.sunglow.SunglowPicActivity", "rosyclouds/sunglowpic", "rosyclouds/sunglowpic"));
    // Routes for com.dradenix.sakura classes use two prefixes: "moji/sakura..." and "sakura/...".
    // Changing one group's prefix does not affect the other.
    maps.put("moji/sakura", new RouteMeta("com.dradenix.sakura.main.SakuraMainActivity", "moji/sakura", "moji/sakura"));
    maps.put("login/bindMobile", new RouteMeta("com.dradenix.mjweather.me.activity.BindMobileActivity", "login/bindMobile", "login/bindMobile"));
    // This package starts with "dradenix.com" rather than "com.dradenix", as do the other wallet entries
    // and "image/preview". The string must follow the class's real package, not the pattern of its
    // neighbours.
    maps.put("wallet/bill_list", new RouteMeta("moji.com.mjwallet.list.BillListActivity", "wallet/bill_list", "wallet/bill_list"));
    // The dialog-style screens ("command/dialog", "credit/dialog") are routed the same way as full
    // screens. RouteMeta is given only the class name and the key, nothing else.
    maps.put("command/dialog", new RouteMeta("com.dradenix.mjcommand.CommandDialogActivity", "command/dialog", "command/dialog"));
    maps.put("user/certificateActivity", new RouteMeta("com.dradenix.user.homepage.CertificateActivity", "user/certificateActivity", "user/certificateActivity"));
    maps.put("aqi/main", new RouteMeta("com.dradenix.aqi.AQIActivity", "aqi/main", "aqi/main"));
    maps.put("redleaves/redLeaves", new RouteMeta("com.dradenix.redleaves.RedLeavesActivity", "redleaves/redLeaves", "redleaves/redLeaves"));
    // The member/ keys point into two different roots, com.dradenix.newmember and
    // com.dradenix.member, for example "member/remind" and "member/mycode". Which root applies is
    // visible only in each class string.
    maps.put("member/remind", new RouteMeta("com.dradenix.newmember.personal.MemberRemindActivity", "member/remind", "member/remind"));
    maps.put("days40/main", new RouteMeta("com.dradenix.mj40dayforecast.Days40MainActivity", "days40/main", "days40/main"));
    maps.put("newlive/channel", new RouteMeta("com.dradenix.newliveview.channel.ChannelMangerActivity", "newlive/channel", "newlive/channel"));
    maps.put("newlive/promotion", new RouteMeta("com.dradenix.newliveview.promotion.ui.PromotionActivity", "newlive/promotion", "newlive/promotion"));
    maps.put("zodiac/main", new RouteMeta("com.dradenix.zodiac.ZodiacActivity", "zodiac/main", "zodiac/main"));
    maps.put("trip/edit", new RouteMeta("com.dradenix.mjtravel.CityTravelEditActivity", "trip/edit", "trip/edit"));
    // The newlive/ routes spread over several sub-packages of com.dradenix.newliveview (detail,
    // category, subject, promotion, rank, channel, dynamic). Each string names its own sub-package
    // in full.
    maps.put("newlive/pictureDetail", new RouteMeta("com.dradenix.newliveview.detail.PictureDetailActivity", "newlive/pictureDetail", "newlive/pictureDetail"));
    maps.put("sunstroke/main", new RouteMeta("com.dradenix.mjsunstroke.SunStrokeMainActivity", "sunstroke/main", "sunstroke/main"));
    maps.put("short/time", new RouteMeta("com.dradenix.shorttime.shorttimedetail.ShortTimeCastActivity", "short/time", "short/time"));
    maps.put("newlive/subjectList", new RouteMeta("com.dradenix.newliveview.subject.ui.SubjectListActivity", "newlive/subjectList", "newlive/subjectList"));
    maps.put("moji/sakura_list", new RouteMeta("com.dradenix.sakura.SakuraListActivity", "moji/sakura_list", "moji/sakura_list"));
    maps.put("sakura/detail", new RouteMeta("com.dradenix.sakura.detail.SakuraDetailActivity", "sakura/detail", "sakura/detail"));
    maps.put("postcard/orderlist", new RouteMeta("com.dradenix.postcard.ui.OrderListActivity", "postcard/orderlist", "postcard/orderlist"));
    maps.put("newlive/wordMoment", new RouteMeta("com.dradenix.newliveview.category.WordMomentActivity", "newlive/wordMoment", "newlive/wordMoment"));
    maps.put("forum/forumMain", new RouteMeta("com.dradenix.forum.ui.ForumMainActivity", "forum/forumMain", "forum/forumMain"));
    maps.put("rainbow/rainbow", new RouteMeta("com.dradenix.rainbow.RainbowActivity", "rainbow/rainbow", "rainbow/rainbow"));
    maps.put("sunglow/main", new RouteMeta("com.dradenix.sunglow.SunglowMainActivity", "sunglow/main", "sunglow/main"));
    maps.put("member/closeAdPaySuccess", new RouteMeta("com.dradenix.newmember.closeadvert.CloseAdPaySuccessActivity", "member/closeAdPaySuccess", "member/closeAdPaySuccess"));
    maps.put("member/freeuse", new RouteMeta("com.dradenix.newmember.freeuse.FreeUseMemberActivity", "member/freeuse", "member/freeuse"));
    // The key's first segment does not have to follow the target's package. This "raincloud/..."
    // route opens a class under com.dradenix.newmember, while the raincloud disaster routes below open
    // classes in a different package. Moving a class means updating this string, not the key.
    maps.put("raincloud/sky_notice", new RouteMeta("com.dradenix.newmember.personal.SkyNoticeDetailActivity", "raincloud/sky_notice", "raincloud/sky_notice"));
    // The setting/ routes all target com.dradenix.mjweather.setting.activity. Renaming that
    // package means editing setting/main, voiceAlarm, poi and feedback together, and
    // beta/betaActivity as well.
    maps.put("setting/main", new RouteMeta("com.dradenix.mjweather.setting.activity.SettingActivity", "setting/main", "setting/main"));
    maps.put("user/certificate", new RouteMeta("com.dradenix.user.homepage.CertificateInstructionActivity", "user/certificate", "user/certificate"));
    // "rflowers/detail" and "rapeflowers/info" use different key prefixes but both target
    // com.dradenix.rapeflowers. The detail class sits one sub-package deeper.
    maps.put("rflowers/detail", new RouteMeta("com.dradenix.rapeflowers.detail.RapeFlowersDetailActivity", "rflowers/detail", "rflowers/detail"));
    maps.put("condition/conditionDetail", new RouteMeta("com.dradenix.condition.WeatherConditionActivity", "condition/conditionDetail", "condition/conditionDetail"));
    maps.put("wallet/account", new RouteMeta("moji.com.mjwallet.WalletAccountManageActivity", "wallet/account", "wallet/account"));
    maps.put("tools/opensignature", new RouteMeta("com.dradenix.toolmatrix.opensignature.OpenSignatureActivity", "tools/opensignature", "tools/opensignature"));
    maps.put("newlive/categoryWater", new RouteMeta("com.dradenix.newliveview.category.CategoryWaterFallActivity", "newlive/categoryWater", "newlive/categoryWater"));
    maps.put("postcard/index", new RouteMeta("com.dradenix.postcard.ui.PostCardIndexActivity", "postcard/index", "postcard/index"));
    // Unlike the other keys, this one has no slash and no group segment. The map accepts any
    // string, so callers must look it up by this exact word.
    maps.put("squaretopicmember", new RouteMeta("com.dradenix.forum.ui.SquareTopicMemberActivity", "squaretopicmember", "squaretopicmember"));
    maps.put("user/certificateResult", new RouteMeta("com.dradenix.user.homepage.CertificateResultActivity", "user/certificateResult", "user/certificateResult"));
    maps.put("feed/feedSubject", new RouteMeta("com.dradenix.mjweather.feed.subject.FeedSubjectDetailActivity", "feed/feedSubject", "feed/feedSubject"));
    maps.put("sakura/guide", new RouteMeta("com.dradenix.sakura.SakuraGuideActivity", "sakura/guide", "sakura/guide"));
    maps.put("credit/sign", new RouteMeta("com.dradenix.credit.CreditSignActivity", "credit/sign", "credit/sign"));
    maps.put("newlive/hotRecommend", new RouteMeta("com.dradenix.newliveview.category.HotRecommendActivity", "newlive/hotRecommend", "newlive/hotRecommend"));
    // This "weather/alert" target is in com.dradenix.warn, not in the mjweather package that
    // "mjb/weather/alert" uses.
    maps.put("weather/alert", new RouteMeta("com.dradenix.warn.alert.WeatherAlertActivity", "weather/alert", "weather/alert"));
    maps.put("rapeflowers/info", new RouteMeta("com.dradenix.rapeflowers.RFlowersActivity", "rapeflowers/info", "rapeflowers/info"));
    // "index/index" and "weather/mainActivity" open two separate top-level screens in different
    // packages. Callers choose between them only by key.
    maps.put("index/index", new RouteMeta("com.dradenix.index.IndexActivity", "index/index", "index/index"));
    maps.put("onepixel/activity", new RouteMeta("com.dradenix.mjlockscreen.onepixelactivity.OnePixelActivity", "onepixel/activity", "onepixel/activity"));
    maps.put("login/dynamicBg", new RouteMeta("com.dradenix.mjweather.me.activity.LoginDynamicBgActivity", "login/dynamicBg", "login/dynamicBg"));
    maps.put("lunarPhase/main", new RouteMeta("com.dradenix.mjlunarphase.MJLunarPhaseActivity", "lunarPhase/main", "lunarPhase/main"));
    maps.put("mjappstore/appStore", new RouteMeta("com.dradenix.mjappstore.activity.AppStoreSelectorActivity", "mjappstore/appStore", "mjappstore/appStore"));
    // "member/questions" targets com.dradenix.member.info, a third package under the same member/
    // prefix.
    maps.put("member/questions", new RouteMeta("com.dradenix.member.info.MemberFrequentlyAskedQuestionsActivity", "member/questions", "member/questions"));
    maps.put("redleaves/leavesDetail", new RouteMeta("com.dradenix.redleaves.RedLeavesDetailActivity", "redleaves/leavesDetail", "redleaves/leavesDetail"));
    maps.put("member/familyHome", new RouteMeta("com.dradenix.newmember.familymessage.ui.FamilyMessageActivity", "member/familyHome", "member/familyHome"));
    maps.put("tools/solarterms", new RouteMeta("com.dradenix.toolmatrix.solarterms.SolarTermsActivity", "tools/solarterms", "tools/solarterms"));
    maps.put("member/mycode", new RouteMeta("com.dradenix.member.MemberMyCodeActivity", "member/mycode", "member/mycode"));
    // The key's "beta/" group sits outside setting/, but its class lives in the same setting
    // activity package as the setting/ routes.
    maps.put("beta/betaActivity", new RouteMeta("com.dradenix.mjweather.setting.activity.InternalTestApplicationActivity", "beta/betaActivity", "beta/betaActivity"));
    maps.put("postcard/orderDetail", new RouteMeta("com.dradenix.postcard.ui.OrderDetailActivity", "postcard/orderDetail", "postcard/orderDetail"));
    maps.put("aqi/warn", new RouteMeta("com.dradenix.aqi.AqiWarnActivity", "aqi/warn", "aqi/warn"));
    maps.put("member/subsetting", new RouteMeta("com.dradenix.member.SubSettingActivity", "member/subsetting", "member/subsetting"));
    maps.put("weather/mainActivity", new RouteMeta("com.dradenix.mjweather.MainActivity", "weather/mainActivity", "weather/mainActivity"));
    maps.put("feed/search", new RouteMeta("com.dradenix.mjweather.feed.search.FeedSearchActivity", "feed/search", "feed/search"));
    maps.put("feed/feedDetail", new RouteMeta("com.dradenix.mjweather.feed.details.FeedDetailsActivity", "feed/feedDetail", "feed/feedDetail"));
    maps.put("credit/home", new RouteMeta("com.dradenix.credit.CreditHomeActivity", "credit/home", "credit/home"));
    // The class string uses the package segment "rainclould", while the key uses "raincloud". Only
    // the class string has to match the real package, so the two need not be spelled alike.
    maps.put("raincloud/disaster", new RouteMeta("com.dradenix.rainclould.DisasterActivity", "raincloud/disaster", "raincloud/disaster"));
    // The key ends in "2" and sits under "message/", but the class lives in com.dradenix.newliveview.
    // Callers must ask for "message/commentInput2" exactly.
    maps.put("message/commentInput2", new RouteMeta("com.dradenix.newliveview.comment.CommentInputActivity", "message/commentInput2", "message/commentInput2"));
    // This target sits under a top-level package root that differs from its com.dradenix
    // neighbours. The class string simply gives the class's real package in full.
    maps.put("area/add", new RouteMeta("com.garvenia.area.AddAreaActivity", "area/add", "area/add"));
    maps.put("permission/guide", new RouteMeta("com.dradenix.mjweather.me.activity.PermissionGuideActivity", "permission/guide", "permission/guide"));
    maps.put("newlive/promotionList", new RouteMeta("com.dradenix.newliveview.promotion.ui.PromotionListActivity", "newlive/promotionList", "newlive/promotionList"));
    maps.put("correct/weatherCorrect", new RouteMeta("com.dradenix.mjweathercorrect.ui.WeatherNewCorrectActivity", "correct/weatherCorrect", "correct/weatherCorrect"));
    // "video/videoRoot" and "video/videoWatch" share the com.dradenix.tab.video.ui package.
    maps.put("video/videoWatch", new RouteMeta("com.dradenix.tab.video.ui.VideoWatchActivity", "video/videoWatch", "video/videoWatch"));
    maps.put("weather/dailyDetail", new RouteMeta("com.dradenix.mjweather.dailydetail.DailyDetailActivity", "weather/dailyDetail", "weather/dailyDetail"));
    // "ad_lock/screen" and "lock/screen" both end in a class named LockScreenActivity, in
    // different packages. The fully qualified strings are what keep the two routes apart.
    maps.put("ad_lock/screen", new RouteMeta("com.dradenix.mjad.lock.LockScreenActivity", "ad_lock/screen", "ad_lock/screen"));
    // The short/ group targets unrelated packages: "short/snow" opens a class in mjsnowmodule and
    // "short/time" one in shorttime. "snow/info" is a separate route to com.dradenix.snow.
    maps.put("short/snow", new RouteMeta("com.dradenix.mjsnowmodule.SnowEntryActivity", "short/snow", "short/snow"));
    maps.put("member/union_member", new RouteMeta("com.dradenix.newmember.order.UnionMemberActivity", "member/union_member", "member/union_member"));
    // The message/ routes point to com.dradenix.user.message, except "message/commentInput2", so
    // the group name does not identify a package.
    maps.put("message/msgDetail", new RouteMeta("com.dradenix.user.message.MsgDetailActivity", "message/msgDetail", "message/msgDetail"));
    maps.put("setting/voiceAlarm", new RouteMeta("com.dradenix.mjweather.setting.activity.SettingVoiceAlarmActivity", "setting/voiceAlarm", "setting/voiceAlarm"));
    maps.put("wallet/extract_progress", new RouteMeta("moji.com.mjwallet.progress.ExtractProgressActivity", "wallet/extract_progress", "wallet/extract_progress"));
    maps.put("feed/articleDetail", new RouteMeta("com.dradenix.mjweather.feed.details.ArticleDetailsActivity", "feed/articleDetail", "feed/articleDetail"));
    // "fball/detail" and "floatBall/permission" use different key prefixes for classes in the same
    // com.dradenix.mjfloatball package.
    maps.put("fball/detail", new RouteMeta("com.dradenix.mjfloatball.FloatBallDetailActivity", "fball/detail", "fball/detail"));
    maps.put("finshing/main", new RouteMeta("com.dradenix.mjfishing.FishingMainActivity", "finshing/main", "finshing/main"));
    maps.put("snow/info", new RouteMeta("com.dradenix.snow.SnowRecordActivity", "snow/info", "snow/info"));
    maps.put("member/closeAdHome", new RouteMeta("com.dradenix.newmember.closeadvert.CloseAdActivity", "member/closeAdHome", "member/closeAdHome"));
    maps.put("raincloud/disaster_notice", new RouteMeta("com.dradenix.rainclould.DisasterNoticeActivity", "raincloud/disaster_notice", "raincloud/disaster_notice"));
    maps.put("tools/signaturedetail", new RouteMeta("com.dradenix.toolmatrix.opensignature.SignatureDetailActivity", "tools/signaturedetail", "tools/signaturedetail"));
    maps.put("skinshop/skinSelector", new RouteMeta("com.dradenix.skinshop.SkinSelectorActivity", "skinshop/skinSelector", "skinshop/skinSelector"));
    maps.put("scenestore/sceneShop", new RouteMeta("com.dradenix.sence.scenestore.list.SceneShopActivity", "scenestore/sceneShop", "scenestore/sceneShop"));
    maps.put("wallet/main", new RouteMeta("moji.com.mjwallet.main.WalletMainActivity", "wallet/main", "wallet/main"));
    maps.put("newlive/nearLive", new RouteMeta("com.dradenix.newliveview.category.NearLiveActivity", "newlive/nearLive", "newlive/nearLive"));
    // "web/activity" and "feed/webDetail" open two different browser-style activities. A caller
    // picks between them only by key.
    maps.put("web/activity", new RouteMeta("com.dradenix.webview.BrowserActivity", "web/activity", "web/activity"));
    maps.put("member/sublist", new RouteMeta("com.dradenix.member.MemberSubListActivity", "member/sublist", "member/sublist"));
    maps.put("setting/poi", new RouteMeta("com.dradenix.mjweather.setting.activity.SettingPOIActivity", "setting/poi", "setting/poi"));
    // Like "raincloud/sky_notice", this route opens a class in com.dradenix.newmember.personal
    // rather than the package the other raincloud/ keys use.
    maps.put("raincloud/trip_notice", new RouteMeta("com.dradenix.newmember.personal.TripNoticeDetailActivity", "raincloud/trip_notice", "raincloud/trip_notice"));
    maps.put("skinshop/skinSetting", new RouteMeta("com.dradenix.skinshop.SkinSettingActivity", "skinshop/skinSetting", "skinshop/skinSetting"));
    maps.put("member/order", new RouteMeta("com.dradenix.newmember.order.MemberOrderActivity", "member/order", "member/order"));
    maps.put("setting/feedback", new RouteMeta("com.dradenix.mjweather.setting.activity.FeedBackActivity", "setting/feedback", "setting/feedback"));
    maps.put("newlive/cityWater", new RouteMeta("com.dradenix.newliveview.category.CityWaterFallActivity", "newlive/cityWater", "newlive/cityWater"));
    maps.put("moji/sakura_subscribe", new RouteMeta("com.dradenix.sakura.SakuraSubscribeActivity", "moji/sakura_subscribe", "moji/sakura_subscribe"));
    maps.put("user/userCenter", new RouteMeta("com.dradenix.user.homepage.UserCenterActivity", "user/userCenter", "user/userCenter"));
    maps.put("credit/dialog", new RouteMeta("com.dradenix.credit.CreditDialogActivity", "credit/dialog", "credit/dialog"));
    maps.put("wallet/qa", new RouteMeta("moji.com.mjwallet.qa.WalletQAActivity", "wallet/qa", "wallet/qa"));
    maps.put("user/myHonor", new RouteMeta("com.dradenix.user.homepage.MyHonorActivity", "user/myHonor", "user/myHonor"));
    maps.put("moji/sakura_country", new RouteMeta("com.dradenix.sakura.SakuraCountryActivity", "moji/sakura_country", "moji/sakura_country"));
    maps.put("ski/info", new RouteMeta("com.dradenix.ski.SkiActivity", "ski/info", "ski/info"));
    maps.put("rapeflowers/spot", new RouteMeta("com.dradenix.rapeflowers.RapeFlowersSpotListActivity", "rapeflowers/spot", "rapeflowers/spot"));
    maps.put("thunder/thunderStorm", new RouteMeta("com.dradenix.thunder.thunderstorm.ThunderStormActivity", "thunder/thunderStorm", "thunder/thunderStorm"));
    maps.put("member/myCodeDetails", new RouteMeta("com.dradenix.member.MemberMyCodeDetailsActivity", "member/myCodeDetails", "member/myCodeDetails"));
    // This is the second of the two LockScreenActivity routes. Its class is in mjlockscreen, the
    // same root as "onepixel/activity".
    maps.put("lock/screen", new RouteMeta("com.dradenix.mjlockscreen.LockScreenActivity", "lock/screen", "lock/screen"));
    maps.put("message/msgCenter", new RouteMeta("com.dradenix.user.message.MsgCenterActivity", "message/msgCenter", "message/msgCenter"));
    maps.put("finshing/spotReportError", new RouteMeta("com.dradenix.mjfishing.FishingSpotReportErrorActivity", "finshing/spotReportError", "finshing/spotReportError"));
    maps.put("member/precise_cast", new RouteMeta("com.dradenix.newmember.personal.MemberPreciseForecastActivity", "member/precise_cast", "member/precise_cast"));
    maps.put("feed/zakerRoot", new RouteMeta("com.dradenix.mjweather.feed.ZakerRootActivity", "feed/zakerRoot", "feed/zakerRoot"));
    maps.put("travel/share", new RouteMeta("com.dradenix.mjweather.share.TravelTipsShareActivity", "travel/share", "travel/share"));
    maps.put("credit/myCredit", new RouteMeta("com.dradenix.credit.MyCreditActivity", "credit/myCredit", "credit/myCredit"));
    // "rosyclouds/bigmap" and "rosyclouds/sunglowpic" open classes in the same package as
    // "sunglow/main". Any of the three class strings can move without touching the others' keys.
    maps.put("rosyclouds/bigmap", new RouteMeta("com.dradenix.sunglow.SunglowBigMapActivity", "rosyclouds/bigmap", "rosyclouds/bigmap"));
    maps.put("member/privilege", new RouteMeta("com.dradenix.newmember.privilege.ui.PrivilegeActivity", "member/privilege", "member/privilege"));
    maps.put("member/main", new RouteMeta("com.dradenix.newmember.home.ui.MemberHomeActivity", "member/main", "member/main"));
    maps.put("redleaves/leavesSubscribe", new RouteMeta("com.dradenix.redleaves.RedLeavesSubscribeGuideActivity", "redleaves/leavesSubscribe", "redleaves/leavesSubscribe"));
    // Keys may contain underscores and several words, as here and in "ad_lock/screen". The map
    // compares them as plain strings.
    maps.put("cloud_weather_identify/activity", new RouteMeta("com.dradenix.newliveview.identifycloud.ui.CloudWeatherActivity", "cloud_weather_identify/activity", "cloud_weather_identify/activity"));
    // The class sits directly in com.dradenix with no feature sub-package. Moving it into one would
    // need this string updated to match.
    maps.put("drawLots/main", new RouteMeta("com.dradenix.DrawLotsActivity", "drawLots/main", "drawLots/main"));
    // "image/preview" opens a class in a base services package, not the wallet package. Only the
    // top-level package root is shared with the wallet/ routes.
    maps.put("image/preview", new RouteMeta("moji.com.mjweatherservicebase.LargeImageActivity", "image/preview", "image/preview"));
    maps.put("tools/photo", new RouteMeta("com.dradenix.toolmatrix.photography.PhotoGraphyActivity", "tools/photo", "tools/photo"));
    maps.put("trip/detail", new RouteMeta("com.dradenix.mjtravel.CityTravelDetailActivity", "trip/detail", "trip/detail"));
    maps.put("newlive/subject", new RouteMeta("com.dradenix.newliveview.subject.ui.SubjectActivity", "newlive/subject", "newlive/subject"));
    maps.put("user/myFriend", new RouteMeta("com.dradenix.user.homepage.MyFriendActivity", "user/myFriend", "user/myFriend"));
    maps.put("avatar/shop", new RouteMeta("com.dradenix.mjweather.assshop.activity.AssistShopActivity", "avatar/shop", "avatar/shop"));
    maps.put("newlive/dynamicHome", new RouteMeta("com.dradenix.newliveview.dynamic.DynamicHomeActivity", "newlive/dynamicHome", "newlive/dynamicHome"));
    maps.put("activity/activityCenter", new RouteMeta("com.dradenix.mjweather.me.activity.ActivityCenterActivity", "activity/activityCenter", "activity/activityCenter"));
    maps.put("floatBall/permission", new RouteMeta("com.dradenix.mjfloatball.FloatBallPermissionActivity", "floatBall/permission", "floatBall/permission"));
    maps.put("postcard/logistics", new RouteMeta("com.dradenix.postcard.ui.LogisticsActivity", "postcard/logistics", "postcard/logistics"));
    // The class string includes the "newversion" sub-package, so the key alone does not show which
    // typhoon class is opened.
    maps.put("typhoon/detail", new RouteMeta("com.dradenix.mjweather.typhoon.newversion.TyphoonActivity", "typhoon/detail", "typhoon/detail"));
    maps.put("forum/topic", new RouteMeta("com.dradenix.forum.ui.TopicActivity", "forum/topic", "forum/topic"));
    maps.put("starry/main", new RouteMeta("com.dradenix.mjstargaze.StarGazeMainActivity", "starry/main", "starry/main"));
    maps.put("wallet/cash_extract_info", new RouteMeta("moji.com.mjwallet.CashExtractInfoActivity", "wallet/cash_extract_info", "wallet/cash_extract_info"));
    // "phase/calender" and "lunarPhase/main" target com.dradenix.mjlunarphase and its calender
    // sub-package. Callers must use the key spelled exactly as written.
    maps.put("phase/calender", new RouteMeta("com.dradenix.mjlunarphase.calender.PhaseCalenderActivity", "phase/calender", "phase/calender"));
    maps.put("trip/main", new RouteMeta("com.dradenix.mjtravel.CityTravelMainActivity", "trip/main", "trip/main"));
    // The order of the puts matters only if the map given keeps insertion order, as a
    // LinkedHashMap does. With a HashMap, lookup is by key alone and an entry's position here has
    // no effect.
    maps.put("newlive/rank", new RouteMeta("com.dradenix.newliveview.rank.ui.RankActivity", "newlive/rank", "newlive/rank"));
  }
}

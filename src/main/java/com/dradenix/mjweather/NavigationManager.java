/*
 * Static launch helpers that build explicit Intents for the app's screens, attach the extras each
 * screen reads, and start them from the caller's Context. Most settings pages share one
 * SettingActivity, and a bare string set as the Intent data chooses the page. The account and
 * password screens are reached through overloads that differ only in which extras they add. One
 * entry point reads a JSON description and starts a named activity of this app with typed extras,
 * using the private parse checks to pick each extra's type. Several methods cast the Context to
 * Activity to set a slide-in transition, so those must be called from an Activity.
 */
package com.dradenix.mjweather;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dradenix.mjweather.me.activity.ActivityCenterActivity;
import com.dradenix.mjweather.me.activity.BindEmailActivity;
import com.dradenix.mjweather.me.activity.BindMobileActivity;
import com.dradenix.mjweather.me.activity.FindPassUseEmailActivity;
import com.dradenix.mjweather.me.activity.FindPassUsePhoneActivity;
import com.dradenix.mjweather.me.activity.InputSnsCodeActivity;
import com.dradenix.mjweather.me.activity.LoginBySnsCodeActivity;
import com.dradenix.mjweather.me.activity.ModifyPassActivity;
import com.dradenix.mjweather.me.activity.ResetPassActivity;
import com.dradenix.mjweather.me.activity.ResultForBindPhoneActivity;
import com.dradenix.mjweather.me.activity.UpdateEmailActivity;
import com.dradenix.mjweather.setting.activity.SettingActivity;
import com.dradenix.skinshop.SkinSelectorActivity;
import com.dradenix.skinshop.SkinSettingActivity;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.user.message.MsgCenterActivity;
import com.dradenix.user.message.MsgDetailActivity;
import com.dradenix.webview.BrowserActivity;
import com.garvenia.area.AreaManageActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import moji.com.mjweather.R;

public class NavigationManager {
    /**
     * Extra key shared by the code-input and bind-result launches; it is public so the receiving
     * screens can read the same key.
     */
    public static final String EXTRA_DATA_TYPE = "extra_data_type";
    /**
     * Extra key for the boolean that ResultForBindPhoneActivity receives.
     */
    public static final String CLOSE_AFTER_BIND = "close_after_bind";

    public static void gotoAlertActivity(Context context, int category) {
    }


    /**
     * True when Double.parseDouble accepts the string. Unlike the integer checks, this trims
     * surrounding whitespace and accepts forms such as "1e3" or "NaN", so " 5" fails isInteger but
     * passes here.
     */
    private static boolean isDouble(String string) {
        try {
            Double.parseDouble(string);
        } catch (NumberFormatException error) {
            return false;
        }
        return true;
    }

    private static boolean isFloat(String string) {
        try {
            Float.parseFloat(string);
        } catch (NumberFormatException error) {
            return false;
        }
        return true;
    }

    /**
     * True when the text fits a 32-bit int. For example, "3000000000" fails here because it
     * exceeds 2147483647, and it then passes isLong.
     */
    private static boolean isInteger(String string) {
        try {
            Integer.parseInt(string);
        } catch (NumberFormatException error) {
            return false;
        }
        return true;
    }

    private static boolean isLong(String string) {
        try {
            Long.parseLong(string);
        } catch (NumberFormatException error) {
            return false;
        }
        return true;
    }


    /**
     * The Uri has no scheme; SettingActivity receives the plain string as the key of the page to
     * show.
     */
    public static void gotoAccountInfoFragment(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        Uri content_url = Uri.parse("setting_person_info_detail");
        intent.setData(content_url);
        context.startActivity(intent);
    }

    public static void gotoAccountInfoSupplementFragment(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        Uri content_url = Uri.parse("setting_person_info_supplement");
        intent.setData(content_url);
        context.startActivity(intent);
    }


    /**
     * Expects {"activityName": class name, "extra": [{key: value}, ...]}. If a key is missing or
     * the text is malformed, a JSONException is raised and logged, and nothing is started.
     */
    public static void gotoActivityByJsonConfig(Context context, String jsonConfig) {
        try {
            JSONObject jsonObject = new JSONObject(jsonConfig);
            String activityName = jsonObject.getString("activityName");
            // MainActivity is not launched from config; the call returns with no effect.
            if ("MainActivity".equals(activityName)) {
                return;
            }
            // The class name is paired with this app's package, so the target must be an activity
            // of this app.
            ComponentName componentName = new ComponentName(context, activityName);
            Intent intent = new Intent();
            JSONArray jsonArray = jsonObject.getJSONArray("extra");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject temp = jsonArray.getJSONObject(i);
                // Only the first key of each array element is read; further keys in the same
                // object are ignored.
                Iterator iterator = temp.keys();
                String key = (String) iterator.next();
                String value = temp.getString(key);
                // Checks run from the narrowest type: "42" becomes an int, "3000000000" a long,
                // "1.5" a double, and "abc" stays a String. The receiver must read each extra with
                // the matching getter.
                if (isInteger(value)) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else if (isLong(value)) {
                    intent.putExtra(key, Long.parseLong(value));
                } else if (isDouble(value)) {
                    intent.putExtra(key, Double.parseDouble(value));
                } else if (isFloat(value)) {
                    intent.putExtra(key, Float.parseFloat(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
            intent.setComponent(componentName);
            context.startActivity(intent);
        } catch (JSONException e) {
            MJLogger.e("NavigationManager", e);
        }
    }


    public static void gotoActivityCenterActivity(Context context) {
        context.startActivity(new Intent(context, ActivityCenterActivity.class));
    }

    /**
     * 跳转到选择城市界面
     */

    public static void gotoAreaManageActivity(Activity activity, int caller, int requestCode) {
        // A null activity returns quietly instead of failing.
        if (null == activity) {
            return;
        }
        try {
            Intent intent = new Intent(activity, AreaManageActivity.class);
            intent.putExtra("caller", caller);
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(com.garvenia.area.R.anim.activity_open_left_in,
                    com.garvenia.area.R.anim.empty_instead);
        } catch (ClassCastException e) {
            MJLogger.e("NavigationManager", e);
            activity.startActivityForResult(new Intent(activity, AreaManageActivity.class), requestCode);
            activity.overridePendingTransition(com.garvenia.area.R.anim.activity_open_left_in,
                    com.garvenia.area.R.anim.empty_instead);
        }
    }

    public static void gotoAssistShopSettingFrag(Context context) {
        gotoSettingActivityWithData(context, "setting_item_personality_assist");
    }

    /**
     * The title is passed under "bindEmailTitle" for BindEmailActivity to show.
     */
    public static void gotoBindEmailActivity(Context context, String titleName) {
        Intent intent = new Intent(context, BindEmailActivity.class);
        intent.putExtra("bindEmailTitle", titleName);
        context.startActivity(intent);
    }

    /**
     * 绑定手机号界面
     */

    public static void gotoBindPhoneActivity(Context context) {
        context.startActivity(new Intent(context, BindMobileActivity.class));
    }


    /**
     * “密码找回”主页面-邮箱获取验证码
     */
    public static void gotoFindPassUseEmailActivity(Context context) {
        // The context must be an Activity, because it is cast here to apply the bottom slide-in
        // transition. The transition is set right after startActivity so that it applies to this
        // launch.
        context.startActivity(new Intent(context, FindPassUseEmailActivity.class));
        ((Activity) context).overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.empty_instead_time_0);
    }

    /**
     * “密码找回”主页面-手机获取验证码
     */
    public static void gotoFindPassUsePhoneActivity(Context context) {
        context.startActivity(new Intent(context, FindPassUsePhoneActivity.class));
        ((Activity) context).overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.empty_instead_time_0);
    }

    /**
     * “验证码”界面
     *
     * @param inputtype 表示input数据来自
     */

    public static void gotoInputSnsCodeActivity(Context context, String mobile, int inputtype) {
        // inputtype travels under EXTRA_DATA_TYPE so that InputSnsCodeActivity can tell which flow
        // sent the number.
        Intent i = new Intent(context, InputSnsCodeActivity.class);
        i.putExtra("mobile", mobile);
        i.putExtra(EXTRA_DATA_TYPE, inputtype);
        context.startActivity(i);
    }

    /**
     * This is the same screen as gotoSnsCodeLoginActivity, but it adds the bottom slide-in
     * transition, so it needs an Activity.
     */
    public static void gotoLoginByMessageActivity(Context context) {
        context.startActivity(new Intent(context, LoginBySnsCodeActivity.class));
        ((Activity) context)
                .overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.empty_instead_time_0);
    }

    public static void gotoMoMessage(Context context) {
        gotoMsgDetailActivity(context, 1);
    }

    /**
     * The mobile number and the code are passed as "mobile" and "sns_code". The screen slides in
     * from the bottom, so the context must be an Activity.
     */
    public static void gotoModifyPassActivity(Context context, String mobile, String sns_code) {
        Intent intent = new Intent(context, ModifyPassActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("sns_code", sns_code);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.empty_instead_time_0);
    }

    public static void gotoMsgCenterActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MsgCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * The type goes into a Bundle under "OwnerMessageTypes", and putExtras copies the Bundle's
     * entries into the Intent. The 3 is only an initial capacity, not a limit.
     */
    public static void gotoMsgDetailActivity(Context context, int type) {
        Intent intent = new Intent(context, MsgDetailActivity.class);
        Bundle bundle = new Bundle(3);
        bundle.putInt("OwnerMessageTypes", type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 权限设置列表
     */
    public static void gotoPermissionSetting(Activity context, int requestCode) {
        try {
            // Opens the system app-details screen for this package. It is started for a result, so
            // requestCode returns to the caller's onActivityResult when the user leaves that
            // screen. If no settings screen handles the action, the error is logged.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            MJLogger.e("NavigationManager", e);
        }

    }

    /**
     * Code-based reset: passes "mobile" and "sns_code". The overload further down passes only
     * "key_secret".
     */
    public static void gotoResetassActivity(Context context, String mobile, String sns_code) {
        Intent intent = new Intent(context, ResetPassActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("sns_code", sns_code);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.empty_instead_time_0);
    }

    /**
     * 账号绑定成功界面
     */

    public static void gotoResultForBindPhoneActivity(Context context, String phone, int inputExtraDataType, boolean closeAfterBind) {
        // Unlike the other screens, the phone number goes under "intent_mobile" rather than
        // "mobile".
        Intent intent = new Intent(context, ResultForBindPhoneActivity.class);
        intent.putExtra("intent_mobile", phone);
        intent.putExtra(EXTRA_DATA_TYPE, inputExtraDataType);
        intent.putExtra(CLOSE_AFTER_BIND, closeAfterBind);
        context.startActivity(intent);
    }

    public static void gotoSettingAccountFragmentWithClear(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        Uri content_url = Uri.parse("setting_item_account_manage");
        intent.setData(content_url);
        // With CLEAR_TOP, if a SettingActivity is already in the task, the activities above it are
        // finished and it is brought forward. Going back then does not pass through the screens
        // opened from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void gotoSettingActivity(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * General form of the setting shortcuts: config is a page key like the ones hard-coded in the
     * methods around it.
     */
    public static void gotoSettingActivityWithData(Context context, String config) {
        Intent intent = new Intent(context, SettingActivity.class);
        Uri content_url = Uri.parse(config);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    public static void gotoSettingDevelopConsoleFragment(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        Uri content_url = Uri.parse("setting_develop_console");
        intent.setData(content_url);
        context.startActivity(intent);
    }

    public static void gotoSettingItemDesktopFragment(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        Uri content_url = Uri.parse("setting_item_desktop_helper");
        intent.setData(content_url);
        context.startActivity(intent);
    }

    public static void gotoSettingItemMessageFragment(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        Uri content_url = Uri.parse("setting_item_message");
        intent.setData(content_url);
        context.startActivity(intent);
    }

    public static void gotoSettingPersonalityFragment(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        Uri content_url = Uri.parse("setting_personality_widget");
        intent.setData(content_url);
        context.startActivity(intent);
    }

    public static void gotoSettingSKinShop(Context context) {
        context.startActivity(new Intent(context, SkinSelectorActivity.class));
    }

    public static void gotoSettingWeatherAlertFragment(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        Uri content_url = Uri.parse("setting_weather_alert");
        intent.setData(content_url);
        context.startActivity(intent);
    }

    public static void gotoSkinSetting(Context context, String skinName) {
        Intent intent = new Intent(context, SkinSettingActivity.class);
        intent.putExtra("title", skinName);
        context.startActivity(intent);
    }

    public static void gotoSkinTeacher(Context context) {
        Intent intentIntro = new Intent(context, BrowserActivity.class);
        intentIntro.putExtra("title", DeviceTool.getStringById(R.string.setting_personality_function_skin_shop_how_add));
        intentIntro.putExtra("target_url", "http://cdn.weather.example/webpush/h5/app/skinintro/skinshops.html");
        // The browser Intent is started only if the app's package manager resolves it; otherwise
        // the call does nothing.
        if (intentIntro.resolveActivity(AppDelegate.getAppContext().getPackageManager()) != null) {
            context.startActivity(intentIntro);
        }
    }

    /**
     * This has no transition and no cast, so it works from any Context.
     */
    public static void gotoSnsCodeLoginActivity(Context context) {
        context.startActivity(new Intent(context, LoginBySnsCodeActivity.class));
    }

    public static void gotoSolveSkinCarsh(Context context) {
        Intent intent = new Intent(context, BrowserActivity.class);
        // setFlags replaces any earlier flags. NEW_TASK lets this start from a non-Activity
        // Context, and NO_USER_ACTION stops the current activity's onUserLeaveHint from being
        // called.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("target_url", "http://share.weather.example/clockhelp/index.html");
        intent.putExtra("title", DeviceTool.getStringById(R.string.setting_personality_function_skin_shop_solve));
        context.startActivity(intent);
    }


    /**
     * The current address goes under "email"; the context must be an Activity for the bottom
     * slide-in transition.
     */
    public static void gotoUpdateEmailActivity(Context context, String email) {
        Intent i = new Intent(context, UpdateEmailActivity.class);
        i.putExtra("email", email);
        context.startActivity(i);
        ((Activity) context).overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.empty_instead_time_0);
    }

    /**
     * The gotoBindPhoneActivity overloads differ only in their extras: "titleName" here, with
     * "secret" or "key_type_action" in the forms below. The receiver must allow for any of these
     * keys to be absent.
     */
    public static void gotoBindPhoneActivity(Context context,String name) {
        Intent intent = new Intent(context, BindMobileActivity.class);
        intent.putExtra("titleName", name);
        context.startActivity(intent);
    }

    /**
     * Same as the three-argument form, plus the "secret" extra.
     */
    public static void gotoInputSnsCodeActivity(Context context, String mobile, int inputtype, String secret) {
        Intent i = new Intent(context, InputSnsCodeActivity.class);
        i.putExtra("mobile", mobile);
        i.putExtra(EXTRA_DATA_TYPE, inputtype);
        i.putExtra("secret", secret);
        context.startActivity(i);
    }

    public static void gotoBindPhoneActivity(Context context,String name, String secret) {
        Intent intent = new Intent(context, BindMobileActivity.class);
        intent.putExtra("titleName", name);
        intent.putExtra("secret",secret);
        context.startActivity(intent);
    }

    /**
     * Secret-based reset: sends only "key_secret", so the screen gets no "mobile" or "sns_code"
     * extras. The context must be an Activity for the transition.
     */
    public static void gotoResetassActivity(Context context, String secret) {
        Intent intent = new Intent(context, ResetPassActivity.class);
        intent.putExtra("key_secret", secret);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.empty_instead_time_0);
    }

    public static void gotoBindPhoneActivity(Context context, String name, int type) {
        Intent intent = new Intent(context, BindMobileActivity.class);
        intent.putExtra("titleName", name);
        intent.putExtra("key_type_action", type);
        context.startActivity(intent);
    }
}

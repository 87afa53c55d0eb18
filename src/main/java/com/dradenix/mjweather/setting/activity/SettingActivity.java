/*
 * Hosts one settings fragment chosen from the launching intent. onCreate sets the container layout
 * and calls showFragment, which turns the intent's data URI string, or the "page" extra, into a
 * fragment and places it in fl_container. Activity results are not handled here; they are
 * rebroadcast on the bus. A back press calls LanguageHelper.refillApp first when the intent
 * carries changeLanguage=true.
 */
package com.dradenix.mjweather.setting.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dradenix.base.common.MJMVPActivity;
import com.dradenix.bus.Bus;
import com.dradenix.mjweather.me.DefaultPresenter;
import com.dradenix.mjweather.setting.event.BindSinaEvent;
import com.dradenix.mjweather.setting.fragment.AccountInfoFragment;
import com.dradenix.mjweather.setting.fragment.AccountInfoSupplementFragment;
import com.dradenix.mjweather.setting.fragment.AccountSettingCenterFragment;
import com.dradenix.mjweather.setting.fragment.SettingADControlFragment;
import com.dradenix.mjweather.setting.fragment.SettingDevelopConsoleFragment;
import com.dradenix.mjweather.setting.fragment.SettingDiamonPositionFragment;
import com.dradenix.mjweather.setting.fragment.SettingFootPrintFragment;
import com.dradenix.mjweather.setting.fragment.SettingFragment;
import com.dradenix.mjweather.setting.fragment.SettingLauncherPluginSKinFragment;
import com.dradenix.mjweather.setting.fragment.SettingMessageNotificationFragment;
import com.dradenix.mjweather.setting.fragment.SettingPersonalityAssistFragment;
import com.dradenix.mjweather.setting.fragment.SettingPersonalityHealthyFragment;
import com.dradenix.mjweather.setting.fragment.SettingPersonalityInformationFragment;
import com.dradenix.mjweather.setting.fragment.SettingPersonalitySkinShopFragment;
import com.dradenix.mjweather.setting.fragment.SettingPersonalityWeatherBackgroundFragment;
import com.dradenix.mjweather.setting.fragment.SettingPersonalityWidgetFragment;
import com.dradenix.mjweather.setting.fragment.SettingWeatherAlertFragment;
import com.dradenix.mjweather.setting.fragment.SettingWeatherAutoUpdateFragment;
import com.dradenix.mjweather.setting.language.LanguageHelper;
import com.dradenix.router.annotation.Router;

import moji.com.mjweather.R;

@Router(path = "setting/main")
public class SettingActivity extends MJMVPActivity<DefaultPresenter> {

    /**
     * Uses the whole data URI string as the page key. A null intent or missing data gives
     * "default", which matches no case in showFragment and so selects SettingFragment.
     */
    private String resolvePageName(Intent intent) {
        if (intent == null) {
            return "default";
        }
        Uri data = intent.getData();
        return data != null ? data.toString() : "default";
    }

    private Fragment showFragment(Intent intent) {
        if (intent == null) {
            // A null intent is rejected with an exception; it does not fall back to the default
            // page.
            throw new IllegalStateException("请设置参数信息");
        }
        Fragment fragment;
        String page = resolvePageName(intent);
        String extraPage = intent.getStringExtra("page");
        // The "page" extra wins over the data URI, but only for the value "account_info": data
        // "setting_ad_control" together with page=account_info still opens AccountInfoFragment.
        if (extraPage != null && extraPage.equals("account_info")) {
            page = "setting_person_info_detail";
        }
        switch (page) {
            case "setting_person_info_detail":
                fragment = new AccountInfoFragment();
                break;
            case "setting_person_info_supplement":
                fragment = new AccountInfoSupplementFragment();
                break;
            case "setting_item_launcher_widget":
                fragment = new SettingLauncherPluginSKinFragment();
                break;
            case "setting_item_message":
                fragment = new SettingMessageNotificationFragment();
                break;
            case "setting_item_diamon_position":
                fragment = new SettingDiamonPositionFragment();
                break;
            case "setting_develop_console":
                fragment = new SettingDevelopConsoleFragment();
                break;
            case "setting_ad_control":
                fragment = new SettingADControlFragment();
                break;
            case "setting_item_account_manage":
                fragment = new AccountSettingCenterFragment();
                break;
            case "setting_item_foot_print":
                fragment = new SettingFootPrintFragment();
                break;
            case "setting_item_desktop_helper":
                fragment = new DeskHelperSettingFragment();
                break;

            case "setting_item_personality_assist":
                fragment = new SettingPersonalityAssistFragment();
                break;
            case "setting_personality_widget":
                fragment = new SettingPersonalityWidgetFragment();
                break;
            case "setting_personality_information":
                fragment = new SettingPersonalityInformationFragment();
                break;
            case "setting_weather_background":
                fragment = new SettingPersonalityWeatherBackgroundFragment();
                break;
            case "setting_personality_skin_shop":
                fragment = new SettingPersonalitySkinShopFragment();
                break;
            case "setting_weather_alert":
                fragment = new SettingWeatherAlertFragment();
                break;
            case "setting_weather_auto_update":
                fragment = new SettingWeatherAutoUpdateFragment();
                break;
            case "setting_personality_healthy":
                fragment = new SettingPersonalityHealthyFragment();
                break;
            default:
                fragment = new SettingFragment();
                break;
        }

        // replace removes whatever the container holds. Because onCreate calls this on every
        // creation, including recreation, a new fragment takes the place of any restored one.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_container, fragment);
        transaction.commit();

        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*
         * 发送一个绑定新浪返回的事件
         */
        BindSinaEvent event = new BindSinaEvent();
        // Every result, whatever its request code, is posted under "eventBindSina", so subscribers
        // must check requestCode themselves.
        event.requestCode = requestCode;
        event.resultCode = resultCode;
        event.data = data;
        Bus.getInstance().post("eventBindSina", event);
    }

    @Override
    public void onBackPressed() {
        // Reads the flag from the launching intent, defaulting to false; the refill runs before
        // the normal back handling.
        if (getIntent().getBooleanExtra("changeLanguage", false)) {
            LanguageHelper.refillApp(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide fl_container before showFragment runs.
        setContentView(R.layout.activity_setting_container);
        showFragment(getIntent());
    }

    @Override
    protected DefaultPresenter instancePresenter() {
        // Supplies the presenter that MJMVPActivity asks for; this screen uses DefaultPresenter.
        return new DefaultPresenter(this);
    }

    @Override
    protected String getPageTag() {
        // The same tag is returned whichever fragment is hosted.
        return "set_up";
    }
}

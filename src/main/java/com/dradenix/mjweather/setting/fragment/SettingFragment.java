/*
 * Builds the main settings list and sends each entry to its own screen, web page, login flow or
 * router path. Most entries go through openSettingPage, which turns the preference key into a page
 * id. Many taps also log a statistics event. A MeClearCacheViewControl created in onCreate owns
 * the clear-cache view and its lifecycle, and the size of the cache is shown in that entry's
 * summary. Preference taps and view taps share one 500 ms throttle kept in lastClickTime.
 * DeskTipsSpan is a text span that draws white text centred on a background drawable.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.text.style.ReplacementSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.api.APIManager;
import com.dradenix.forum.ui.TopicListActivity;
import com.dradenix.iapi.floatball.IFloatBallManager;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.me.activity.MojiAboutActivity;
import com.dradenix.mjweather.me.activity.MojiTeamIntroduceActivity;
import com.dradenix.mjweather.me.control.MeClearCacheViewControl;
import com.dradenix.mjweather.setting.MessagePushKey;
import com.dradenix.mjweather.setting.activity.FeedBackActivity;
import com.dradenix.mjweather.setting.activity.InternalTestApplicationActivity;
import com.dradenix.mjweather.setting.activity.SettingVoiceAlarmActivity;
import com.dradenix.mjweather.setting.task.MemorySizeTask;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithLeftIcon;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.router.MJRouter;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EVENT_TAG_MJB;
import com.dradenix.statistics.EventManager;
import com.dradenix.toast.ResUtil;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.webview.BrowserActivity;

import moji.com.mjweather.R;

public class SettingFragment extends MJPreferenceFragment implements Preference.OnPreferenceClickListener, View.OnClickListener {
    private String logTag = "SettingFragment";

    /**
     * Fixed in onCreate. It decides whether the cache size is loaded and whether the clean-cache
     * entry reacts to taps.
     */
    private boolean isChineseLanguage;

    private MJPreferenceWithLeftIcon messagePreference;

    private Preference cleanCachePreference;
    /**
     * Created in onCreate and used in setUpView, onResume, onDestroyView and preference clicks, so
     * onCreate must have run before any of these.
     */
    private MeClearCacheViewControl clearCacheControl;
    private IFloatBallManager floatBallManager = APIManager.getLocal(IFloatBallManager.class);

    /**
     * Time of the last click that was allowed. It starts at 0, so the first click is always let
     * through.
     */
    private long lastClickTime;
    private String jumpParam = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked once per creation, so a language change takes effect only when the fragment is
        // created again.
        isChineseLanguage = SettingCenter.getInstance().getCurrentLanguage() == ELanguage.CN;
        if (isChineseLanguage) {
            updateCacheSize();
        }
        clearCacheControl = new MeClearCacheViewControl(getActivity(), 1);
        // The refresh after clearing runs whatever the language, but the entry is only tappable in
        // Chinese, so in practice it runs after a Chinese-mode clear.
        clearCacheControl.setOnClearFinish(new MeClearCacheViewControl.OnClearFinish() {
            @Override
            public void onFinish() {
                updateCacheSize();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (null != getTitleBar()) {
            int titleHeight = getTitleBar().getTitleBarHeight();
            int statusBarHeight = getTitleBar().getStatusBarHeight();
        }

        return view;
    }

    @Override
    protected void addFootView(ListView listView) {
        super.addFootView(listView);
        String channel = new ProcessPrefer().getString(ProcessPrefer.KeyConstant.CHANNEL, "4999");
    }

    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();
        // Throws if the XML lacks this key or declares it with another preference type.
        messagePreference = (MJPreferenceWithLeftIcon) findPreference("pref_key_setting_item_message");
        messagePreference.setOnPreferenceClickListener(this);
        new DefaultPrefer();
        findPreference("pref_key_about_moji").setOnPreferenceClickListener(this);
        cleanCachePreference = findPreference("pref_key_clean_cache");
        // Outside Chinese the clean-cache entry gets no listener, so taps on it do nothing here.
        if (isChineseLanguage) {
            cleanCachePreference.setOnPreferenceClickListener(this);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_SET_FREEAD_SW);
        String channel = new ProcessPrefer().getChannel();
        initExtras();
    }

    private void initExtras() {

    }

    @Override
    protected void checkEvent() {
        super.checkEvent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the cache control's resources together with the view.
        clearCacheControl.onDestroy();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A tap within 500 ms of the last allowed click is swallowed: returning true consumes it
        // without doing anything.
        if (!isClickAllowed(500)) {
            return true;
        }
        MJLogger.d(logTag, preference.getKey());
        switch (preference.getKey()) {

            case "pref_key_setting_item_foot_print":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_FOOTPRINT_CLICK);
                openSettingPage(preference);
                break;
            case "pref_key_setting_weather_background":
                openSettingPage(preference);
                break;
            case "pref_key_setting_item_desktop_helper":
                openSettingPage(preference);
                break;
            case "pref_key_setting_item_message":
                EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_APP_SET_NEWSSET_CK);
                openSettingPage(preference);
                break;

            case "pref_key_setting_item_account_manage":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_ACCOUNT_CLICK);
                // A logged-in user opens the account page; anyone else is sent to login instead
                // and the page is not opened.
                if (AccountProvider.getInstance().isLogin()) {
                    openSettingPage(preference);
                } else {
                    AccountProvider.getInstance().loginWithSource(getActivity(), 15);
                }

                break;

            case "pref_key_setting_item_language":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_LANGUAGE);
                startActivity(new Intent(getActivity(), SettingCommonLanguageActivity.class));
                break;
            case "pref_key_setting_item_units":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_UNIT);
                startActivity(new Intent(getActivity(), SettingCommonUnitsActivity.class));
                break;
            case "pref_key_setting_item_personality_assist":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_ASSISTANT_CLICK);
                openSettingPage(preference);
                break;
            case "pref_key_setting_item_diamon_position":
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_SET_FOCUS_CK);
                openSettingPage(preference);
                break;
            case "pref_key_setting_item_launcher_widget":
                openSettingPage(preference);
                break;
            case "pref_key_setting_ad_control":
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_SET_AD_CK);
                openSettingPage(preference);
                break;
            case "pref_key_setting_permission_control":
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_SET_RIGHT_CK);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_SET_RIGHTPAGE_SW);
                NavigationManager.gotoPermissionSetting(getActivity(), 0);
                break;
            case "pref_key_setting_personality_widget":
                openSettingPage(preference);
                break;
            case "pref_key_setting_poi_name":
                openPoiSetting();
                break;
            case "pref_key_setting_weather_auto_update":
                openSettingPage(preference);
                break;
            case "pref_key_help_feed_back":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_FEEDBACK_CLICK);
                Intent intent1 = new Intent();
                intent1.setClass(getActivity().getApplicationContext(), FeedBackActivity.class);
                startActivity(intent1);
                break;
            case "pref_key_about_moji":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_ABOUTMOJI_CLICK);
                Intent intent = new Intent();
                intent.setClass(getActivity().getApplicationContext(), MojiAboutActivity.class);
                startActivity(intent);
                break;
            case "pref_key_product_feed_back":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_PFZ_CLICK);
                Intent intentCoterie = new Intent(getActivity().getApplicationContext(), TopicListActivity.class);
                intentCoterie.putExtra("coterie_id", "17");
                intentCoterie.putExtra("coterie_name", "产品讨论");
                intentCoterie.putExtra("coterie_color", "ff8e5b");
                getActivity().startActivity(intentCoterie);
                break;
            case "pref_key_clean_cache":
                // Passes the control's own view so the click follows the same path as a tap on
                // that view.
                clearCacheControl.onClick(clearCacheControl.getView());
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_CLEAN_CLICK);
                break;
            case "pref_key_about_moji_team":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_TP_CLICK);
                Intent newIntent = new Intent();
                newIntent.setClass(getActivity().getApplicationContext(), MojiTeamIntroduceActivity.class);
                startActivity(newIntent);
                break;
            case "pref_key_cooperation":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_COOPERATION_CLICK);
                EventJumpTool.processJump(1, 1, jumpParam);
                break;
            case "pref_key_user_help":
                Intent help = new Intent(getActivity(), BrowserActivity.class);
                help.putExtra("title", ResUtil.getStringById(R.string.pref_key_user_help));
                // The help page address carries the app version code as a query parameter, and the
                // page is opened through SecurityDialogActivity rather than started directly.
                help.putExtra("target_url", "http://help.example/waphelp/index_new.php?Version=" + DeviceTool.getAppVersionCode() + "&appshare=0");
                SecurityDialogActivity.open(getActivity(), help);
                break;
            case "pref_key_internal_test":
                EventManager.getInstance().notifEvent(EVENT_TAG2.ME_SET_ALPHA_APPLICATION_ENTRANCE_CLICK);
                Intent it = new Intent();
                it.setClass(getActivity().getApplicationContext(), InternalTestApplicationActivity.class);
                startActivity(it);
                break;
            case "pref_key_setting_item_close_ad":
                // Both branches log the same event; only the destination differs, with the
                // pay-success page needing login and an active free-ad state.
                if (AccountProvider.getInstance().isLogin()
                        && AccountProvider.getInstance().getIsFreeAd()) {
                    MJRouter.getInstance().build("member/closeAdPaySuccess").start();
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_SET_FREEAD_CK);
                } else {
                    MJRouter.getInstance().build("member/closeAdHome").start();
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_SET_FREEAD_CK);
                }
                break;
        }
        // After a handled tap it returns false, while a throttled tap returns true at the top.
        return false;
    }


    private void openPoiSetting() {
        MJRouter.getInstance().build("setting/poi").start();
    }

    /**
     * Derives the page id from the key. For example, "pref_key_setting_item_foot_print" becomes
     * "setting_item_foot_print". replace removes every occurrence of the prefix, not only a
     * leading one.
     */
    private void openSettingPage(Preference preference) {
        String key = preference.getKey();
        NavigationManager.gotoSettingActivityWithData(getActivity(), key.replace("pref_key_", ""));
    }

    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.title_setting);
    }

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_index;
    }

    @Override
    public void onResume() {
        super.onResume();
        clearCacheControl.onResume();
        // Message push counts as on when unset. On shows an empty summary; off shows a status
        // text.
        boolean messageChecked = new DefaultPrefer().getBoolean(new MessagePushKey(), true);
        if (messagePreference != null) {
            if (messageChecked) {
                messagePreference.setSummary("");
            } else {
                messagePreference.setSummary(getString(R.string.setting_item_message_status));
            }
        }
    }

    private void updateCacheSize() {
        // Computes the cache size on a normal thread and shows it after a fixed label string.
        new MemorySizeTask(ThreadPriority.NORMAL, s -> {
            // The size can arrive before addOnClickListener has looked up the preference, so it is
            // skipped while the field is still null.
            if (cleanCachePreference != null) {
                cleanCachePreference.setSummary(Utils.getString(R.string.point_used) + s);
            }

        }).execute(ThreadType.NORMAL_THREAD);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        // Builds the cache control's view once the base view setup has finished.
        clearCacheControl.createView();
    }


    @Override
    public void onClick(View v) {
        // Uses the same throttle and lastClickTime as onPreferenceClick, so a view tap within 500
        // ms of a preference tap is also ignored.
        if (!isClickAllowed(500)) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_shortcut_clock:
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_VOICE_CLOCK_CLICK);
                startActivity(new Intent(getActivity(), SettingVoiceAlarmActivity.class));
                break;
            default:
                break;
        }
    }

    private boolean isClickAllowed(long allowTime) {
        // Math.abs also accepts clicks after the clock moves back. Example: last allowed click at
        // 1000 ms; a tap at 1300 gives 300, which is not over 500, so it is rejected and
        // lastClickTime stays 1000; a tap at 1600 gives 600, so it is allowed and lastClickTime
        // becomes 1600.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) > allowTime) {
            lastClickTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * 实现桌面精灵文字说明
     */
    static class DeskTipsSpan extends ReplacementSpan {
        /**
         * Scratch rectangle that both methods write into. It must be assigned before the span is
         * measured or drawn. In draw it first holds the text bounds and then the background
         * rectangle.
         */
        Rect textBounds;

        /**
         * Icon, spacing and textSize are read on every call, so they must be set before the span
         * is laid out.
         */
        Drawable icon;
        int startMargin, horizontalPadding, height, textSize;

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            paint.setTextSize(textSize);
            paint.setColor(Color.WHITE);
            // Fills textBounds with the glyph bounds of the span's range, which the width and left
            // offset below come from.
            paint.getTextBounds(text.toString(), start, end, textBounds);
            int desX = (int) (x + startMargin + textBounds.left);
            // Centres a box of the given height in the line and then moves it down by 2 dp. For
            // example, with top 0, bottom 60 and height 40, desY is 10 plus 2 dp.
            int desY = (top + bottom - height) / 2 + DeviceTool.dp2px(2);
            // The box is as wide as the text plus padding on both sides, which matches the width
            // returned by getSize after the start margin.
            int desXEnd = desX + textBounds.width() + 2 * horizontalPadding;
            int desYEnd = desY + height;
            // textBounds is reused as the background rectangle from here on; its text bounds are
            // not needed any more.
            textBounds.top = desY;
            textBounds.bottom = desYEnd;
            textBounds.left = desX;
            textBounds.right = desXEnd;
            int textX = textBounds.centerX();
            // Moves the baseline so the glyphs sit centred on the box. With ascent -30 and descent
            // 8, the baseline is 11 below centerY.
            int textY = (int) (textBounds.centerY() - (paint.ascent() + paint.descent()) / 2);
            paint.setTextAlign(Paint.Align.CENTER);
            // The icon fills the whole box and is drawn before the text, so the text appears on
            // top of it.
            icon.setBounds(textBounds);
            icon.draw(canvas);
            canvas.drawText(text, start, end, textX, textY, paint);
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fm) {
            paint.setTextSize(textSize);
            //这里也可以取下文字的边界,也就是左偏移和右偏移,后面会用到
            paint.getTextBounds(text.toString(), start, end, textBounds);
            // The reserved width is the text width plus the start margin and both paddings. fm is
            // left unchanged, so the span does not alter the line height.
            return textBounds.width() + startMargin + 2 * horizontalPadding;
        }
    }
}

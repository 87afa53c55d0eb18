/*
 * Builds the widget-skin settings screen and reacts to taps and switch changes on its preferences.
 * addOnClickListener looks each preference up by key, registers this fragment as its listener and
 * drops the hot-area item for some skins, then calls initData to show the stored clock-animation
 * flag and background choices. Tap handling either opens another screen or shows a dialog whose
 * callback writes SkinShopPref, updates the shown value and sends a skin broadcast from a new
 * thread. The two background fields must be assigned before initData runs, which is why initData
 * comes last in addOnClickListener.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dradenix.appwidget.MainThreadSkinUpdate;
import com.dradenix.appwidget.SettingRepeater;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogListControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceCategory;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.skinshop.R;
import com.dradenix.skinshop.SkinInstallerActivity;
import com.dradenix.skinshop.WidgetHotAreaSettingActivity;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.SkinUtil;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.toast.PatchedToast;

public class SettingLauncherPluginSKinFragment extends MJPreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * Assigned in addOnClickListener and then read by initData and by the background dialog
     * callbacks, so it is null until addOnClickListener has run.
     */
    MJPreferenceWithValue widgetBgOrgPref;
    MJPreferenceWithValue widgetBgPref;
    /**
     * Set in initData; onPreferenceChange and every dialog callback use it, so it is null until
     * initData has run.
     */
    private SkinShopPref skinShopPref;

    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();

        final String PRE_KEY_SETTING_PERSONALITY_FUNCTION_SKIN_SHOP_HOW_ADD = "setting_personality_function_skin_shop_how_add";
        bindClickListener(PRE_KEY_SETTING_PERSONALITY_FUNCTION_SKIN_SHOP_HOW_ADD);

        final String PRE_KEY_SETTING_PERSONALITY_FUNCTION_SKIN_SHOP_SOLVE = "setting_personality_function_skin_shop_solve";
        bindClickListener(PRE_KEY_SETTING_PERSONALITY_FUNCTION_SKIN_SHOP_SOLVE);

        final String PRE_KEY_SETTING_DESKTOP_RESTROE_DEFAULT_TITLE = "setting_launcher_plugin_restore_default";
        bindClickListener(PRE_KEY_SETTING_DESKTOP_RESTROE_DEFAULT_TITLE);

        //加入热区自定义
        final String PRE_KEY_PLUGINS_HOT_AREA_CUSTOM = "pre_key_plugins_hot_area_custom";
        // bindClickListener hands back the preference so it can be removed from its category just
        // below.
        Preference hotAreaCustom = bindClickListener(PRE_KEY_PLUGINS_HOT_AREA_CUSTOM);
        String skinId = new SettingRepeater().getSkinID();
        // The item is removed only when SkinUtil reports a default skin and the id is not "org" in
        // any letter case, so a default id of "ORG" keeps the hot-area entry.
        if (SkinUtil.isDefaultSkin(skinId) && !skinId.equalsIgnoreCase("org")) {
            // The "widget" key must name an MJPreferenceCategory in the preference XML, or this
            // cast throws.
            MJPreferenceCategory category = (MJPreferenceCategory) findPreference("widget");
            category.removePreference(hotAreaCustom);
        }
        final String PRE_KEY_SETTING_DESKTOP_INSTALL_SKIN_SDCARD = "pre_key_Setting_desktop_InstallSkin_sdcard";
        bindClickListener(PRE_KEY_SETTING_DESKTOP_INSTALL_SKIN_SDCARD);

        final String PRE_KEY_SETTING_DESKTOP_WIDGET_BG_ORG_TITLE = "pre_key_Setting_desktop_widget_bg_org";
        // The result is cast so that initData and the dialog callback can call setValue; the XML
        // entry must be an MJPreferenceWithValue.
        widgetBgOrgPref = (MJPreferenceWithValue) bindClickListener(PRE_KEY_SETTING_DESKTOP_WIDGET_BG_ORG_TITLE);

        final String PRE_KEY_SETTING_DESKTOP_WIDGET_BG_TITLE = "pre_key_Setting_desktop_widget_bg";
        widgetBgPref = (MJPreferenceWithValue) bindClickListener(PRE_KEY_SETTING_DESKTOP_WIDGET_BG_TITLE);


        // 时钟动画开关
        final String PRE_KEY_CLOCKANIM_CHECKBOX = "pre_key_clockanim_checkbox_title";
        // The clock switch gets only a change listener, so its on/off flips go to
        // onPreferenceChange rather than onPreferenceClick.
        findPreference(PRE_KEY_CLOCKANIM_CHECKBOX).setOnPreferenceChangeListener(this);

        initData();
    }

    /**
     * Copies stored settings into the shown preferences, and is called again after a restore so
     * the screen shows the reset values. Each stored background index selects a label by position
     * in array_widget_bg, so index 1 shows the second entry, and the index must lie inside the
     * array.
     */
    protected void initData() {

        skinShopPref = SkinShopPref.getsInstance();
        //时钟动画
        MJPreferenceWithSwitchButton mClockAnimPre = (MJPreferenceWithSwitchButton) findPreference("pre_key_clockanim_checkbox_title");
        if (skinShopPref.getClockAnimationEnable()) {
            mClockAnimPre.setChecked(true);
        } else {
            mClockAnimPre.setChecked(false);
        }
        String[] widget_bg = getResources().getStringArray(R.array.array_widget_bg);
        widgetBgOrgPref.setValue(String.valueOf(widget_bg[skinShopPref.getWidgetUseBackOrg()]));

        widgetBgPref.setValue(widget_bg[skinShopPref.getWidgetUseBack()]);
    }

    /**
     * Only the clock-animation key is handled; returning true lets the switch take the new state
     * it was given.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        switch (key) {
            case "pre_key_clockanim_checkbox_title":
                // newValue is unboxed as a Boolean, so the switch must report a Boolean.
                if ((boolean) newValue) {
                    skinShopPref.setClockAnimationEnable(true);
                } else {
                    skinShopPref.setClockAnimationEnable(false);
                }
                break;
        }
        return true;
    }

    /**
     * Sends each tapped key to its own action; every path returns false.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {

        String key = preference.getKey();
        switch (key) {
            case "setting_personality_function_skin_shop_how_add":
                NavigationManager.gotoSkinTeacher(getActivity());
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_FUNCTION_DETAIL_CLICK, "6");
                break;
            case "setting_personality_function_skin_shop_solve":
                NavigationManager.gotoSolveSkinCarsh(getActivity());
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_FUNCTION_DETAIL_CLICK, "7");
                break;
            case "setting_launcher_plugin_restore_default":
                // The dialog cannot be dismissed by tapping outside it, so the settings are reset
                // only if the positive button is pressed.
                new MJDialogDefaultControl.Builder(getActivity()).cancelable(false)
                        .title(R.string.skin_notice).content(R.string.dialog_back_defaultweight)
                        .positiveText(R.string.ok).negativeText(R.string.cancel)
                        .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull final MJDialog dialog, @NonNull ETypeAction which) {
                                // Both the widget and the org background indexes are reset to 0
                                // here.
                                skinShopPref.setWidgetUseBack(0);
                                skinShopPref.setWidgetUseBackOrg(0);
                                skinShopPref.setCurrentSkinDir("ORG");
                                skinShopPref.setClockAnimationEnable(true);
                                // Re-running initData redraws the screen from the reset values:
                                // both background items show entry 0 of array_widget_bg and the
                                // clock switch turns on.
                                SettingLauncherPluginSKinFragment.this.initData();
                                // The reload broadcast goes out on its own thread, and the toast
                                // below is shown without waiting for it.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        new MainThreadSkinUpdate().sendReLoadSkinBroadcast(getActivity());
                                    }
                                }.start();
                                PatchedToast.makeText(getActivity(), R.string.dialog_back_defaultweight_ok, Toast.LENGTH_SHORT).show();
                            }
                        }).show();
                break;
            //加入热区自定义
            case "pre_key_plugins_hot_area_custom":
                Intent intent = new Intent(getActivity(), WidgetHotAreaSettingActivity.class);
                // resolveActivity returns null when no activity answers the intent, and in that
                // case the tap does nothing.
                ComponentName componentName = intent.resolveActivity(AppDelegate.getAppContext().getPackageManager());
                if (componentName != null) {
                    startActivity(intent);
                }
                break;
            case "pre_key_Setting_desktop_InstallSkin_sdcard":
                Intent intent2 = new Intent(getActivity(), SkinInstallerActivity.class);
                intent2.putExtra("from", 0);
                startActivity(intent2);
                break;
            case "pre_key_Setting_desktop_widget_bg_org": {
                // The stored index is preselected in the list so the dialog opens on the current
                // choice.
                final int which = skinShopPref.getWidgetUseBackOrg();
                final int widget_res_id = R.array.array_widget_bg;
                new MJDialogListControl.Builder(getActivity())
                        .setItems(widget_res_id, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int type) {
                                // The tapped position is stored and also used to pick the label
                                // from the same array, so the saved index and the shown text stay
                                // in step.
                                skinShopPref.setWidgetUseBackOrg(type);
                                String entryPrefer = String.valueOf(getActivity().getResources().getStringArray(widget_res_id)[type]);
                                widgetBgOrgPref.setValue(entryPrefer);
                                new Thread() {
                                    @Override
                                    public void run() {
                                        new MainThreadSkinUpdate().sendUpdateBackgroundBroadcast(getActivity());
                                    }
                                }.start();
                            }
                        }).setSelectedItem(which).title(R.string.dialog_widget_select_bg).negativeText(R.string.cancel)
                        .show();
            }
            break;
            // Same flow as the entry above, but it reads and writes the non-org background index
            // and updates widgetBgPref.
            case "pre_key_Setting_desktop_widget_bg": {
                final int which = skinShopPref.getWidgetUseBack();
                final int widget_res_id = R.array.array_widget_bg;
                new MJDialogListControl.Builder(getActivity())
                        .setItems(widget_res_id, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int type) {
                                skinShopPref.setWidgetUseBack(type);
                                String entryPrefer = getActivity().getResources().getStringArray(widget_res_id)[type];
                                widgetBgPref.setValue(entryPrefer);
                                new Thread() {
                                    @Override
                                    public void run() {
                                        new MainThreadSkinUpdate().sendUpdateBackgroundBroadcast(getActivity());
                                    }
                                }.start();
                            }
                        }).setSelectedItem(which).title(R.string.dialog_widget_select_bg).negativeText(R.string.cancel)
                        .show();
            }
            break;
            default:
                break;
        }
        return false;
    }

    @NonNull
    @Override
    protected String titleText() {
        return getString(moji.com.mjweather.R.string.setting_item_launcher_widget);
    }

    @Override
    protected int xmlPreferences() {
        return moji.com.mjweather.R.xml.setting_launcher_widget_skin;
    }

    /**
     * Looks a preference up by key, makes this fragment its click listener and returns it. The key
     * must exist in the XML, because findPreference gives null for an unknown key and the next
     * line calls a method on the result.
     */
    private Preference bindClickListener(String key) {
        Preference preference = findPreference(key);
        preference.setOnPreferenceClickListener(this);
        return preference;
    }
}

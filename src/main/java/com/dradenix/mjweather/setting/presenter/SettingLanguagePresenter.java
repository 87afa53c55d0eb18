/*
 * Presenter for the language list screen. initData fills the list with one row per ELanguage, in
 * ordinal order, and checks the stored language. changeLanguage maps a clicked row back to an
 * ELanguage by ordinal, saves it, and then starts push sync, a weather refresh, a bus event, a
 * settings refill, a skin broadcast, a statistics event and an area-name update. languageChanging
 * is set once and never cleared in this class, so each presenter applies at most one change.
 */
package com.dradenix.mjweather.setting.presenter;

import android.widget.ListView;

import com.dradenix.appwidget.MainThreadSkinUpdate;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.mjweather.setting.adapter.SettingLanguageAdapter;
import com.dradenix.mjweather.setting.fragment.SettingCommonLanguageActivity;
import com.dradenix.mjweather.setting.language.LanguageHelper;
import com.dradenix.mjweather.setting.view.SettingLanguageView;
import com.dradenix.mvpframe.DefaultApi;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.push.info.PushInfoSynchronous;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import moji.com.mjweather.R;

public class SettingLanguagePresenter extends SettingPresenter<DefaultApi, SettingLanguageView> {

    private ListView listView;
    private ELanguage currentLanguage = ELanguage.DEFAULT;
    private int languageCount;
    private boolean languageChanging;

    public SettingLanguagePresenter(SettingLanguageView view) {
        super(view);
    }

    /**
     * Rejects the call once a change has been applied, when the position is outside 0 to
     * languageCount-1, or when it is the language already selected. languageCount is 0 until
     * initData runs, so every call made before initData returns immediately.
     */
    public void changeLanguage(int positon) {
        if(languageChanging) return;
        if (positon < 0 || positon >= languageCount || currentLanguage == ELanguage.values()[positon]) {
            return;
        }
        languageChanging = true;
        currentLanguage = ELanguage.values()[positon];
        LanguageHelper.setCurrentLanguage(currentLanguage);
        // The language is read back from SettingCenter rather than taken from currentLanguage.
        LanguageHelper.updateLocalConfig(SettingCenter.getInstance().getCurrentLanguage());
        PushInfoSynchronous fourPushSynchronous = new PushInfoSynchronous();
        fourPushSynchronous.syncAllPushInfo();
        //更新天气
        WeatherUpdater.updateAllWeather(true, true, null);
        Bus.getInstance().post("eventSettingLanguageChange",
                                      new BusEventCommon.LanguageChangeEvent(new BusEventCommon.BusEventStringData(currentLanguage.name())));
        // Casts the view, so this only works when the view is a SettingCommonLanguageActivity.
        LanguageHelper.refillSetting((SettingCommonLanguageActivity) mView);
        MainThreadSkinUpdate skinUpdate = new MainThreadSkinUpdate();
        skinUpdate.sendUpdateBroadcast(getContext());
        // The statistics value is 1-based: position 0 is reported as "1".
        EventManager.getInstance().notifEvent(EVENT_TAG.SET_LANGUAGE_RESULT, "" + (positon + 1));
        MJAreaManager.updateAreaNameByChangingLanguage(getContext());
    }

    /**
     * Must run before changeLanguage, which relies on languageCount and on row i matching
     * ELanguage.values()[i].
     */
    public void initData() {
        listView = mView.getListView();

        mView.showTitle();
        languageCount = ELanguage.values().length;
        String[] names = new String[languageCount];
        String[] tails = new String[languageCount];
        // Indexing by ordinal keeps both arrays in the same order as ELanguage.values().
        for (ELanguage item : ELanguage.values()) {
            names[item.ordinal()] = getContext().getResources().getString(item.getDescId());
            tails[item.ordinal()] = getContext().getResources().getString(item.getNameId());
        }

        SettingLanguageAdapter adapter = new SettingLanguageAdapter(getContext(), names, tails);
        currentLanguage = SettingCenter.getInstance().getCurrentLanguage(true);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The stored language's ordinal is used as the row position, so the check mark lands on
        // the matching row.
        listView.setItemChecked(currentLanguage.ordinal(), true);
        listView.setSelector(R.drawable.owner_white_rl_click);
    }

    @Override
    protected DefaultApi instanceApi() {
        return new DefaultApi();
    }

}

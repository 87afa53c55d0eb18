/*
 * Lets the language presenter reach the list it fills and set the page title.
 */
package com.dradenix.mjweather.setting.view;

import android.widget.ListView;

import com.dradenix.mvpframe.IMJMvpView;

/** The language list page. */
public interface SettingLanguageView extends IMJMvpView {
    ListView getListView();

    void showTitle();
}

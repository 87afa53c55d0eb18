/*
 * Lays out a list and a title bar and passes a tapped row's position to
 * SettingLanguagePresenter.changeLanguage. It then calls initData. The presenter reaches the views
 * only through getListView and showTitle.
 */
package com.dradenix.mjweather.setting.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradenix.base.common.MJMVPActivity;
import com.dradenix.mjweather.setting.presenter.SettingLanguagePresenter;
import com.dradenix.mjweather.setting.view.SettingLanguageView;
import com.dradenix.titlebar.MJTitleBar;

import moji.com.mjweather.R;

/**
 * The app language: one row per language, the current one checked; choosing another applies it
 * through the presenter.
 */
public class SettingCommonLanguageActivity extends MJMVPActivity<SettingLanguagePresenter> implements SettingLanguageView {

    private ListView mListView;
    private MJTitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_language);
        mTitleBar = (MJTitleBar) findViewById(R.id.mj_title_bar);
        mListView = (ListView) findViewById(R.id.lv_language);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is passed unchanged, so row order must match the presenter's
                // language order.
                getPresenter().changeLanguage(position);
            }
        });
        // Called last, once the list and title bar are found and the click listener is set,
        // because the presenter works on them through this view.
        getPresenter().initData();
    }

    @Override
    protected SettingLanguagePresenter instancePresenter() {
        return new SettingLanguagePresenter(this);
    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    @Override
    public void showTitle() {
        mTitleBar.setTitleText(R.string.setting_language);
    }
}

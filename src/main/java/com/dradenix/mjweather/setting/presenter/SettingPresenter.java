package com.dradenix.mjweather.setting.presenter;

import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.DefaultApi;
import com.dradenix.mvpframe.IMJMvpView;

/** Base of the settings presenters; they ask no API of their own, so theirs is the DefaultApi. */
public abstract class SettingPresenter<A extends DefaultApi, V extends IMJMvpView> extends BasePresenter<A, V> {

    public SettingPresenter(V view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected A instanceApi() {
        return (A) new DefaultApi();
    }
}

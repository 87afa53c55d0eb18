package com.dradenix.mjweather.me;

import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.DefaultApi;
import com.dradenix.mvpframe.IMJMvpView;

/** The presenter of a screen that asks nothing of the server itself (the settings screen). */
public class DefaultPresenter extends BasePresenter<DefaultApi, IMJMvpView> {

    public DefaultPresenter(IMJMvpView view) {
        super(view);
    }

    @Override
    protected DefaultApi instanceApi() {
        return new DefaultApi();
    }
}

package com.dradenix.mjweather.setting.event;

import android.content.Intent;

/** An activity result of the settings page, handed on for the Weibo binding ("eventBindSina"). */
public class BindSinaEvent {
    public int requestCode;
    public int resultCode;
    public Intent data;
}

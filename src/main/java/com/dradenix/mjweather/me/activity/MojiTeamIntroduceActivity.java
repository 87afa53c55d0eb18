package com.dradenix.mjweather.me.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dradenix.base.MJActivity;

import moji.com.mjweather.R;

/** The team that makes the app, in a few words. */
public class MojiTeamIntroduceActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moji_about);
        ((TextView) findViewById(R.id.about_version)).setText(R.string.about_team);
    }
}

package com.dradenix.mjweather.weather;

import android.os.Bundle;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.titlebar.MJTitleBar;

import moji.com.mjweather.R;

/**
 * Explains why the weather tab's status line shows a failure, opened from that line: extra
 * "abnormal_type" is netError (no network) or gpsError (location failed or not allowed).
 */
public class AbNormalExplainActivity extends MJActivity {
    public static final int netError = 1;
    public static final int gpsError = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abnormal_explain);
        boolean gps = getIntent().getIntExtra("abnormal_type", netError) == gpsError;
        ((MJTitleBar) findViewById(R.id.abnormal_title_bar)).setTitleText(gps ? R.string.abnormal_gps_title : R.string.abnormal_net_title);
        ((TextView) findViewById(R.id.abnormal_explain)).setText(gps ? R.string.abnormal_gps_explain : R.string.abnormal_net_explain);
    }
}

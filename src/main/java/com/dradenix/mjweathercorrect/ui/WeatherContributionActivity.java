package com.dradenix.mjweathercorrect.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweathercorrect.R;

/** The contribution page the feedback pages link to: how feedback counts, with a link to the help. */
public class WeatherContributionActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_contribution);
        TextView help = findViewById(R.id.weather_contribution_help);
        help.setOnClickListener(v -> startActivity(new android.content.Intent(this, WeatherContributionHelpActivity.class)));
    }
}

/*
 * Hosts the short-weather layout and passes its lifecycle on to an optional presenter, which is
 * reached only once it has been set. onViewCreated hands the fragment over, pause and hide map to
 * the presenter's onPause, resume and show map to its onResume, and onDestroy unbinds it.
 */
package com.dradenix.shorttime.shorttimedetail.weather;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.shorttime.R;

public class ShortWeatherFragment extends MJFragment {
    /**
     * Null until setPresenter is called, and every callback skips it while it is null.
     */
    @Nullable
    private WeatherViewPresenter presenter;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.short_weather_view, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.unbind();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding is handled like a pause and showing like a resume, so a fragment switched by
        // hide/show stops and restarts its presenter without going through onPause or onResume.
        if (hidden) {
            if (presenter != null) {
                presenter.onPause();
            }
        } else {
            if (presenter != null) {
                presenter.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            presenter.onViewCreated(this);
        }
    }

    /**
     * Call this before the view is created, or the presenter never receives onViewCreated.
     */
    public void setPresenter(WeatherViewPresenter presenter) {
        this.presenter = presenter;
    }
}

/*
 * Fills the percent list from its arguments: inflates a LinearLayout and appends one TextView per
 * PercentModel in the "PercentModelList" parcelable list, each reading the weather's name and then
 * its share. With no arguments or no list, the layout comes back empty.
 */
package com.dradenix.mjweathercorrect.newcorrect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.mjweathercorrect.model.WeatherCorrectModel;
import com.dradenix.mjweathercorrect.model.WeatherCorrectPercentModel;

import java.util.ArrayList;

/** What others nearby report: one line per weather with its share ("PercentModelList"). */
public class NewCorrectPercentFragment extends MJFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast needs the layout's root to be a LinearLayout; lines stack in it in the list's
        // order.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_correct_percent, container, false);
        ArrayList<WeatherCorrectPercentModel.PercentModel> models =
                getArguments() == null ? null : getArguments().getParcelableArrayList("PercentModelList");
        if (models != null) {
            for (WeatherCorrectPercentModel.PercentModel percentModel : models) {
                TextView line = new TextView(inflater.getContext());
                int desc = WeatherCorrectModel.getWeatherDesc(percentModel.weatherId);
                // When getWeatherDesc returns -1 the name is left out, so a 45% share reads as "
                // 45%" with a leading space.
                line.setText((desc != -1 ? getString(desc) : "") + " " + percentModel.percentText);
                root.addView(line);
            }
        }
        return root;
    }
}

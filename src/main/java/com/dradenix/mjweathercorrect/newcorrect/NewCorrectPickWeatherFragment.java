/*
 * Builds the first step of a correction and sends the chosen weather. onCreateView shows the
 * located city's current condition, then lays out one icon per entry of the model's weather list.
 * Tapping an icon runs pick, which checks it and, for an entry with finer kinds, fills a detail
 * row whose taps run pickDetail. The send button stays disabled until the choice is complete:
 * either a weather with no finer kinds, or one of the finer kinds on show. submit reads the
 * location and condition again, sends the old and new weather ids with the temperature, and on
 * success stores them in the model before asking the activity for the photo step.
 */
package com.dradenix.mjweathercorrect.newcorrect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJFragment;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.wcr.WeatherCorrectRequest;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.mjweathercorrect.model.WeatherCorrectModel;
import com.dradenix.mjweathercorrect.model.WeatherIconModel;
import com.dradenix.mjweathercorrect.ui.WeatherCorrectIconView;
import com.dradenix.mjweathercorrect.ui.WeatherNewCorrectActivity;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.tool.ToastTool;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The first step of a correction: the located city's weather as shown, the weathers the user can
 * pick instead (rain and snow open their finer kinds) and the send button. A sent correction is
 * kept, and the page goes on to its photo step.
 */
public class NewCorrectPickWeatherFragment extends MJFragment {

    /**
     * Made in onCreateView from the application context. pick reads its icon list again, and the
     * success callback stores the sent correction through it.
     */
    private WeatherCorrectModel model;
    /**
     * Holds one view per entry of the model's icon list, in that list's order. pick relies on
     * index i here matching index i of getWeatherIconModels().
     */
    private final List<WeatherCorrectIconView> iconViews = new ArrayList<>();
    /**
     * Holds the finer kinds of the current pick, in the order of picked.details, so pickDetail can
     * pair them by index. Every pick rebuilds it.
     */
    private final List<WeatherCorrectIconView> detailViews = new ArrayList<>();
    private LinearLayout detailLayout;
    private TextView submitView;
    /**
     * Null until the first tap. submit returns early while it is null.
     */
    private WeatherIconModel picked;
    /**
     * Every pick clears it, so a finer kind never outlives the weather it belongs to.
     */
    private WeatherIconModel pickedDetail;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_correct_pick_weather, container, false);
        model = new WeatherCorrectModel(requireContext().getApplicationContext());
        // Without a located city or loaded weather, the header views keep their layout contents
        // and the picker below still works.
        Condition condition = currentCondition();
        if (condition != null) {
            ((ImageView) root.findViewById(R.id.wc_weather_icon)).setImageResource(
                    new WeatherDrawable(condition.mIcon).getWeatherDrawable(model.isNowDay()));
            ((TextView) root.findViewById(R.id.wc_weather_desc)).setText(condition.mCondition);
            ((TextView) root.findViewById(R.id.wc_weather_tmp)).setText(
                    ((WeatherNewCorrectActivity) requireActivity()).getTemperature(condition.mTemperature, false));
        }
        detailLayout = root.findViewById(R.id.pick_weather_details);
        submitView = root.findViewById(R.id.pick_weather_submit);
        // Nothing is picked yet, so sending starts disabled. Only pick and pickDetail turn it on.
        submitView.setEnabled(false);
        submitView.setOnClickListener(v -> submit());
        // Icons 0 to 3 go to the first row and every later one to the second, so six icons give
        // rows of four and two.
        LinearLayout[] rows = {root.findViewById(R.id.pick_weather_row1), root.findViewById(R.id.pick_weather_row2)};
        List<WeatherIconModel> models = model.getWeatherIconModels();
        for (int i = 0; i < models.size(); i++) {
            WeatherIconModel iconModel = models.get(i);
            WeatherCorrectIconView view = addIconView(rows[i < 4 ? 0 : 1], iconModel);
            // iconModel is a new local on each pass, so each listener picks its own entry.
            view.setOnClickListener(v -> pick(iconModel));
            iconViews.add(view);
        }
        return root;
    }

    /**
     * Sets the picture only when icon_res_id is non-zero, so 0 gives a text-only icon. Adds the
     * view with width 0 and weight 1, so the icons in a row share its width evenly.
     */
    private WeatherCorrectIconView addIconView(LinearLayout row, WeatherIconModel iconModel) {
        WeatherCorrectIconView view = new WeatherCorrectIconView(requireContext());
        if (iconModel.icon_res_id != 0) {
            view.setImageResource(iconModel.icon_res_id);
        }
        view.setText(getString(iconModel.description_id));
        row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    @Nullable
    private static Condition currentCondition() {
        // Returns null at any missing link: no location area, no weather for it, or weather
        // without mDetail. Callers read null as nothing to show or send.
        AreaInfo area = MJAreaManager.getLocationArea();
        Weather weather = area == null ? null : WeatherProvider.getInstance().getWeather(area);
        return weather == null || weather.mDetail == null ? null : weather.mDetail.mCondition;
    }

    /** Picking a weather checks it alone; one with finer kinds shows them, none picked yet. */
    private void pick(WeatherIconModel iconModel) {
        picked = iconModel;
        pickedDetail = null;
        // Compares iconID values rather than objects, so exactly the views whose entry has the
        // tapped id end up checked.
        List<WeatherIconModel> models = model.getWeatherIconModels();
        for (int i = 0; i < iconViews.size(); i++) {
            iconViews.get(i).setChecked(models.get(i).iconID == iconModel.iconID);
        }
        // Old finer kinds are dropped before new ones are added, so the detail row and detailViews
        // only ever describe the current pick.
        detailLayout.removeAllViews();
        detailViews.clear();
        // A null details list leaves the detail row empty, so the pick alone can be sent.
        if (iconModel.details != null) {
            for (WeatherIconModel detail : iconModel.details) {
                WeatherCorrectIconView view = addIconView(detailLayout, detail);
                view.setOnClickListener(v -> pickDetail(detail));
                detailViews.add(view);
            }
        }
        // With finer kinds the row shows and sending waits for pickDetail. Without them the row
        // hides and the button enables at once.
        detailLayout.setVisibility(detailViews.isEmpty() ? View.GONE : View.VISIBLE);
        submitView.setEnabled(detailViews.isEmpty());
    }

    private void pickDetail(WeatherIconModel detail) {
        pickedDetail = detail;
        for (int i = 0; i < detailViews.size(); i++) {
            // Compares by reference against picked.details, the same list the detail views were
            // built from, so entry i pairs with view i.
            detailViews.get(i).setChecked(picked.details.get(i) == detail);
        }
        submitView.setEnabled(true);
    }

    /** The weather the user sees: the finer kind when one was picked. */
    int pickedWeatherId() {
        // Throws if picked is null. submit checks it before calling, and any other caller must do
        // the same.
        return pickedDetail != null ? pickedDetail.iconID : picked.iconID;
    }

    private void submit() {
        // The location and condition are read at send time, so the old weather sent is the one
        // current now. A missing location or condition, or no pick, makes the tap do nothing.
        AreaInfo area = MJAreaManager.getLocationArea();
        Condition condition = currentCondition();
        if (picked == null || area == null || condition == null) {
            return;
        }
        // These are captured before the request so the callback saves exactly what was sent, even
        // if the weather data changes while the request is in flight.
        final int oldId = condition.mIcon;
        final int newId = pickedWeatherId();
        final int temp = condition.mTemperature;
        // Taken while the fragment is attached. The callbacks use this reference because
        // requireActivity throws once the fragment is detached.
        final WeatherNewCorrectActivity activity = (WeatherNewCorrectActivity) requireActivity();
        activity.showLoading(getString(R.string.pick_weather_sending));
        new WeatherCorrectRequest(area.cityId, oldId, newId, temp).execute(new MJSimpleCallback<WeatherCorrectRequest.Result>() {
            @Override
            protected void onSuccess(WeatherCorrectRequest.Result result) {
                model.saveLastCorrectOldWID(oldId);
                model.saveLastCorrectNewWID(newId);
                model.saveLastCorrectTemp(temp);
                model.saveFeedBackTime();
                model.saveCorrectID(result.correct_id);
                // A new correction starts with no photo. The photo step sets this flag to true
                // after an upload.
                new DefaultPrefer().setHaveFeedBackPhoto(false);
                // The reply can arrive after the page has closed. The saves above run either way,
                // but fragment changes happen only on a live activity.
                if (!activity.isDestroyed()) {
                    activity.replaceTakePhotoFragment(result.correct_id);
                    activity.delayRequest();
                }
            }

            @Override
            protected void onFailed(int code, @NonNull String desc) {
                // On failure nothing is saved and the pick stays as it was, so the user can send
                // again.
                activity.dismissLoading();
                ToastTool.showToast(R.string.pick_weather_send_failed);
            }
        });
    }
}

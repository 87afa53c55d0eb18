/*
 * Shows six pollutant tiles (NO2, PM2.5, O3, PM10, CO and SO2), each with a title, a value and a
 * colour swatch, filled from an AqiBean. onCreatedView looks up every view and routes both click
 * and long click on the six tile layouts to this object. onBindViewData writes the values, swatch
 * drawables and titles, and keeps the bean in currentAqi. Both gestures end in showParamPopUp,
 * which does nothing until a bean has been bound and then reuses one pop-up window, passing it the
 * tapped tile's view id and the bean. The titles come from the static elementMap, which every
 * constructor call fills.
 */
package com.dradenix.aqi.control;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dradenix.aqi.R;
import com.dradenix.aqi.view.AqiParamPopUpWindow;
import com.dradenix.base.AqiValueProvider;
import com.dradenix.http.weather.entity.AqiBean;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.HashMap;
import java.util.Map;

public class AQIParamViewControl extends MJViewControl<AqiBean> implements View.OnClickListener, View.OnLongClickListener {

    private View no2Layout;
    private View pm25Layout;
    private View o3Layout;
    private View pm10Layout;
    private View coLayout;
    private View so2Layout;
    private TextView no2TitleView;
    private TextView pm25TitleView;
    private TextView o3TitleView;
    private TextView pm10TitleView;
    private TextView coTitleView;
    private TextView so2TitleView;
    private TextView no2ValueView;
    private TextView pm25ValueView;
    private TextView o3ValueView;
    private TextView pm10ValueView;
    private TextView coValueView;
    private TextView so2ValueView;
    private View no2ColorView;
    private View pm25ColorView;
    private View o3ColorView;
    private View pm10ColorView;
    private View coColorView;
    private View so2ColorView;
    private AqiBean currentAqi;
    private AqiParamPopUpWindow popUpWindow;
    public static final String KEY_SO2 = "SO2";
    public static final String KEY_NO2 = "NO2";
    public static final String KEY_O3 = "O3";
    public static final String KEY_PM25 = "PM25";
    public static final String KEY_PM10 = "PM10";
    /**
     * Static, so all instances share it, and each construction puts the same five keys again,
     * replacing the earlier spans. CO has no entry, and its title is set as plain text instead.
     */
    public static final Map<String, SpannableString> elementMap = new HashMap<>();

    public AQIParamViewControl(Context context) {
        super(context);
        // Filled in the constructor, so the title spans exist before any bind on this instance
        // reads them.
        initElementMap();
    }

    private void initElementMap() {
        // The two numbers are character offsets handed to buildElementSpan. "PM2.5" with 2 and 5
        // keeps "PM" at full size and draws "2.5" at half size. "O3" with 1 and 2 halves only the
        // "3".
        elementMap.put(KEY_SO2, buildElementSpan("SO2", 2, 3));
        elementMap.put(KEY_NO2, buildElementSpan("NO2", 2, 3));
        elementMap.put(KEY_O3, buildElementSpan("O3", 1, 2));
        elementMap.put(KEY_PM25, buildElementSpan("PM2.5", 2, 5));
        elementMap.put(KEY_PM10, buildElementSpan("PM10", 2, 4));
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.aqi_param_layout;
    }

    @Override
    public void onClick(View v) {
        // A short tap and a long press open the same pop-up.
        showParamPopUp(v);
    }

    @Override
    protected void onCreatedView(View contentView) {
        no2Layout = contentView.findViewById(R.id.ll_no2_layout);
        pm25Layout = contentView.findViewById(R.id.ll_pm25_layout);
        o3Layout = contentView.findViewById(R.id.ll_o3_layout);
        pm10Layout = contentView.findViewById(R.id.ll_pm10_layout);
        coLayout = contentView.findViewById(R.id.ll_co_layout);
        so2Layout = contentView.findViewById(R.id.ll_so2_layout);

        no2TitleView = (TextView) contentView.findViewById(R.id.tv_no2_title);
        pm25TitleView = (TextView) contentView.findViewById(R.id.tv_pm25_title);
        o3TitleView = (TextView) contentView.findViewById(R.id.tv_o3_title);
        pm10TitleView = (TextView) contentView.findViewById(R.id.tv_pm10_title);
        coTitleView = (TextView) contentView.findViewById(R.id.tv_co_title);
        so2TitleView = (TextView) contentView.findViewById(R.id.tv_so2_title);

        no2ValueView = (TextView) contentView.findViewById(R.id.tv_no2_value);
        pm25ValueView = (TextView) contentView.findViewById(R.id.tv_pm25_value);
        o3ValueView = (TextView) contentView.findViewById(R.id.tv_o3_value);
        pm10ValueView = (TextView) contentView.findViewById(R.id.tv_pm10_value);
        coValueView = (TextView) contentView.findViewById(R.id.tv_co_value);
        so2ValueView = (TextView) contentView.findViewById(R.id.tv_so2_value);

        no2ColorView = contentView.findViewById(R.id.v_no2_color);
        pm25ColorView = contentView.findViewById(R.id.v_pm25_color);
        o3ColorView = contentView.findViewById(R.id.v_o3_color);
        pm10ColorView = contentView.findViewById(R.id.v_pm10_color);
        coColorView = contentView.findViewById(R.id.v_co_color);
        so2ColorView = contentView.findViewById(R.id.v_so2_color);
        // Every tile gets the pressed-state selector and both listeners. The layout's own view id
        // is the only thing that later tells the pop-up which tile was tapped.
        pm25Layout.setBackgroundResource(R.drawable.selector_aqi_item);
        pm25Layout.setOnClickListener(this);
        pm25Layout.setOnLongClickListener(this);
        pm10Layout.setBackgroundResource(R.drawable.selector_aqi_item);
        pm10Layout.setOnClickListener(this);
        pm10Layout.setOnLongClickListener(this);
        so2Layout.setBackgroundResource(R.drawable.selector_aqi_item);
        so2Layout.setOnClickListener(this);
        so2Layout.setOnLongClickListener(this);
        no2Layout.setBackgroundResource(R.drawable.selector_aqi_item);
        no2Layout.setOnClickListener(this);
        no2Layout.setOnLongClickListener(this);
        o3Layout.setBackgroundResource(R.drawable.selector_aqi_item);
        o3Layout.setOnClickListener(this);
        o3Layout.setOnLongClickListener(this);
        coLayout.setBackgroundResource(R.drawable.selector_aqi_item);
        coLayout.setOnClickListener(this);
        coLayout.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View view) {
        showParamPopUp(view);
        // Returning true marks the long press as handled, so the view does not also deliver a
        // click when the finger lifts.
        return true;
    }

    @Override
    public void onBindViewData(AqiBean data) {
        // Nothing is written unless updateViewStatusByData approves the data. When it refuses,
        // currentAqi keeps its earlier value, which is null before the first accepted bind, so the
        // pop-ups stay disabled.
        if (updateViewStatusByData(data)) {
            currentAqi = data;
            setValueText(no2ValueView, data.no2_value);
            setValueText(pm25ValueView, data.pm25_value);
            setValueText(o3ValueView, data.o3_value);
            setValueText(pm10ValueView, data.pm10_value);
            setValueText(coValueView, data.co_value);
            setValueText(so2ValueView, data.so2_value);

            // The colour fields are int levels, and AqiValueProvider.getAQIDrawable turns each one
            // into a drawable resource for the swatch.
            setColorBackground(no2ColorView, data.no2_colour);
            setColorBackground(pm25ColorView, data.pm25_colour);
            setColorBackground(o3ColorView, data.o3_colour);
            setColorBackground(pm10ColorView, data.pm10_colour);
            setColorBackground(coColorView, data.co_colour);
            setColorBackground(so2ColorView, data.so2_colour);

            // The titles are set again on every bind, from the shared spans.
            so2TitleView.setText(elementMap.get(KEY_SO2));
            no2TitleView.setText(elementMap.get(KEY_NO2));
            o3TitleView.setText(elementMap.get(KEY_O3));
            pm25TitleView.setText(elementMap.get(KEY_PM25));
            pm10TitleView.setText(elementMap.get(KEY_PM10));
            coTitleView.setText("CO");
        }
    }

    private void setValueText(TextView view, String text) {
        // A null or empty value shows "--".
        if (TextUtils.isEmpty(text)) text = "--";
        // A text ending in ".0" is cut at the first dot. "35.0" becomes "35", while "1.05", "0.8"
        // and "--" are left unchanged.
        view.setText(text.endsWith(".0") ? text.substring(0, text.indexOf(".")) : text);
    }

    private void setColorBackground(View colorView, int type) {
        colorView.setBackgroundResource(AqiValueProvider.getAQIDrawable(type));
    }

    /**
     * Builds the span over [0, count1) at scale 1 and over [count1, count2) at scale 0.5.
     * Characters after count2 have no span. The offsets must satisfy 0 <= count1 <= count2 <=
     * text.length(), or setSpan throws IndexOutOfBoundsException.
     */
    private SpannableString buildElementSpan(String text, int count1, int count2) {
        SpannableString spannableString = new SpannableString(text);
        RelativeSizeSpan span = new RelativeSizeSpan(1f);
        spannableString.setSpan(span, 0, count1, 0);
        span = new RelativeSizeSpan(0.5f);
        spannableString.setSpan(span, count1, count2, 0);
        return spannableString;
    }

    private void showParamPopUp(View view) {
        // Taps before any accepted bind are ignored.
        if (currentAqi == null) {
            return;
        }
        int id = view.getId();
        // Created lazily on the first tap and reused by every later tap of this control.
        if (popUpWindow == null) {
            popUpWindow = new AqiParamPopUpWindow(getContext());
        }
        // An open window is dismissed first, so each tap shows it again with the newly tapped
        // tile's data.
        if (popUpWindow.isShowing()) {
            popUpWindow.dismiss();
        }
        // The window gets the tapped layout's id and the whole bean, not a single pollutant's
        // values.
        popUpWindow.setData(id, currentAqi);
        popUpWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}

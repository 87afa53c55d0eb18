/*
 * A popup that shows the details of one pollutant, picked by the view id of the tapped layout,
 * using the matching fields of an AqiBean. setData finds the fields for that id and logs a click
 * event with a code from "1" to "6". It then shows either an empty tip or the titles, a
 * description and the AqiWarnView scale. Each show override dims the host Activity window to alpha
 * 0.75 after the popup is shown, and dismiss sets it back to 1. Both steps run only when the
 * content view's context is an Activity.
 */
package com.dradenix.aqi.view;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.dradenix.aqi.R;
import com.dradenix.aqi.control.AQIParamViewControl;
import com.dradenix.aqi.widget.AqiWarnView;
import com.dradenix.base.AqiValueProvider;
import com.dradenix.http.weather.entity.AqiBean;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

public class AqiParamPopUpWindow extends PopupWindow {
    private View contentLayout;
    private View emptyLayout;
    private TextView emptyTip;
    private TextView title1;
    private TextView title2;
    private AqiWarnView warnView;
    private TextView descView;

    public AqiParamPopUpWindow(Context context) {
        super(context);
        // A null root inflates the layout with no parent, so the popup's own width and height
        // settings below decide its size.
        View contentView = View.inflate(context, R.layout.aqi_param_popupwindow, null);
        setContentView(contentView);
        contentLayout = contentView.findViewById(R.id.content_layout);
        emptyLayout = contentView.findViewById(R.id.empty_layout);
        emptyTip = contentView.findViewById(R.id.empty_tip);
        title1 = contentView.findViewById(R.id.tv_title_1);
        title2 = contentView.findViewById(R.id.tv_title_2);
        warnView = contentView.findViewById(R.id.v_aqi_warn_view);
        descView = contentView.findViewById(R.id.tv_desc);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The close button goes through the overridden dismiss, so closing this way also restores
        // the window alpha.
        contentView.findViewById(R.id.iv_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * This changes the alpha of the whole Activity window, not just the area behind the popup, so
     * every show path must be matched by dismiss.
     */
    private void dimWindow() {
        Context context = getContentView().getContext();
        // A non-Activity context, such as an application context, has no window to dim, so nothing
        // is changed here and dismiss restores nothing either.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 0.75f;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * The super call comes first so the popup is gone before the host window returns to full
     * opacity.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Context context = getContentView().getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * The locals start as null or 0, so an id that matches no branch leaves value null and falls
     * into the empty-tip case below without logging an event.
     */
    public void setData(@IdRes int id, @NonNull AqiBean aqiBean) {
        SpannableString title_1 = null;
        int title_2 = 0;
        String detail_desc = null;
        String value = null;
        String level = null;
        int colorList = 0;
        int[] warnParaList = null;
        if (id == R.id.ll_pm25_layout) {
            title_1 = AQIParamViewControl.elementMap.get("PM25");
            title_2 = R.string.index_params_des_pm25;
            value = aqiBean.pm25_value;
            detail_desc = aqiBean.pm25_desc;
            // These ascending breakpoints become the warn view's scale labels, and -1 as the first
            // entry lets a value of 0 fall inside the first segment (0 > -1).
            warnParaList = new int[]{-1, 35, 75, 115, 150, 250, 500};
            level = aqiBean.pm25_level;
            colorList = aqiBean.pm25_colour;
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_BRANCH_CLICK, "1");
        } else if (id == R.id.ll_pm10_layout) {
            title_1 = AQIParamViewControl.elementMap.get("PM10");
            title_2 = R.string.index_params_des_pm10;
            value = aqiBean.pm10_value;
            detail_desc = aqiBean.pm10_desc;
            warnParaList = new int[]{-1, 50, 150, 250, 350, 420, 600};
            level = aqiBean.pm10_level;
            colorList = aqiBean.pm10_colour;
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_BRANCH_CLICK, "2");
        } else if (id == R.id.ll_so2_layout) {
            title_1 = AQIParamViewControl.elementMap.get("SO2");
            title_2 = R.string.index_params_des_so2;
            value = aqiBean.so2_value;
            detail_desc = aqiBean.so2_desc;
            warnParaList = new int[]{-1, 150, 500, 650, 800, 1600, 2620};
            level = aqiBean.so2_level;
            colorList = aqiBean.so2_colour;
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_BRANCH_CLICK, "3");
        } else if (id == R.id.ll_no2_layout) {
            title_1 = AQIParamViewControl.elementMap.get("NO2");
            title_2 = R.string.index_params_des_no2;
            value = aqiBean.no2_value;
            detail_desc = aqiBean.no2_desc;
            warnParaList = new int[]{-1, 100, 200, 700, 1200, 2340, 3840};
            level = aqiBean.no2_level;
            colorList = aqiBean.no2_colour;
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_BRANCH_CLICK, "4");
        } else if (id == R.id.ll_o3_layout) {
            title_1 = AQIParamViewControl.elementMap.get("O3");
            title_2 = R.string.index_params_des_o3;
            value = aqiBean.o3_value;
            detail_desc = aqiBean.o3_desc;
            warnParaList = new int[]{-1, 160, 200, 300, 400, 800, 1200};
            level = aqiBean.o3_level;
            colorList = aqiBean.o3_colour;
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_BRANCH_CLICK, "5");

            //CO
        } else if (id == R.id.ll_co_layout) {
            // Unlike the other branches, the CO title is a literal SpannableString rather than an
            // entry from AQIParamViewControl.elementMap.
            title_1 = new SpannableString("CO");
            title_2 = R.string.index_params_des_co;
            value = aqiBean.co_value;
            detail_desc = aqiBean.co_desc;
            warnParaList = new int[]{-1, 5, 10, 35, 60, 90, 150};
            level = aqiBean.co_level;
            colorList = aqiBean.co_colour;
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_BRANCH_CLICK, "6");

        }
        // With an empty value the method returns before touching the titles or the scale, so the
        // hidden content layout keeps whatever an earlier call set.
        if (TextUtils.isEmpty(value)) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
            emptyTip.setText(AqiValueProvider.getLocaleString(R.string.aqi_warn_tips));
            return;
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        // A missing elementMap entry or a zero string id leaves the previous title text in place
        // instead of clearing it.
        if (!TextUtils.isEmpty(title_1)) {
            title1.setText(title_1);
        }
        if (title_2 != 0) {
            title2.setText(title_2);
        }
        // In complex-font mode the description is hidden; the warn view then draws an icon instead
        // of the level text.
        if (AqiValueProvider.isComplexFont()) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(detail_desc)) {
                descView.setText(AqiValueProvider.getLocaleString(R.string.aqi_warn_tips));
            } else {
                descView.setText(detail_desc);
            }
        }
        // Text that is not a number leaves val at 0, which places the indicator in the first
        // segment because the first breakpoint is -1.
        float val = 0.0f;
        try {
            val = Float.parseFloat(value);
        } catch (NumberFormatException e) {
        }
        // An empty level becomes a fixed placeholder string, and a longer one is cut to its first
        // two characters, so "ABCD" becomes "AB".
        if (TextUtils.isEmpty(level)) {
            level = "\u6682\u65e0";
        } else if (level.length() > 2) {

            level = level.substring(0, 2);
        }

        // colorList is passed as the warn view's aqiLevel, which it uses only to choose the icon
        // in complex-font mode.
        warnView.setData(val, warnParaList, level, colorList);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // If one show overload calls another inside PopupWindow, dimWindow runs again, but it only
        // sets the same alpha value.
        super.showAsDropDown(anchor, xoff, yoff);
        dimWindow();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        dimWindow();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        dimWindow();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        dimWindow();
    }
}

/*
 * Full-screen version of the AQI map control: it hides the base layout's title, full-screen button
 * and AQI explanation, shows the index legend and a pollutant-type label in the corner, and moves
 * the location button down. Tapping the label opens or closes a popup radio group. Picking a radio
 * button sets the inherited valueType, redraws station markers, relabels the corner label, closes
 * the popup and redraws the current-location marker. The popup is built lazily on first show and
 * reused, and the label's arrow shows down while the popup is open and up otherwise.
 */
package com.dradenix.aqi.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mapbox.mapboxsdk.maps.UiSettings;
import com.dradenix.aqi.AqiValueType;
import com.dradenix.aqi.R;
import com.dradenix.http.weather.entity.AqiPointMapEntity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;

import java.util.List;

/**
 * One instance handles both the label's clicks and the popup's radio changes, so no separate
 * listener objects are needed.
 */
public class AqiMapFullScreenViewControl extends AQIMapViewControl implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private TextView aqiTypeView;
    /**
     * Stays null until the label is first tapped; after that the same window is shown and
     * dismissed repeatedly.
     */
    private PopupWindow typePopupWindow;

    public AqiMapFullScreenViewControl(Context context) {
        super(context);
    }

    /**
     * Only dismisses the type popup, and only when it exists and is showing; markers are not
     * touched here.
     */
    private void clearMarkers() {
        if (typePopupWindow != null && typePopupWindow.isShowing()) typePopupWindow.dismiss();
    }

    /**
     * Builds the popup: it inflates the radio group layout, registers this control as its change
     * listener and gives it a fixed 80 by 210 dp size, passing false so the popup does not take
     * focus.
     */
    private void loadAqiPoints() {
        View contentView = getInflater().inflate(R.layout.popwindow_aqi_type, null);
        RadioGroup listView = (RadioGroup) contentView.findViewById(R.id.rg_aqi_type);
        listView.setOnCheckedChangeListener(this);
        int wd = DeviceTool.dp2px(80);
        int ht = DeviceTool.dp2px(210);
        typePopupWindow = new PopupWindow(contentView, wd, ht, false);
        typePopupWindow.setTouchable(true);
        // 设置点击popWindow外部时关闭消息框
        typePopupWindow.setOutsideTouchable(true);
        // Any dismissal, whether by outside touch, by toggling the label or after a selection,
        // puts the up arrow back on the label.
        typePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable arrow_up = Utils.getDrawable(R.drawable.icon_aqi_map_up);
                arrow_up.setBounds(0, 0, DeviceTool.dp2px(5), 0);
                aqiTypeView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow_up, null);
            }
        });

        // The popup gets a background drawable with no bitmap, so nothing is drawn behind the
        // radio group; PopupWindow's outside-touch dismissal relies on a background being set on
        // older platform versions.
        typePopupWindow.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), (Bitmap) null));
    }

    /**
     * 消息框是否正在显示
     */
    private boolean loadDefaultAqiPoints() {
        // True only when the popup has been created and is currently on screen; a never-built
        // popup counts as not showing.
        if (typePopupWindow != null && typePopupWindow.isShowing()) {
            return true;
        }

        return false;
    }

    /**
     * 显示消息框
     */
    private void showTypePopup() {

        // First use creates the window; later calls reuse it.
        if (typePopupWindow == null) {
            loadAqiPoints();
        }

        // Anchored under the label and shifted up 5 dp so it sits tight against the label.
        typePopupWindow.showAsDropDown(aqiTypeView, 0, DeviceTool.dp2px(-5));
    }

    @Override
    protected boolean isFromFullScreen() {
        // Lets the base class know this instance is the full-screen map.
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked radio id to a pollutant type; any id not listed falls back to AQI.
        AqiValueType dd;
        if (checkedId == R.id.rb_aqi_map_aqi) {
            dd = AqiValueType.AQI;
        } else if (checkedId == R.id.rb_aqi_map_pm25) {
            dd = AqiValueType.PM25;
        } else if (checkedId == R.id.rb_aqi_map_pm10) {
            dd = AqiValueType.PM10;
        } else if (checkedId == R.id.rb_aqi_map_so2) {
            dd = AqiValueType.SO2;
        } else if (checkedId == R.id.rb_aqi_map_NO2) {
            dd = AqiValueType.NO2;
        } else if (checkedId == R.id.rb_aqi_map_o3) {
            dd = AqiValueType.O3;
        } else if (checkedId == R.id.rb_aqi_map_co) {
            dd = AqiValueType.CO;
        } else {
            dd = AqiValueType.AQI;

        }
        // valueType and zoom are fields of the base class, so later marker updates use the new
        // type as well.
        valueType = dd;

        List<AqiPointMapEntity.ResultBean> currentPoints = getRecentStations();

        // When there are no recent stations, markers stay as they are, but the label and popup
        // still update below.
        if (currentPoints != null) {
            updateMarkers(currentPoints, valueType, zoom, true);
        }
        // The label text is taken from the chosen button itself, so it always matches the option
        // the user saw.
        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
        String toString = radioButton.getText().toString();
        toTitleJson(toString);
        // Closing the popup here fires its dismiss listener, which resets the arrow to up.
        clearMarkers();
        // The location marker is redrawn after the station markers, and only when the presenter
        // has a location.
        if (null != getPresenter().getCurrentLocation()) {
            updateCurrentLocationMarker(getPresenter().getCurrentLocation());
        }
    }

    @Override
    public void onClick(View v) {
        // Toggles the popup. The click event is logged on every tap, whether the popup opens or
        // closes.
        if (v.getId() == R.id.tv_aqi_map_aqi_type) {
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_MAP_FULL_STAT_CLICK);
            if (loadDefaultAqiPoints()) {
                clearMarkers();
            } else {
                updateArrowIcon(false);
                showTypePopup();
            }
        }

    }

    @Override
    protected ViewGroup.LayoutParams onGenerateLayoutParams(View rootView) {
        // The full-screen map fills its parent in both directions.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

    }

    @Override
    protected void setMapUI(UiSettings uiSettings) {
        super.setMapUI(uiSettings);
    }

    @Override
    protected void onCreatedView(View rootView) {
        // The base class must build the view first, because the lookups below need its child
        // views.
        super.onCreatedView(rootView);
        //设置标题不显示
        rootView.findViewById(R.id.tv_aqi_map_title).setVisibility(View.GONE);
        //设置全屏按钮不显示
        rootView.findViewById(R.id.iv_aqi_map_full_screen).setVisibility(View.GONE);
        //设置AQI说明不显示
        rootView.findViewById(R.id.layout_aqi_explain).setVisibility(View.GONE);
        //设置AQI指数说明显示
        rootView.findViewById(R.id.layout_big_map_explain).setVisibility(View.VISIBLE);
        //设置右上角AQI类型显示
        aqiTypeView = (TextView) getView().findViewById(R.id.tv_aqi_map_aqi_type);
        // aqiTypeView is assigned here, so toTitleJson, updateArrowIcon and showTypePopup depend
        // on onCreatedView having run.
        aqiTypeView.setVisibility(View.VISIBLE);
        //右下角位置定位图标挪下去
        final ImageView myLoaction = (ImageView) getView().findViewById(R.id.iv_my_location);
        // The cast requires the location icon to sit directly inside a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) myLoaction.getLayoutParams();
        layoutParams.bottomMargin = DeviceTool.dp2px(30);
        myLoaction.setLayoutParams(layoutParams);

        // The initial label "AQI" matches the default type in onCheckedChanged, and this call also
        // attaches the label's click listener.
        toTitleJson("AQI");
    }

    /**
     * 设置aqi地图右上角的title
     */
    private void toTitleJson(String title) {

        // Sets the label, resets the arrow to up and re-attaches this control as the click
        // listener; it runs at creation and after every selection.
        aqiTypeView.setText(title);

        updateArrowIcon(true);

        aqiTypeView.setOnClickListener(this);

    }

    /**
     * Up means the popup is closed and down means it is open; the drawable's right-side slot is
     * replaced each time.
     */
    private void updateArrowIcon(boolean isUp) {
        Drawable arrow_down;
        if (isUp) {
            arrow_down = Utils.getDrawable(R.drawable.icon_aqi_map_up);
        } else {
            arrow_down = Utils.getDrawable(R.drawable.icon_aqi_map_down);
        }
        arrow_down.setBounds(0, 0, DeviceTool.dp2px(5), 0);
        aqiTypeView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow_down, null);
    }
}

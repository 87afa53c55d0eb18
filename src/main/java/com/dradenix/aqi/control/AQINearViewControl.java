/*
 * Shows nearby monitoring stations as fixed-height rows in a vertical container and tracks which
 * row is selected. Each bind with a non-null list rebuilds every row, resets the selection and
 * logs a show event, while a null list hides the view. Tapping a row selects it, moves the map to
 * the station through the hosting context and logs a click. selectCheckPoint selects a row by
 * station name. The hosting context is cast to both AQIActivity and IAqiView.
 */
package com.dradenix.aqi.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.aqi.AQIActivity;
import com.dradenix.aqi.DrawableUtils;
import com.dradenix.aqi.R;
import com.dradenix.aqi.view.IAqiView;
import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.ArrayList;
import java.util.List;

public class AQINearViewControl extends MJViewControl<List<AqiDetailEntity.ResultBean.PointListBean>> {
    private LinearLayout container;
    /**
     * Read only while rows are being created, so it must be set before binding to affect distance
     * visibility.
     */
    private boolean location;
    /**
     * -1 means no row is selected. Indexes match both the bound data and itemViews.
     */
    private int selectedIndex;
    private List<View> itemViews = new ArrayList<>();

    public AQINearViewControl(Context context) {
        super(context);
        selectedIndex = -1;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.aqi_near_layout;
    }

    @Override
    protected void onCreatedView(View rootview) {
        container = rootview.findViewById(R.id.ll_container);
    }

    /**
     * Selects the first station whose name equals the given one. An empty name or no match leaves
     * the selection unchanged.
     */
    public void selectCheckPoint(String name){
        if (!TextUtils.isEmpty(name)){
            int index = -1;
            List<AqiDetailEntity.ResultBean.PointListBean> data = getData();
            for (int i=0; i<data.size(); i++){
                if (data.get(i).name.equals(name)){
                    index = i;
                    break;
                }
            }
            if (index >= 0){
                selectItem(index);
            }
        }
    }

    public void setLocation(boolean location){
        this.location = location;
    }

    @Override
    protected ViewGroup.LayoutParams onGenerateLayoutParams(View rootView) {
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBindViewData(List<AqiDetailEntity.ResultBean.PointListBean> data) {
        if (data == null){
            hideView();
            return;
        }
        showView();
        EventManager.getInstance().notifEvent(EVENT_TAG.AQI_STATION_NEARBY_SHOW);
        int size = data.size();
        // Rows are rebuilt from scratch: the old views, their tracking list and the selection are
        // all dropped.
        container.removeAllViews();
        itemViews.clear();
        selectedIndex = -1;
        for (int i = 0; i < size; i++) {
            AqiDetailEntity.ResultBean.PointListBean pointBean = data.get(i);
            // Every row but the last gets a divider, e.g. three stations show dividers under the
            // first two only.
            boolean showDivideLine = i < size - 1;
            View view = createPointView(pointBean, location, showDivideLine);
            itemViews.add(view);
            // Each row spans the full width at a fixed height of 47dp.
            container.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(47)));
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already selected does nothing.
                    if (selectedIndex == index) {
                        return;
                    }
                    // Marks the row, then moves the map to the station's coordinates at zoom 9
                    // through the context cast to IAqiView, then logs the click.
                    selectItem(index);
                    ((IAqiView) getContext()).movePosition(new LatLng(pointBean.lat, pointBean.lng), 9.0F);
                    EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_WEATHER_AQI_APITOPMAPLIST_CK);
                }
            });
        }
        container.requestLayout();
    }

    /**
     * Marks the new row before clearing the previous one.
     */
    private void selectItem(int index) {
        itemViews.get(index).setSelected(true);
        if (selectedIndex >= 0) {
            itemViews.get(selectedIndex).setSelected(false);
        }
        selectedIndex = index;
    }

    private View createPointView(AqiDetailEntity.ResultBean.PointListBean point, boolean location, boolean nextItemExist) {
        // Inflated without a parent, and the layout params are supplied when the row is added to
        // the container.
        View rootView = getInflater().inflate(R.layout.module_aqi_point_info, null);
        TextView nameView = rootView.findViewById(R.id.tv_name);
        TextView distanceView = rootView.findViewById(R.id.tv_distance);
        ImageView distanceImg = rootView.findViewById(R.id.iv_distance);
        TextView aqiView = rootView.findViewById(R.id.tv_aqi);
        TextView levelView = rootView.findViewById(R.id.tv_level);
        View dividerLine = rootView.findViewById(R.id.v_divider_line);

        nameView.setText(point.name);

        if (!TextUtils.isEmpty(point.distance)) {
            distanceView.setText(point.distance);
        } else {
            distanceView.setText("--");
        }
        // The distance icon shows only when the first city AQI's nearby text contains this
        // station's name.
        AqiDetailEntity.ResultBean.CityAqiBean firstAqiBean = ((AQIActivity)getContext()).getFirstAqiBean();
        if (firstAqiBean != null && !TextUtils.isEmpty(firstAqiBean.nearby) && firstAqiBean.nearby.contains(point.name)){
            distanceImg.setVisibility(View.VISIBLE);
        }else {
            distanceImg.setVisibility(View.GONE);
        }
        // The distance text is hidden entirely unless the location flag is set, whatever its
        // content.
        distanceView.setVisibility(location ? View.VISIBLE : View.GONE);

        aqiView.setText("" + point.value);
        levelView.setText(point.level);
        levelView.setBackgroundDrawable(DrawableUtils.getAqiLevelBackground(point.colour_level));
        if (nextItemExist) {
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            dividerLine.setVisibility(View.GONE);
        }
        return rootView;
    }
}

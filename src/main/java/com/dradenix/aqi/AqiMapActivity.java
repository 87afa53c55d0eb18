/*
 * Shows a full-screen air quality map for one area, which is passed in the intent extra "AREA",
 * inside a translucent window with a title bar and a status layout. The activity builds the map
 * control, forwards each lifecycle call to it, and waits for the map's load callback before it
 * asks the presenter to load data from the intent. The presenter then drives the map through the
 * view methods below: it centres on a city, moves the camera, hides the location icon, sets the
 * subtitle and switches between the content and no-network views.
 */
package com.dradenix.aqi;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.aqi.control.AQIMapViewControl;
import com.dradenix.aqi.control.AqiMapFullScreenViewControl;
import com.dradenix.aqi.presenter.AqiBigMapPresenter;
import com.dradenix.aqi.view.IAqiMapView;
import com.dradenix.base.common.MJMVPActivity;
import com.dradenix.base.mapbox.MapboxLoader;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

/**
 * @description 当前空气质量城市的地图
 */
public class AqiMapActivity extends MJMVPActivity<AqiBigMapPresenter> implements IAqiMapView, AQIMapViewControl.OnMapLoadListener {
    /**
     * Created in onCreate. Every lifecycle method after that calls it, and onStart also checks it
     * for null.
     */
    AQIMapViewControl mapViewControl;

    MJTitleBar titleBar;
    private MJMultipleStatusLayout statusLayout;

    @Override
    protected AqiBigMapPresenter instancePresenter() {
        return new AqiBigMapPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requests a translucent window format before super.onCreate runs and before any content
        // view is set.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqi_map);
        LinearLayout containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        titleBar = (MJTitleBar) findViewById(R.id.mj_title_bar);
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        titleBar.setTitleText("空气质量地图");
        mapViewControl = new AqiMapFullScreenViewControl(this);
        mapViewControl.setMapName("FullScreen");
        View mapView = mapViewControl.createView();
        containerLayout.addView(mapView);
        // The saved state reaches the map control only after its view has been created and added
        // to the container. The load listener is then set before initialisation and before the
        // area data is filled in.
        mapViewControl.onMapCreate(savedInstanceState);
        mapViewControl.setOnMapLoadListener(this);
        mapViewControl.initMapViewControl();
        // Area parcel from the launching intent, under the same "AREA" key that the rank screen
        // reads. It is passed to the control without a null check here.
        AreaInfo areaInfo = getIntent().getParcelableExtra("AREA");
        mapViewControl.fillData(areaInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapViewControl.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapViewControl.onMapLowMemory();
    }

    @Override
    public void onMapLoad() {
        // The presenter's first load and the retry listener both wait for the map to report that
        // it has loaded.
        getPresenter().initData(getIntent());

        addListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapViewControl.onMapPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapViewControl.onMapResume();
        EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_WEATHER_AQI_APITOPMAPFULL_SW);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapViewControl.onMapSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If the map fails to start, the error is logged, a long toast is shown, Mapbox is
        // initialised again with the develop-mode flag, and the screen closes.
        try {
            if (mapViewControl != null) {
                mapViewControl.onMapStart();
            }
        } catch (Throwable throwable) {
            MJLogger.e("AqiMapActivity", throwable);
            PatchedToast.makeText(this, R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
            MapboxLoader.initMapbox(this, MJLogger.isDevelopMode());
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapViewControl.onMapStop();
    }

    @Override
    public void hideLocationAction() {
        mapViewControl.showLocationActionIcon(false);
    }

    @Override
    public void setSubTitle(String title) {
        titleBar.setSubTitleText(title);
    }

    @Override
    public void loadCityMap(LatLng center, boolean pureCircle) {
        mapViewControl.loadCityMap(center, pureCircle);
    }

    @Override
    public void loadCurrentLocation(boolean animate) {
        // Fixed zoom of 9 for the view of the user's own location.
        final float zoomNear = 9f;
        mapViewControl.locatedMyLocation(zoomNear);
    }

    @Override
    public void setIsLocationCity(boolean isLocationCity) {
        mapViewControl.setIsLocationCity(isLocationCity);
    }

    @Override
    public void movePosition(LatLng latLng, float zoom) {
        mapViewControl.movePosition(latLng, zoom);
    }

    private void addListener() {
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the same presenter load that onMapLoad starts, with the original
                // intent.
                getPresenter().initData(getIntent());
            }
        });
    }

    @Override
    public void showNetStatusView(boolean errorStatus) {
        // true shows the no-network view; false brings back the map content.
        if (errorStatus) {
            statusLayout.showNoNetworkView();
        } else {
            statusLayout.showContentView();
        }
    }
}

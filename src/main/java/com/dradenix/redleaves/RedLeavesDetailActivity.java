/*
 * Shows one red leaves spot, chosen by the spot_id extra, by fetching the map spots of the city_id
 * extra and picking the one whose id matches. load() moves the status layout from loading to
 * content or to error. A match fills the title, the name and the picture count, and moves the map
 * fragment to the spot. The activity is registered on the default EventBus from onCreate until
 * onDestroy, and each login success event runs load() again.
 */
package com.dradenix.redleaves;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.redleaves.RLMapRequest;
import com.dradenix.http.redleaves.entity.RLMapResponse;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.titlebar.MJTitleBar;

import moji.com.mjweatherservicebase.ScenesLocationMapFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A red leaves spot (route redleaves/leavesDetail): its name and how many live pictures it has,
 * from the spots of its city's map, and where it is on a map; loaded again once the user signs in.
 */
public class RedLeavesDetailActivity extends MJActivity {
    private MJMultipleStatusLayout statusLayout;
    private int spotId;
    private int cityId;
    private ScenesLocationMapFragment mapFragment;

    /**
     * Puts the spot, the city and the location flag into the intent as extras.
     */
    public static void start(Context context, int id, int cityId, boolean useLocation) {
        Intent intent = new Intent(context, RedLeavesDetailActivity.class);
        intent.putExtra("spot_id", id);
        intent.putExtra("city_id", cityId);
        intent.putExtra("is_location", useLocation);
        // A context that is not an Activity, such as the application context, has no task to start
        // into, so Android needs FLAG_ACTIVITY_NEW_TASK here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_leaves_detail);
        spotId = getIntent().getIntExtra("spot_id", 0);
        cityId = getIntent().getIntExtra("city_id", 0);
        statusLayout = findViewById(R.id.red_leaves_status);
        // A fresh start adds a new map fragment. After recreation the manager has already restored
        // it, so it is looked up by container id instead of being added twice.
        if (savedInstanceState == null) {
            mapFragment = new ScenesLocationMapFragment();
            mapFragment.setFrom(ScenesLocationMapFragment.FROM_LEAF);
            getSupportFragmentManager().beginTransaction().add(R.id.red_leaves_detail_map, mapFragment).commit();
        } else {
            mapFragment = (ScenesLocationMapFragment) getSupportFragmentManager().findFragmentById(R.id.red_leaves_detail_map);
        }
        // Registered here and unregistered in onDestroy, so a login at any time while the activity
        // lives reloads the spot.
        EventBus.getDefault().register(this);
        load();
    }

    private void load() {
        statusLayout.showLoadingView();
        // Requests the map data of cityId only, so a spot missing from that city's attraction_list
        // ends up as the no data view.
        new RLMapRequest(1, cityId).execute(new MJHttpCallback<RLMapResponse>() {
            @Override
            protected void onSuccess(RLMapResponse response) {
                // A finishing activity, a null response and a null list all go through onFailed,
                // which itself does nothing once the activity is finishing.
                if (isFinishing() || response == null || response.attraction_list == null) {
                    onFailed(null);
                    return;
                }
                // Linear search where the first point whose attractionId equals spotId wins. The
                // return stops the loop, so onFailed below is reached only when nothing matches.
                // Example: with ids 3, 7 and 9 and spotId 7, the second point fills the page.
                for (RLMapResponse.MapPoint point : response.attraction_list) {
                    if (point.attractionId == spotId) {
                        ((MJTitleBar) findViewById(R.id.red_leaves_title)).setTitleText(point.attractionName);
                        ((TextView) findViewById(R.id.red_leaves_detail_name)).setText(point.attractionName);
                        ((TextView) findViewById(R.id.red_leaves_detail_pictures))
                                .setText(getString(R.string.red_leaves_pictures, point.attractionPicNum));
                        statusLayout.showContentView();
                        if (mapFragment != null) {
                            mapFragment.setPosition(point.lat, point.lon, point.attractionName);
                        }
                        return;
                    }
                }
                onFailed(null);
            }

            @Override
            protected void onFailed(MJException e) {
                if (!isFinishing()) {
                    statusLayout.showErrorView(getString(R.string.red_leaves_no_data), null, 1);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        load();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

/*
 * Shows one city's red-leaves page. onCreate reads the city from the arguments and registers for
 * events. onCreateView wires the buttons, adds four child fragments and starts a view-model
 * request whose results reach showData. showData copies the near and hot spots into two lists
 * owned here and tells the matching scene fragments to refresh or to show no data. Subscription
 * events update the same lists in place, a title tap opens a city chooser once city data has
 * arrived, and the other buttons open activities with the current city.
 */
package com.dradenix.redleaves.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dradenix.base.MJFragment;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.redleaves.entity.LeafResult;
import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.http.redleaves.entity.SubscribeEvent;
import com.dradenix.redleaves.LeafCountryActivity;
import com.dradenix.redleaves.LeafNearbyActivity;
import com.dradenix.redleaves.R;
import com.dradenix.redleaves.RedLeavesSceneSearchActivity;
import com.dradenix.redleaves.RedLeavesSubscribeGuideActivity;
import com.dradenix.redleaves.data.CnLeafViewModel;
import com.dradenix.redleaves.data.LeafData;
import com.dradenix.redleaves.presenter.CitysPresenter;
import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.http.sunstroke.bean.SunstrokeCitysBean;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The red leaves of a city: the colouring forecast map, the spots near it and the country's hot
 * spots and the map of spots, with the ways to the search, the subscribed spots, the spots abroad and those nearby.
 */
public class CnLeafFragment extends MJFragment implements View.OnClickListener, CitysPresenter.MainCallback {
    /**
     * Stays 0, with isLocation false, when the fragment has no arguments; changeCity replaces
     * both.
     */
    private int cityId;
    private boolean isLocation;
    private TextView titleView;
    /**
     * Final and only filled in place, since the scene fragments are given these lists at creation;
     * showData and subscribe both write to them.
     */
    private final ArrayList<Spot> nearSpots = new ArrayList<>();
    private final ArrayList<Spot> hotSpots = new ArrayList<>();
    private RedLeavesSceneFragment nearFragment;
    private RedLeavesSceneFragment hotFragment;
    private CnLeafViewModel viewModel;
    /**
     * Kept from the last data that carried it, so a later result without city data leaves the
     * chooser usable; while null, a title tap does nothing.
     */
    private LinkedHashMap<String, List<SunstrokeCitysBean.CityInfo>> cityData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            cityId = args.getInt("city_id", 0);
            isLocation = args.getBoolean("is_location", false);
        }
        // Registered here and unregistered in onDestroy, so events can arrive before the view
        // exists; subscribe checks nearFragment for that.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cn_leaf, container, false);
        titleView = view.findViewById(R.id.cn_leaf_title);
        titleView.setOnClickListener(this);
        view.findViewById(R.id.cn_leaf_search).setOnClickListener(this);
        view.findViewById(R.id.cn_leaf_subscribe).setOnClickListener(this);
        view.findViewById(R.id.cn_leaf_country).setOnClickListener(this);
        view.findViewById(R.id.cn_leaf_nearby).setOnClickListener(this);
        // Kept in fields so showData and subscribe can call them directly; they are built with the
        // city as it is at this point.
        nearFragment = sceneFragment(RedLeavesSceneFragment.TYPE_NEAR_SPOT, nearSpots);
        hotFragment = sceneFragment(RedLeavesSceneFragment.TYPE_ALL_SPOT, hotSpots);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.cn_leaf_forecast, new ForecastMapFragment())
                .replace(R.id.cn_leaf_near, nearFragment)
                .replace(R.id.cn_leaf_hot, hotFragment)
                .replace(R.id.cn_leaf_map, mapFragment())
                .commit();
        // Observing with the view's lifecycle stops updates once the view is destroyed, while the
        // view model belongs to the fragment.
        viewModel = new ViewModelProvider(this).get(CnLeafViewModel.class);
        viewModel.getData().observe(getViewLifecycleOwner(), new Observer<LeafData>() {
            @Override
            public void onChanged(LeafData data) {
                showData(data);
            }
        });
        // Sent after the observer is attached, so the first answer reaches showData.
        requestData();
        return view;
    }

    private void requestData() {
        AreaInfo info = new AreaInfo();
        info.cityId = cityId;
        info.isLocation = isLocation;
        viewModel.requestData(info);
    }

    /** A city picked from the cities with red leaves: its page replaces the current one. */
    @Override
    public void changeCity(LocalCityDBHelper.CityInfo cityInfo) {
        cityId = cityInfo.cityId;
        // A chosen city is not the located one, so location mode is dropped before the new
        // request.
        isLocation = false;
        titleView.setText(getString(R.string.red_leaves_city_title, cityInfo.cityName));
        requestData();
    }

    /** The spot list shares its list with the fragment, so filling the list fills the fragment. */
    private RedLeavesSceneFragment sceneFragment(int type, ArrayList<Spot> spots) {
        RedLeavesSceneFragment fragment = new RedLeavesSceneFragment();
        fragment.setType(type);
        Bundle args = new Bundle();
        args.putInt("city_id", cityId);
        args.putBoolean("is_location", isLocation);
        args.putParcelableArrayList("spot_list", spots);
        fragment.setArguments(args);
        return fragment;
    }

    private RedLeavesSceneMapFragment mapFragment() {
        RedLeavesSceneMapFragment fragment = new RedLeavesSceneMapFragment();
        Bundle args = new Bundle();
        args.putInt("city_id", cityId);
        args.putBoolean("is_location", isLocation);
        fragment.setArguments(args);
        return fragment;
    }

    private void showData(LeafData data) {
        LeafResult result = data.getLeafData();
        if (data.getCityData() != null) {
            cityData = data.getCityData();
        }
        // A null result empties both lists rather than leaving the previous spots on screen.
        fill(nearSpots, result == null ? null : result.near_attractions);
        fill(hotSpots, result == null ? null : result.hot_attractions);
        if (result != null && result.city_name != null) {
            titleView.setText(getString(R.string.red_leaves_city_title, result.city_name));
        }
        // Only a failure with no result shows the no-data state; a failure that still carries a
        // result refreshes with it.
        if (data.isFailure() && result == null) {
            nearFragment.setState(RedLeavesSceneFragment.STATE_NO_DATA);
            hotFragment.setState(RedLeavesSceneFragment.STATE_NO_DATA);
        } else {
            nearFragment.refreshView();
            hotFragment.refreshView();
        }
    }

    private static void fill(List<Spot> target, List<Spot> source) {
        target.clear();
        if (source != null) {
            target.addAll(source);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribe(SubscribeEvent event) {
        boolean changed = false;
        // Checks both lists: a spot that is both near and hot, say attraction 7, gets the new
        // sub_state in each list.
        for (List<Spot> list : new List[]{nearSpots, hotSpots}) {
            for (Spot spot : list) {
                if (spot.attraction_id == event.mSpot.attraction_id) {
                    spot.sub_state = event.mSpot.sub_state;
                    changed = true;
                }
            }
        }
        // Redraws only when some spot matched; the null check covers events that arrive before
        // onCreateView.
        if (changed && nearFragment != null) {
            nearFragment.refreshView();
            hotFragment.refreshView();
        }
    }

    @Override
    public void onClick(View v) {
        Class<?> target;
        int id = v.getId();
        // The title never starts an activity; it only opens the chooser, whose pick comes back
        // through changeCity.
        if (id == R.id.cn_leaf_title) {
            if (cityData != null) {
                CitysPresenter.getInstance(this).showChooseDialog(getActivity(), cityData);
            }
            return;
        } else if (id == R.id.cn_leaf_search) {
            target = RedLeavesSceneSearchActivity.class;
        } else if (id == R.id.cn_leaf_subscribe) {
            target = RedLeavesSubscribeGuideActivity.class;
        } else if (id == R.id.cn_leaf_country) {
            target = LeafCountryActivity.class;
        } else {
            // Any other clicked view, here the nearby button, opens the nearby activity.
            target = LeafNearbyActivity.class;
        }
        Intent intent = new Intent(getActivity(), target);
        // Every target activity gets the same city id and location flag this page shows.
        intent.putExtra("city_id", cityId);
        intent.putExtra("is_location", isLocation);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, and releases the presenter that the title tap
        // obtained for this fragment.
        EventBus.getDefault().unregister(this);
        CitysPresenter.getInstance(this).distroyPresenter();
        super.onDestroy();
    }
}

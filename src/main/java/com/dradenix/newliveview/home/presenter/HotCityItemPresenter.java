/*
 * Shows a set of hot cities with ad slots in one home-list row and lets the user swap in another
 * page of cities. The setData overloads store the city list (null becomes an empty list), the
 * paging cursor and the ad map, and bindHolder pushes them into a HomeImageLayout while logging a
 * show event per city. changeCity sets refreshPending so the next bindHolder redraws even after a
 * completed bind, while cityChange fetches the next page by cursor and refreshes the layout
 * directly. A single holder is created and reused, and tapping a city opens CityWaterFallActivity
 * with its id and title.
 */
package com.dradenix.newliveview.home.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.snsforum.LiveHomeCityChangeRequest;
import com.dradenix.http.snsforum.entity.City;
import com.dradenix.http.snsforum.entity.CityChangeResult;
import com.dradenix.http.snsforum.entity.ITextPicture;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.view.imagelayout.HomeImageLayout;
import com.dradenix.newliveview.category.CityWaterFallActivity;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门城市相关图片Presenter
 *
 */
public class HotCityItemPresenter extends AbsHomePresenter {

    private List<City> cities;
    /**
     * Sent with each change request and replaced by the cursor in every successful response.
     */
    private String pageCursor;
    /**
     * Cached single holder; the cityChange callback refreshes its layout directly.
     */
    private HotCityHolder holder;
    /**
     * Forces bindHolder to redraw after changeCity; cleared once that bind finishes.
     */
    private boolean refreshPending = false;

    //保存每一个广告广告的位置,及广告信息
    private SparseArray<CommonAdControl> adControls;

    public HotCityItemPresenter(Context mContext) {
        super(mContext, null);
    }

    @Override
    public HotCityHolder createHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        // Later calls return the same holder and ignore the new parent, so every refresh targets
        // one view.
        if (holder == null) {
            holder = new HotCityHolder(layoutInflater.inflate(R.layout.rv_item_live_first_page_hot_city, parent, false));
        }
        return holder;
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder viewHolder) {
        if (needBind() || refreshPending) {
            HotCityHolder holder = (HotCityHolder) viewHolder;
            // The raw List cast lets the City list be handed to the layout's refresh.
            holder.imageLayout.refresh((List) cities,adControls);

            // 统计所有计入展示城市的展示
            for (City city : cities) {
                // One event per city, carrying its id as a string; cities is never null here once
                // any setData has run.
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_CITY_SW, city.id() + "");
            }
            refreshPending = false;
            completeBind();
        }
    }

    /**
     * Returns the stored count, which is 0 when null was passed.
     */
    public int setData(List<City> cities, String pageCursor) {
        this.cities = cities;
        if (this.cities == null){
            this.cities = new ArrayList<>();
        }
        this.pageCursor = pageCursor;
        return this.cities.size();
    }

    public int setData(List<City> cities, String pageCursor,SparseArray<CommonAdControl> adControls) {
        this.cities = cities;
        if (this.cities == null){
            this.cities = new ArrayList<>();
        }
        this.pageCursor = pageCursor;
        this.adControls = adControls;
        return this.cities.size();
    }


    /**
     * Keeps the previous pageCursor.
     */
    public int setData(List<City> cities,SparseArray<CommonAdControl> adControls) {
        this.cities = cities;
        if (this.cities == null){
            this.cities = new ArrayList<>();
        }
        this.adControls = adControls;
        return this.cities.size();
    }

    /**
     * Reuses the ad map already held, so only the cities change.
     */
    public void changeCity(List<City> cities){
        refreshPending = true;
        setData(cities,adControls);
    }

    public void changeCity(List<City> cities, SparseArray<CommonAdControl> adControls){
        refreshPending = true;
        setData(cities, adControls);
    }

    /**
     * Offline, it only shows a toast. On success it advances the cursor and refreshes the layout
     * with the new list but no ad map; the cities field is not updated and still holds the list
     * from setData.
     */
    public void cityChange() {
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_exception);
            return;
        }
        new LiveHomeCityChangeRequest(pageCursor).execute(new MJHttpCallback<CityChangeResult>() {
            @Override
            protected void onSuccess(CityChangeResult cityChangeResult) {
                // A null result or null list leaves both the cursor and the layout unchanged.
                if (cityChangeResult != null && cityChangeResult.city_list != null) {
                    pageCursor = cityChangeResult.page_cursor;
                    holder.imageLayout.refresh((List) cityChangeResult.city_list);
                }
            }

            @Override
            protected void onFailed(MJException e) {
            }
        });
    }

    public class HotCityHolder extends RecyclerView.ViewHolder {
        private HomeImageLayout imageLayout;
        public HotCityHolder(View itemView) {
            super(itemView);
            imageLayout = (HomeImageLayout) itemView.findViewById(R.id.v_home_layout);
            imageLayout.setCallback(new ITextPictureCallback() {
                @Override
                public void onItemClick(ITextPicture textPicture) {
                    long id = textPicture.id();
                    String title = textPicture.title();
                    Intent intent = new Intent(mContext, CityWaterFallActivity.class);
                    Bundle bundle = new Bundle(3);
                    // The city id and title go to the activity under these two keys.
                    bundle.putLong("id_key", id);
                    bundle.putString("id_title", title);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_CITY_CK, id + "");
                }
            });

            TextView tv_change = (TextView) itemView.findViewById(R.id.tv_change);
            tv_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks rejected by Utils.canClick are dropped before both the request and
                    // the click event.
                    if (!Utils.canClick()) {
                        return;
                    }
                    cityChange();
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_CITYCHANGE_CK);
                }
            });
        }
    }
}

/*
 * Shows a city AQI ranking in a RecyclerView, one row per ranked city with its rank number,
 * province, city, AQI value and a badge coloured by level. The adapter never reorders the data
 * list. Instead, an ascending flag maps each adapter position to a list index, so flipping the
 * order only changes how rows read the same list. Binding stores each row's bean as the row view's
 * tag. The adapter is the click listener for every row, reads that tag and opens the AQI screen
 * for the tapped city.
 */
package com.dradenix.aqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.aqi.DrawableUtils;
import com.dradenix.aqi.NavigationManager;
import com.dradenix.aqi.R;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.weather.entity.CityRankEntity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.drawable.MJStateDrawable;

import java.util.List;

public class RankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Kept by reference as given, with no copy. Positions reach it only through getItemAt.
     */
    private List<CityRankEntity.ResultBean> data;
    private boolean ascending = true;
    private LayoutInflater inflater;

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView rankView;
        private View locationIcon;
        private TextView provinceView;
        private TextView addressView;
        private TextView levelView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            rankView = itemView.findViewById(R.id.tv_rank);
            locationIcon = itemView.findViewById(R.id.iv_location);
            provinceView = itemView.findViewById(R.id.tv_address_province);
            addressView = itemView.findViewById(R.id.tv_address);
            levelView = itemView.findViewById(R.id.tv_level);
            // Every row shares the adapter as its click listener, and onClick identifies the row
            // through the bean tag set during binding.
            itemView.setOnClickListener(RankAdapter.this);
        }
    }

    public RankAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * In descending order the position is mirrored onto the list, e.g. with 10 items position 0
     * reads index 9 and position 9 reads index 0. Returns null while no data has been set.
     */
    private CityRankEntity.ResultBean getItemAt(int index) {
        if (data == null) {
            return null;
        }
        return data.get(ascending ? index : data.size() - index - 1);
    }

    /**
     * Neither setData nor changeOrder notifies the RecyclerView, so visible rows change only once
     * the caller refreshes the adapter.
     */
    public void setData(List<CityRankEntity.ResultBean> data) {
        this.data = data;
    }

    public void changeOrder() {
        ascending = !ascending;
    }

    public boolean isAsc(){
        return ascending;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CityRankEntity.ResultBean rankInfo = getItemAt(position);
        if (rankInfo == null) {
            return;
        }
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        // The rank shown always equals the bean's list index plus one: with 10 items in descending
        // order, position 0 shows 10, matching index 9.
        itemHolder.rankView.setText(String.valueOf(ascending ? position + 1 : getItemCount()-position));
        itemHolder.locationIcon.setVisibility(rankInfo.is_located ? View.VISIBLE : View.GONE);
        itemHolder.provinceView.setText(rankInfo.province_name);
        itemHolder.addressView.setText(rankInfo.city_name);
        itemHolder.levelView.setText(String.valueOf(rankInfo.aqi));
        itemHolder.levelView.setBackground(DrawableUtils.getAqiLevelBackground(rankInfo.colour_level));
        // Odd and even positions alternate two backgrounds, and a current-city row then overwrites
        // whichever one was set.
        if (position % 2 == 1) {
            itemHolder.itemView.setBackground(new MJStateDrawable(R.drawable.d_white, 1));
        } else {
            itemHolder.itemView.setBackground(new MJStateDrawable(R.drawable.d_ff_fafbff, 1));
        }
        if (rankInfo.is_currentCity == 1) {
            itemHolder.itemView.setBackground(new MJStateDrawable(R.drawable.d_08_000000));
        }
        // The tag is what onClick reads back. Rows skipped by the null check above keep whatever
        // tag they had before.
        itemHolder.itemView.setTag(rankInfo);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof CityRankEntity.ResultBean) {
            CityRankEntity.ResultBean rankInfo = (CityRankEntity.ResultBean) tag;
            // Only the location flag, city name and city id are carried over to the AQI screen,
            // followed by the rank-list click event.
            AreaInfo areaInfo = new AreaInfo();
            areaInfo.isLocation = rankInfo.is_located;
            areaInfo.cityName = rankInfo.city_name;
            areaInfo.cityId = rankInfo.city_id;

            NavigationManager.gotoAqiActivity(v.getContext(), areaInfo);

            EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_WEATHER_AQI_APIRANKLIST_CK);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_aqi_rank_info, parent, false);
        return new ItemViewHolder(itemView);
    }
}

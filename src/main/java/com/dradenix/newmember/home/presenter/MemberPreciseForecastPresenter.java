/*
 * Binds a MemberIndex into four chart layouts kept by the Holder, one each for trip, travel,
 * health and sport. For each index, the bind first sets the layout GONE or VISIBLE. Only when the
 * index is present does it pass a localized title and the index to that layout's setCurveData. A
 * null MemberIndex hides all four charts and leaves only the title.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.member.entity.MemberIndex;
import com.dradenix.member.R;
import com.dradenix.newmember.home.view.HealthStyleLayout;
import com.dradenix.newmember.home.view.SportStyleLayout;
import com.dradenix.newmember.home.view.TravelStyleLayout;
import com.dradenix.newmember.home.view.TripStyleLayout;

/**
 * The precise forecast row: one chart for each of the trip, travel, health and sport indexes the
 * member index holds; a missing index hides its chart.
 */
public class MemberPreciseForecastPresenter extends AbsHomePresenter<MJPresenter.ICallback, MemberIndex> {

    public MemberPreciseForecastPresenter(Context context, MJPresenter.ICallback callback, int source) {
        super(context, callback, source);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Holder(mLayoutInflater.inflate(R.layout.view_newmember_home_item_precise_forecast, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder) {
        ((Holder) holder).bind(mData);
    }

    /**
     * Looks up each chart by id once, when the row is created, so later binds do not search the
     * view tree.
     */
    private class Holder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TripStyleLayout tripLayout;
        private final TravelStyleLayout travelLayout;
        private final HealthStyleLayout healthLayout;
        private final SportStyleLayout sportLayout;

        Holder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            tripLayout = itemView.findViewById(R.id.trip_style_layout);
            travelLayout = itemView.findViewById(R.id.travel_style_layout);
            healthLayout = itemView.findViewById(R.id.health_style_layout);
            sportLayout = itemView.findViewById(R.id.sport_style_layout);
        }

        void bind(MemberIndex index) {
            titleView.setText(R.string.newmember_precise_forecast);
            // A null index makes all four parts null and hides every chart. An index with only
            // trip and sport set shows those two and hides travel and health.
            MemberIndex.TripIndex trip = index == null ? null : index.tripIndex;
            MemberIndex.TravelIndex travel = index == null ? null : index.travelIndex;
            MemberIndex.HealthIndex health = index == null ? null : index.healthIndex;
            MemberIndex.SportIndex sport = index == null ? null : index.sportIndex;
            // Visibility is set on every bind, not only when hiding, so a recycled row whose chart
            // was hidden shows it again once the new data has that index.
            tripLayout.setVisibility(trip == null ? View.GONE : View.VISIBLE);
            if (trip != null) {
                // A hidden chart keeps the curve from an earlier bind; it is replaced only when
                // data for it arrives again.
                tripLayout.setCurveData(mContext.getString(R.string.newmember_trip_index), trip);
            }
            travelLayout.setVisibility(travel == null ? View.GONE : View.VISIBLE);
            if (travel != null) {
                // Each layout gets its own title string with its index, so the four charts use the
                // same call with different resources.
                travelLayout.setCurveData(mContext.getString(R.string.newmember_travel_index), travel);
            }
            healthLayout.setVisibility(health == null ? View.GONE : View.VISIBLE);
            if (health != null) {
                healthLayout.setCurveData(mContext.getString(R.string.newmember_health_index), health);
            }
            sportLayout.setVisibility(sport == null ? View.GONE : View.VISIBLE);
            if (sport != null) {
                // Sport is the last of the four and follows the same pattern: hide when it is
                // missing, otherwise show it and pass the curve.
                sportLayout.setCurveData(mContext.getString(R.string.newmember_sport_index), sport);
            }
        }
    }
}

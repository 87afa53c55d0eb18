/*
 * Adapter for the cloud categories on the cloud home, showing each as a row with a name and an
 * icon. Tapping a row opens CloudWeatherCategoryActivity with the category's id and name.
 * refreshData replaces the whole list and redraws it; mInflater and mContext come from
 * AbsRecyclerAdapter.
 */
package com.dradenix.newliveview.identifycloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.snsforum.entity.CloudWeatherHomeResult;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.identifycloud.ui.CloudWeatherCategoryActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of cloud on the cloud home, each opening its own page.
 */
public class HomeModuleAdapter extends AbsRecyclerAdapter {
    /**
     * Holds its own copy of the entries, so later changes to the caller's list show only after
     * another refreshData.
     */
    private final List<CloudWeatherHomeResult.CloudCategory> categories = new ArrayList<>();

    public HomeModuleAdapter(Context context) {
        super(context);
    }

    public void refreshData(List<CloudWeatherHomeResult.CloudCategory> data) {
        categories.clear();
        // data must not be null, since addAll does not take null.
        categories.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.item_cloud_category, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CloudWeatherHomeResult.CloudCategory category = categories.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(category.name);
        ImageView icon = holder.itemView.findViewById(R.id.iv_icon);
        // With no icon url, nothing is loaded into the icon view.
        if (!TextUtils.isEmpty(category.icon_url)) {
            Picasso.get().load(category.icon_url).into(icon);
        }
        // The listener is set again on every bind, so a recycled row opens the category it shows
        // now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CloudWeatherCategoryActivity.class);
                // The extra keys are the target activity's own constants, so both sides read the
                // same names.
                intent.putExtra(CloudWeatherCategoryActivity.CATEGORY_ID, category.id);
                intent.putExtra(CloudWeatherCategoryActivity.CATEGORY_TITLE, category.name);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}

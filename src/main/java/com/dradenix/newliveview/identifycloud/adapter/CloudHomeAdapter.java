/*
 * Home-page version of the cloud picture list. Its header holds a nested five-column grid of
 * categories, filled through HomeModuleAdapter, plus the first banner's title and description. The
 * last bound header holder is kept so onConfigurationChanged can reattach its category adapter and
 * redraw the grid.
 */
package com.dradenix.newliveview.identifycloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.http.snsforum.entity.CloudWeatherBanner;
import com.dradenix.http.snsforum.entity.CloudWeatherHomeResult;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;

import java.util.List;

public class CloudHomeAdapter extends AbsCloudWeatherAdapter {

    /**
     * Null until the header is first bound; afterwards it holds the most recently bound header.
     */
    HeaderViewHolder headerHolder;

    public CloudHomeAdapter(Context context) {
        super(context);
    }

    @Override
    int getEmptyTipRes() {
        return R.string.have_no_cloud_picture;
    }

    @Override
    RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(mInflater.inflate(R.layout.item_cloud_weather_type_view, parent, false));
    }

    @Override
    void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        headerViewHolder.bind();
        // Remembered so onConfigurationChanged can reach the category grid.
        headerHolder = headerViewHolder;
    }

    @Override
    public void onConfigurationChanged() {
        super.onConfigurationChanged();
        //配置变化时重新设置分类列表的adapter
        if (headerHolder != null) {
            headerHolder.resetAdapter();
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RecyclerView categoryList;
        private HomeModuleAdapter moduleAdapter;
        private TextView descView;

        public HeaderViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.tv_title);
            descView = v.findViewById(R.id.tv_des);
            categoryList = v.findViewById(R.id.rv_cloud_category);
            // Five columns laid out vertically.
            categoryList.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
            moduleAdapter = new HomeModuleAdapter(mContext);
            categoryList.setAdapter(moduleAdapter);
            // Caps the title width at the screen width minus two 50dp margins.
            titleView.setMaxWidth(DeviceTool.getScreenWidth() - 2 * DeviceTool.dp2px(50f));
        }

        public void bind() {
            List<CloudWeatherHomeResult.CloudCategory> categories = cloudCategories;
            // The grid is refreshed only for a non-empty list; otherwise it keeps its previous
            // categories.
            if (categories != null && categories.size() > 0) {
                moduleAdapter.refreshData(cloudCategories);
            }
            List<CloudWeatherBanner> bannerData = mBannerData;
            if (bannerData != null && bannerData.size() > 0) {
                CloudWeatherBanner tag = mBannerData.get(0);
                titleView.setText(tag.title);
                descView.setText(tag.desc);
            }
        }

        public void resetAdapter() {
            if (moduleAdapter != null && categoryList != null) {
                // Setting the same adapter again and notifying a full change makes the grid
                // rebuild its items.
                categoryList.setAdapter(moduleAdapter);
                moduleAdapter.notifyDataSetChanged();
            }
        }
    }
}

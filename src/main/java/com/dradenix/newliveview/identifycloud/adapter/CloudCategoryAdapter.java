/*
 * Adapter for a single cloud category's picture list, built on the shared header, picture and
 * footer layout. Its header shows the first banner's title and description. When there are no
 * pictures, the header hides the divider and the category title and tells the listener, which can
 * change the status layout background.
 */
package com.dradenix.newliveview.identifycloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.snsforum.entity.CloudWeatherBanner;
import com.dradenix.newliveview.R;

import java.util.List;

/**
 * Desc: 图片分类页面adapter
 */

public class CloudCategoryAdapter extends AbsCloudWeatherAdapter {

    public CloudCategoryAdapter(Context context) {
        super(context);
    }

    @Override
    int getEmptyTipRes() {
        // Tip shown in the no-picture item on this page.
        return R.string.have_no_this_categorycloud_picture;
    }

    @Override
    RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(mInflater.inflate(R.layout.rv_item_cloud_category_header, parent, false));
    }

    @Override
    void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reached only when the base adapter allows header binding.
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        headerViewHolder.bindView();
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView descView;
        private TextView categoryTitleView;
        private View dividerView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            dividerView = itemView.findViewById(R.id.view_line);
            categoryTitleView = itemView.findViewById(R.id.tv_category_title);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_des);
        }

        public void bindView() {
            // Checked on every header bind, so the divider, the category title and the listener's
            // background follow the current list.
            boolean pictureEmpty = isPictureEmpty();
            dividerView.setVisibility(pictureEmpty ? View.GONE : View.VISIBLE);
            categoryTitleView.setVisibility(pictureEmpty ? View.GONE : View.VISIBLE);
            if (mOnUserHandleListener != null) {
                mOnUserHandleListener.changeStatusLayoutBackground(pictureEmpty);
            }
            List<CloudWeatherBanner> bannerData = mBannerData;
            // With no banner nothing is set, and the views keep their earlier text.
            if (bannerData != null && bannerData.size() > 0) {
                CloudWeatherBanner category = mBannerData.get(0);
                titleView.setText(category.title);
                // For example, a banner titled "X" gives a category title of "X图".
                categoryTitleView.setText(category.title + "图");
                descView.setText(category.desc);
            }
        }

    }
}

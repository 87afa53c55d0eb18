/*
 * Supplies banner pages to a ViewPager from a list of banners. In looping mode it reports 10000
 * pages and toBannerIndex wraps each position onto the list; otherwise there is one page per
 * banner. Each page is inflated fresh, in the home or category layout, with its image loaded by
 * Picasso and its title and description filled in. The home layout also animates the image and
 * frames the title with dashes.
 */
package com.dradenix.newliveview.identifycloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.snsforum.entity.CloudWeatherBanner;
import com.dradenix.newliveview.R;
import com.dradenix.recyclehelper.RecyclingPagerAdapter;
import com.dradenix.tool.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CloudBannerAdapter extends RecyclingPagerAdapter {

    private Context context;
    /**
     * The list object the constructor received, not a copy, so changes on either side are shared.
     */
    private List<CloudWeatherBanner> banners;
    private boolean infiniteLoop;
    private boolean homeStyle;

    public CloudBannerAdapter(Context context, List<CloudWeatherBanner> banners, boolean homeStyle, boolean infiniteLoop) {
        this.context = context;
        this.banners = banners;
        this.infiniteLoop = infiniteLoop;
        this.homeStyle = homeStyle;
    }

    /**
     * 将ViewPager的位置换算为banner列表中的下标
     */
    private int toBannerIndex(int position) {
        // Positions map straight to banners and wrap.
        // With 3 banners, positions 0, 1, 2, 3 map to 0, 1, 2, 0.
        if (position == 0) return 0;
        return position % banners.size();
    }

    public void clearData() {
        // Empties that shared list without notifying the pager; getCount then returns 0.
        if (banners != null) banners.clear();
    }

    @Override
    public int getCount() {
        // Zero pages for a null or empty list; otherwise 10000 when looping, else one per banner.
        return banners == null || banners.size() == 0 ? 0 : (infiniteLoop ? 10000 : banners.size());
    }

    protected int getItemLayoutRes() {
        return homeStyle ? R.layout.item_cloud_weather_home_banner : R.layout.item_cloud_weather_category_banner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        int finalPosition = toBannerIndex(position);
        CloudWeatherBanner item = banners.get(finalPosition);
        ViewHolder viewHolder = new ViewHolder();
        // A new view is inflated on every call, and the convertView passed in is not reused.
        convertView = LayoutInflater.from(context).inflate(getItemLayoutRes(), container, false);
        convertView.findViewById(R.id.root);
        viewHolder.imageView = convertView.findViewById(R.id.iv_banner);
        if (homeStyle) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.cloud_weather_banner_anim);
            // Keeps the final animation frame after the animation ends.
            animation.setFillAfter(true);
            viewHolder.imageView.startAnimation(animation);
        }
        viewHolder.titleView = convertView.findViewById(R.id.tv_title);
        viewHolder.descView = convertView.findViewById(R.id.tv_desc);
        convertView.setTag(viewHolder);
        if (finalPosition >= 0 && finalPosition < banners.size()) {
            String imgUrl = item.url;
            int defaultRes = ImageUtils.getDefaultDrawableRes();
            if (!TextUtils.isEmpty(imgUrl)) {
                Picasso.get().load(imgUrl).placeholder(defaultRes).fit().centerCrop().into(viewHolder.imageView);
            } else {
                viewHolder.imageView.setImageResource(defaultRes);
            }
            // Home style frames the title, so "Cumulus" shows as "— Cumulus —".
            viewHolder.titleView.setText(homeStyle ? "— " + item.title + " —" : item.title);
            viewHolder.descView.setText(item.desc);
            // Stores the banner object on the page view under id_tag.
            convertView.setTag(R.id.id_tag, item);
        }
        return convertView;
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        // Changes the count getCount returns from now on; nothing is notified here.
        this.infiniteLoop = infiniteLoop;
    }

    private static class ViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView descView;
    }

}

/*
 * Builds each page as a fresh ImageView, adds it to the ViewPager's container and returns the view
 * itself as the page's key. isViewFromObject compares by identity, and destroyItem removes that
 * same view. No view is reused between pages.
 */
package com.dradenix.appwidget.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.EWidgetSize;

import java.util.List;

/** The large previews of the configure screen, one page a skin, the "more" entry last. */
public class WidgetConfigPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<WidgetConfigImageInfo> images;

    public WidgetConfigPagerAdapter(Context context, int originalImageWidth, EWidgetSize widgetSize, List<WidgetConfigImageInfo> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        WidgetConfigImageInfo info = images.get(position);
        if (info.bitmap != null) {
            view.setImageBitmap(info.bitmap);
        } else {
            view.setImageResource(R.drawable.widget_skin_more);
        }
        // PagerAdapter expects instantiateItem to add the page to the container itself.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so a replaced list
        // of previews shows at once, though each change recreates all live pages.
        return POSITION_NONE;
    }
}

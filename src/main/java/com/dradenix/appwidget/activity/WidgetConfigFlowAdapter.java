/*
 * Feeds a Gallery with one ImageView per entry, all in the one box worked out in the constructor.
 * getView reuses a recycled view when the gallery hands back an ImageView, sets that box on it and
 * fits the picture inside, keeping the picture's aspect.
 */
package com.dradenix.appwidget.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.EWidgetSize;

import java.util.List;

/**
 * The skins to choose from in the configure screen's cover flow: each preview scaled to the size's
 * shape (height = width x scaleRatio), the "more" entry last.
 */
@SuppressWarnings("deprecation")
public class WidgetConfigFlowAdapter extends BaseAdapter {
    private final Context context;
    private final List<WidgetConfigImageInfo> images;
    private final int width;
    private final int height;

    public WidgetConfigFlowAdapter(Context context, List<WidgetConfigImageInfo> images, int maxImageHeight, int maxImageWidth,
            EWidgetSize widgetSize, double scaleRatio) {
        this.context = context;
        this.images = images;
        this.width = maxImageWidth;
        // The height from the ratio is capped by the tallest allowed: width 300 and ratio 0.5 give
        // 150, but a limit of 120 makes it 120. The cast drops any fraction.
        this.height = Math.min(maxImageHeight, (int) (maxImageWidth * scaleRatio));
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public WidgetConfigImageInfo getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Set on every call so new and reused views get the same box.
        view.setLayoutParams(new Gallery.LayoutParams(width, height));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        WidgetConfigImageInfo info = getItem(position);
        // A null bitmap marks the entry that shows the "more" drawable.
        if (info.bitmap != null) {
            view.setImageBitmap(info.bitmap);
        } else {
            view.setImageResource(R.drawable.widget_skin_more);
        }
        return view;
    }
}

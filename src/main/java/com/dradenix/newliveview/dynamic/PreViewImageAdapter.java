/*
 * Pager adapter that makes one TouchImageView per picture and loads the picture's url into it with
 * Picasso. instantiateItem adds each page to the container and destroyItem removes it. The page
 * view is also the key object, which is why isViewFromObject compares by identity. Every load,
 * whether it succeeds or fails, reports to notifyLoaded, which calls the listener only for
 * startPosition.
 */
package com.dradenix.newliveview.dynamic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dradenix.http.snsforum.entity.IPicture;
import com.dradenix.imageview.TouchImageView;
import com.dradenix.tool.ImageUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of PreViewImageActivity: one zoomable image per picture. The listener hears once the
 * picture the preview opened on has loaded.
 */
public class PreViewImageAdapter extends PagerAdapter {

    public interface OnLoadFinishListener {
        void loadFinish();
    }

    private final Context context;
    private final List<IPicture> pictures;
    private final int startPosition;
    private OnLoadFinishListener onLoadFinishListener;

    public PreViewImageAdapter(Context context, List<IPicture> pictures, int startPosition) {
        this.context = context;
        // A null list is treated as empty, so getCount is 0 and no page is made.
        this.pictures = pictures == null ? new ArrayList<>() : pictures;
        this.startPosition = startPosition;
    }

    public void setOnLoadFinishListener(OnLoadFinishListener listener) {
        this.onLoadFinishListener = listener;
    }

    /**
     * Dropping the listener means loads that finish after the screen closes call nothing.
     */
    public void onDestroy() {
        onLoadFinishListener = null;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        TouchImageView imageView = new TouchImageView(context);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A failed load shows the default drawable in the page.
        Picasso.get().load(pictures.get(position).url()).error(ImageUtils.getDefaultDrawableRes()).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                notifyLoaded(position);
            }

            @Override
            public void onError(Exception e) {
                // A failure also counts as finished, so a listener is not left waiting when the
                // opening picture cannot load.
                notifyLoaded(position);
            }
        });
        return imageView;
    }

    private void notifyLoaded(int position) {
        // Only startPosition's page calls the listener, e.g. a preview opened on the third picture
        // (startPosition 2) hears only when page 2 loads.
        if (position == startPosition && onLoadFinishListener != null) {
            onLoadFinishListener.loadFinish();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}

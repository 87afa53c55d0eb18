/*
 * Builds the views shown in map marker info windows and picks the layout from the marker title. A
 * title containing "#" gives a feed window in which "#" is shown as ">". A title containing the
 * localized add-your-feed string gives a no-feed prompt, and one starting with "short_rain" gives
 * a rain view built by RainViewPresenter. The latest ShortMarkResp comes in through
 * shortDataChange and is kept for rain windows. Each data or show-type change asks the
 * RefreshInfoWindowListener to redraw the open window.
 */
package com.dradenix.shorttime.shorttimedetail.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.dradenix.shorttime.R;
import com.dradenix.shorttime.shorttimedetail.weather.ShortMarkResp;
import com.dradenix.shorttime.shorttimedetail.weather.ShortRainShowType;
import com.dradenix.shorttime.shorttimedetail.weather.WeatherMarkPresenter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;

import org.jetbrains.annotations.NotNull;

public class MarkerInfoAdapter implements MapboxMap.InfoWindowAdapter, WeatherMarkPresenter.ShortDataChangeListener, RainViewPresenter.RainViewClickListener {

    /**
     * May be null; then changes are still stored but no redraw is requested.
     */
    private RefreshInfoWindowListener refreshListener;

    /**
     * Built with this adapter as its click listener, so type changes picked in the rain view come
     * back through changeType.
     */
    private RainViewPresenter rainViewPresenter;
    /**
     * Null until the first shortDataChange, and handed to the rain presenter as is.
     */
    private ShortMarkResp shortMarkResp;

    /**
     * A single instance reused as the background of every feed and no-feed window built by
     * getInfoWindow.
     */
    private ShadowDrawable shadowDrawable = new ShadowDrawable(DeviceTool.getDeminVal(R.dimen.x4), 0, DeviceTool.getDeminVal(R.dimen.x2), Color.parseColor("#1F000000"), Color.WHITE);

    MarkerInfoAdapter(RefreshInfoWindowListener listener) {
        refreshListener = listener;
        rainViewPresenter = new RainViewPresenter(this);
    }

    /**
     * Only when the parent params are FrameLayout ones is a bottom margin of dimen x9 added, and
     * the params are set again so the margin applies; a null view is ignored.
     */
    private void applyShadowBackground(View windowView) {
        if (windowView != null) {
            ViewCompat.setBackground(windowView, shadowDrawable);
            ViewGroup.LayoutParams leftContentLayoutParams = windowView.getLayoutParams();
            if (leftContentLayoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) leftContentLayoutParams).bottomMargin= (int) AppDelegate.getAppContext().getResources().getDimension(R.dimen.x9);
                windowView.setLayoutParams(leftContentLayoutParams);
            }
        }
    }

    @Override
    public void changeType(@NotNull ShortRainShowType showType) {
        // The type is written onto the held data before the redraw, so the rebuilt rain window
        // reads the new type.
        shortMarkResp.setShowType(showType);
        if (refreshListener != null) {
            refreshListener.doRefreshCurInfoWindow(showType == ShortRainShowType.SHORT_RAIN_ANIM);
        }
    }

    @Override
    public View getInfoWindow(@NonNull Marker marker) {
        View windowView = null;
        // Checks run in this order, so a title holding "#" always gets the feed layout, even one
        // starting with "short_rain"; a null title or no match returns null.
        if (marker.getTitle() != null) {
            if (marker.getTitle().contains("#")) {
                windowView = LayoutInflater.from(AppDelegate.getAppContext()).inflate(
                        R.layout.short_feed_normal_window, null);
                applyShadowBackground(windowView.findViewById(R.id.ll_feed_content));
                fillFeedWindow(marker.getTitle(), marker.getSnippet(), windowView);
            } else if (marker.getTitle().contains(DeviceTool.getStringById(R.string.add_your_feed))) {
                windowView = LayoutInflater.from(AppDelegate.getAppContext()).inflate(
                        R.layout.short_feed_no_feed, null);
                applyShadowBackground(windowView.findViewById(R.id.tv_no_feed));
            } else if (marker.getTitle().startsWith("short_rain")) {
                windowView = buildRainInfoWindow(marker);
            }
        }
        return windowView;
    }

    /**
     * Same choice as getInfoWindow without the rain case and without the shadow background; a null
     * or empty title returns null.
     */
    public View getInfoWindowView(String title, String snippet) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        View windowView = null;
        if (title.contains("#")) {
            windowView = LayoutInflater.from(AppDelegate.getAppContext()).inflate(
                    R.layout.short_feed_normal_window, null);
            fillFeedWindow(title, snippet, windowView);
        } else if (title.contains(DeviceTool.getStringById(R.string.add_your_feed))) {
            windowView = LayoutInflater.from(AppDelegate.getAppContext()).inflate(
                    R.layout.short_feed_no_feed, null);
        }
        return windowView;
    }


    @Override
    public void shortDataChange(ShortMarkResp shortMarkResp) {
        this.shortMarkResp = shortMarkResp;
        if (refreshListener != null) {
            // Null data still triggers a redraw, with false; true is passed only for non-null data
            // whose type is SHORT_RAIN_ANIM.
            refreshListener
                    .doRefreshCurInfoWindow(shortMarkResp != null && shortMarkResp
                            .getShowType() == ShortRainShowType.SHORT_RAIN_ANIM);
        }
    }

    private View buildRainInfoWindow(@NonNull Marker marker) {
        // The marker position is set before updateData so the rain view is built for this marker's
        // location.
        rainViewPresenter.setCurrentLatLng(marker.getPosition());
        return rainViewPresenter.updateData(shortMarkResp);
    }

    void fillFeedWindow(String title, String snippet, View view) {
        TextView sourceDesc = view.findViewById(R.id.source_desc);
        TextView correctInfo = view.findViewById(R.id.correct_info);
        if (!TextUtils.isEmpty(title)) {
            // For example "A#B" is shown as "A>B"; an empty title leaves the text as inflated,
            // while the snippet is set even when null.
            sourceDesc.setText(title.replace("#", ">"));
        }
        correctInfo.setText(snippet);
    }

    /**
     * The flag is true when the rain show type is SHORT_RAIN_ANIM.
     */
    interface RefreshInfoWindowListener {
        void doRefreshCurInfoWindow(boolean showType);
    }

}

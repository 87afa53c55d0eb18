/*
 * Shows one operation event's picture as the moon page banner for the current city. Building the
 * view hides it and at once asks OperationEventManager to refresh the moon page's events. On
 * success, the event at the moon-banner position for that city is looked up and shown; on failure,
 * or when there is no picture, the view is hidden. Calling reloadCityData again repeats the cycle
 * after the city changes.
 */
package com.dradenix.mjlunarphase.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.share.EventJumpTool;

/** The moon page's operation banner for the current city; hidden while the city has none. */
public class BannerView extends FrameLayout {

    private final ImageView imageView;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The view stays hidden until a request answers with a picture, so no empty frame is
        // shown.
        setVisibility(GONE);
        reloadCityData();
    }

    public void reloadCityData() {
        AreaInfo area = MJAreaManager.getCurrentArea();
        // With no current area, the request gets a null area and the lookup uses city id -1.
        int cityId = area == null ? -1 : area.cityId;
        OperationEventManager.getInstance().requestEventUpdate(area, OperationEventPage.P_MOON.getPageStr(),
                new OperationEventUpdateListener() {
                    @Override public void onSuccess() {
                        // The lookup uses the cityId captured when the request started, not
                        // whatever city is current when the answer arrives.
                        show(OperationEventManager.getInstance().getEventByPosition(
                                new OperationEventPosition(cityId, OperationEventPage.P_MOON, OperationEventRegion.R_MOON_BANNER)));
                    }

                    @Override public void onFailure() {
                        // A failed refresh also hides a banner that was shown earlier.
                        setVisibility(GONE);
                    }
                });
    }

    private void show(OperationEvent event) {
        // An event without a picture path is treated as no event.
        if (event == null || TextUtils.isEmpty(event.picture_path)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        Picasso.get().load(event.picture_path).into(imageView);
        // Each show replaces the click listener, so a tap always follows the event shown last.
        setOnClickListener(v -> EventJumpTool.processJump(event.link_type, event.link_sub_type, event.link_param));
    }
}

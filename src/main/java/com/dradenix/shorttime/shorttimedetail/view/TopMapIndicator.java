/*
 * Shows three indicator images above the map and positions them by map mode. SNOW shows the snow
 * images in place, FEED slides the bar up by the x36 dimension without changing images, and any
 * other mode shows the rain images. Only those other modes subscribe to the default EventBus,
 * where a RainToSnowEvent swaps between snow and rain images. The image views are looked up in
 * onFinishInflate, and listensForRain carries the mode's subscription choice across detach and
 * re-attach.
 */
package com.dradenix.shorttime.shorttimedetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dradenix.shorttime.R;
import com.dradenix.shorttime.shorttimedetail.model.MapMode;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopMapIndicator extends LinearLayout {
    private ImageView leftFlagView;
    private ImageView centerFlagView;
    private ImageView rightFlagView;
    /**
     * True until changeState picks SNOW or FEED; read on attach to decide whether to subscribe.
     */
    private boolean listensForRain = true;

    public TopMapIndicator(Context context) {
        super(context);
    }

    public TopMapIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopMapIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void changeState(MapMode mode) {
        switch (mode) {
            case SNOW:
                animate().translationY(0).start();
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
                listensForRain = false;
                loadSnowFlags(true);
                break;
            case FEED:
                // A negative translation moves the whole layout up by the x36 dimension, in
                // pixels.
                animate().translationY(getResources().getDimensionPixelSize(R.dimen.x36) * -1).start();
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
                listensForRain = false;
                break;
            default:
                animate().translationY(0).start();
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                listensForRain = true;
                loadRainFlags();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers on attach unless the current mode is SNOW or FEED. changeState then adds or
        // removes the subscription while attached.
        if (listensForRain && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters whatever the mode, so a detached view receives no events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftFlagView = findViewById(R.id.radar_flag_left);
        centerFlagView = findViewById(R.id.radar_flag);
        rightFlagView = findViewById(R.id.radar_flag_right);
    }


    @Subscribe
    public void onTopShortRainDateChange(RainToSnowEvent event) {
        // A snow event keeps the rain colour scale in the centre, unlike SNOW mode, which loads
        // the snow scale there.
        if (event.isSnow) {
            loadSnowFlags(false);
        } else {
            loadRainFlags();
        }
    }

    private void loadSnowFlags(boolean isSnowTool) {
        // Picasso loads each resource asynchronously into its view; the left and right images are
        // the same for both snow cases.
        Picasso.get().load(R.drawable.short_map_snow_min).into(leftFlagView);
        Picasso.get().load(R.drawable.short_map_snow_max).into(rightFlagView);
        if (isSnowTool) {
            Picasso.get().load(R.drawable.short_snow_indicator).into(centerFlagView);
        } else {
            Picasso.get().load(R.drawable.rain_color_indicator).into(centerFlagView);
        }
    }


    private void loadRainFlags() {
        Picasso.get().load(R.drawable.rain_flag_min).into(leftFlagView);
        Picasso.get().load(R.drawable.rain_flag_max).into(rightFlagView);
        Picasso.get().load(R.drawable.rain_color_indicator).into(centerFlagView);
    }

    public static class RainToSnowEvent {
        public boolean isSnow;

        public RainToSnowEvent(boolean isSnow) {
            this.isSnow = isSnow;
        }
    }
}

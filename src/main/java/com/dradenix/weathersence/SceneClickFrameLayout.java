/*
 * Frame layout that listens to its own touches and asks MJSceneManager whether the touch point
 * hits a scene egg. Every constructor installs the layout as its own touch listener. A down event
 * only tests for a hit, so the gesture can be claimed. An up event also acts on the hit: a normal
 * egg sends a statistics event and its link data goes to the registered EasterEggHandler, while an
 * ad egg calls its skeleton ad click listener.
 */
package com.dradenix.weathersence;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.weathersence.sceneegg.EggData;

public class SceneClickFrameLayout extends FrameLayout implements View.OnTouchListener {
    public SceneClickFrameLayout(@NonNull Context context) {
        super(context);
        initTouchListener();
    }

    private void initTouchListener() {
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A disabled layout never consumes touches, so they pass to the views below.
        if (!isEnabled()) {
            return false;
        }
        // Raw screen coordinates are used rather than coordinates local to this view.
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
            //手指落下屏幕
            case MotionEvent.ACTION_DOWN:
                // Returning true on down for a clickable egg is what lets this listener receive
                // the matching up event.
                return handleTouchAt(x, y, false);
            //手指离开屏幕
            case MotionEvent.ACTION_UP:
                    return handleTouchAt(x, y, true);

            default:
                break;
        }
        return false;
    }

    public interface EasterEggHandler {
        /**
         * 点击彩蛋
         */
        void onEasterEggClick(int linkType, int linkSubType, String linkParam);
    }

    private EasterEggHandler easterEggHandler;

    public void setEasterEggHandler(EasterEggHandler easterEggHandler) {
        this.easterEggHandler = easterEggHandler;
    }

    /**
     * Returns the egg's canClick flag, or false when nothing is hit. The click itself is handled
     * only for the up event.
     */
    private boolean handleTouchAt(float x, float y, boolean isClick) {
        EggData itemInfo = MJSceneManager.getInstance().checkEggClick(x, y);
        if (itemInfo != null) {
            if (isClick) {
                if (!itemInfo.isAD()) {
                    dispatchEggClick(itemInfo);
                } else {
                    //广告
                    if (itemInfo.getMOnSkeletonAdBgClickListener() != null) {
                        itemInfo.getMOnSkeletonAdBgClickListener().onClick(itemInfo.getEgg_id());
                    }
                }
            }
            return itemInfo.getCanClick();
        }
        return false;
    }

    public SceneClickFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchListener();
    }

    public SceneClickFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchListener();
    }

    /**
     * Logs the egg id as a statistics event even when no handler is set.
     */
    private void dispatchEggClick(EggData eggData) {
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_EGG_CLICK, String.valueOf(eggData.getEgg_id()));
        if (easterEggHandler != null) {
            easterEggHandler.onEasterEggClick(eggData.getLink_type(), eggData.getLink_sub_type(), eggData.getLink_param());
        }
    }
}

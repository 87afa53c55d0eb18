package com.dradenix.weathersence.avatar;

import android.view.MotionEvent;
import android.view.View;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.weathersence.MJSceneManager;

/**
 * Hands touches on the avatar's place to the scene, which hit-tests them against the avatar it
 * draws; a hit is consumed, the lift plays the touched part's animation.
 */
public class AvatarTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            return false;
        }
        IClickEventHandler handler = MJSceneManager.getInstance().getIClickEventHandler(MJAreaManager.getCurrentArea());
        return handler != null && handler.handleClick(event.getRawX(), event.getRawY(), action == MotionEvent.ACTION_UP);
    }
}

/*
 * An AvatarView for a dialog: it creates plain CityImageView children and, once attached, sets its
 * top margin so the avatar sits near the bottom of the weather scene.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.util.AttributeSet;

import com.dradenix.mjweather.weather.WeatherSizeHelper;
import com.dradenix.tool.DeviceTool;

import moji.com.mjweather.R;

public class DialogAvatarView extends AvatarView {

    public DialogAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CityImageView createAvatarImageView() {
        return new CityImageView(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int sceneHeight = WeatherSizeHelper.getSceneHeight();
        int avatarHeight = BaseAvatar.AVATAR_HEIGHT;
        // The parent must supply MarginLayoutParams, or the cast throws. They exist only after
        // attachment, which is why this runs in onAttachedToWindow.
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        // Example: scene height 1000, avatar height 660 and a fix dimension of 40 give a top
        // margin of 300.
        layoutParams.topMargin = (int) (sceneHeight - avatarHeight - DeviceTool.getDeminVal(R.dimen.avatar_fix_height));
        setLayoutParams(layoutParams);
    }
}

package com.dradenix.mjweather.weather.avatar;

import android.widget.ImageView;

import com.dradenix.mjad.avatar.data.AvatarProperty;

/**
 * An avatar's assist image (a prop ad drawn beside the avatar): its property, its image area, its
 * tap area and the two views that show it and take its taps.
 */
public class AssistDataEntity {
    public final AvatarProperty mAssist;
    public AdRect mImgRect;
    public AdRect mHotArea;
    public ImageView mImageView;
    public ImageView mClickImageView;

    public AssistDataEntity(AvatarProperty assist) {
        mAssist = assist;
    }
}

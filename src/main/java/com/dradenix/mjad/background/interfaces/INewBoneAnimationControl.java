package com.dradenix.mjad.background.interfaces;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.background.data.AdBoneAnimationData;

/** Shows and dismisses a weather background ad: its skeleton animation, its still picture, its tag. */
public interface INewBoneAnimationControl {
    void onShowBoneAnimation(AdBoneAnimationData data, AreaInfo areaInfo);

    void onShowStaticPic(AdBoneAnimationData data, AreaInfo areaInfo);

    void onDismissBoneAnimation();

    void onShouldDismissTag();
}

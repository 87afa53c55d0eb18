package com.dradenix.mjad.avatar;

/** The controls of one avatar ad: its clothes and its prop, and the ad's id. */
public class AvatarAdControl {
    public long mAdId;
    public AvatarClothesAdControl avatarClothesAdControl;
    public AvatarPropsAdControl avatarPropsAdControl;
}

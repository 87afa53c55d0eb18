package com.dradenix.mjad.avatar.data;

/** An ad suit: the avatar to wear, where and how it is worn as an ad, and its prop. */
public class AvatarSuitAdInfo {
    public AvatarInfo avatarInfo;
    public AvatarClothInfo avatar;
    public AvatarProperty avatarProperty;
}

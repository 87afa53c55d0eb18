package com.dradenix.mjad.avatar.data;

/** An ad suit: the avatar to wear, its record as an ad, and its prop. */
public class AvatarSuitAdInfo {
    public AvatarInfo avatarInfo;
    public AvatarClothes avatar;
    public AvatarProperty avatarProperty;
}

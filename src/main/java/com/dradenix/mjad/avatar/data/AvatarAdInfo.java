package com.dradenix.mjad.avatar.data;

/** An avatar ad: the clothes and prop it puts on the avatar and the card it holds up. */
public class AvatarAdInfo {
    public long id;
    public AvatarClothes avatarClothes;
    public AvatarProperty avatarProperty;
    public AvatarCard avatarCard;
}

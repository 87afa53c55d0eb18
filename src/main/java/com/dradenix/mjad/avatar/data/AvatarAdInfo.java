package com.dradenix.mjad.avatar.data;

import java.util.List;

/** An avatar ad: the clothes and prop it puts on the avatar and the cards it holds up. */
public class AvatarAdInfo {
    public long id;
    public AvatarClothes avatarClothes;
    public AvatarProperty avatarProperty;
    public List<AvatarCard> avatarCard;
}

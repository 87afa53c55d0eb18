package com.dradenix.mjad.avatar.data;

import java.util.List;

/** The avatar suits on offer, and whether the shop has more than it lists. */
public class AvatarSuitInfo {
    public List<AvatarInfo> suitList;
    public boolean isShowMore;
}

package com.dradenix.user.frienddynamic.forum.holderView;

/**
 * Something done on a row of the friends' dynamics list, posted on the bus so the list can show
 * it: type is one of BaseViewHolder's TYPE_* values and id names the user, post or picture
 * concerned.
 */
public class DynamicAction {
    public String id;
    public int type;

    public DynamicAction(String id, int type) {
        this.id = id;
        this.type = type;
    }
}

package com.dradenix.mjad.common.data;

/** The cache groups of SDK ads (see AdDispatcher.getGroupIdByPos); value keys the group. */
public enum AdCacheGroupID {
    GROUP_DEFAULT(0),
    GROUP_1(1),
    GROUP_2(2),
    GROUP_3(3),
    GROUP_4(4);

    public final int value;

    AdCacheGroupID(int value) {
        this.value = value;
    }
}

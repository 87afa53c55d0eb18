package com.dradenix.mjad.avatar.data;

import java.io.Serializable;
import java.util.List;

/**
 * The moving clothes of an avatar ad: where they were unpacked and how they move (the skin, the
 * animations with their delays, the slots the clothes mask, and whether the group repeats).
 */
public class AvatarDynamicMona implements Serializable {
    public String localPath;
    public Dynamic dynamic;

    /** The animation of the moving clothes. */
    public static class Dynamic implements Serializable {
        public String skinname;
        public boolean is_group_animations_repeat;
        public long group_delayTime;
        public boolean is_mask;
        public List<DynamicAction> actions;
        public List<DynamicSlots> slots;
    }

    /** One animation: its name, delay before it plays, and whether it is random, repeats or surprises. */
    public static class DynamicAction implements Serializable {
        public String name;
        public int delaytime;
        public boolean random;
        public boolean repeat;
        public boolean issurprise;
    }

    /** A slot the clothes mask: its name, skin and slot of the skeleton. */
    public static class DynamicSlots implements Serializable {
        public String name;
        public String skin;
        public String slot;
    }
}

package com.dradenix.mjad.avatar.data;

import java.io.Serializable;

/** The moving clothes of an avatar ad: where they were unpacked and how they move. */
public class AvatarDynamicMona implements Serializable {
    public String localPath;
    public Dynamic dynamic;

    /** The animation of the moving clothes. */
    public static class Dynamic implements Serializable {
        public String skinname;
    }
}

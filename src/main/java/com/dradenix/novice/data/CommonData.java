package com.dradenix.novice.data;

/** Process-wide tutorial state: whether it may still be shown in this run, and its version. */
public class CommonData {
    /** Cleared once the tutorial has been started in this process. */
    public static boolean NEED_TUTORIAL = true;

    /** The tutorial's version; a user who saw an older one sees it again. */
    public static int TUTORIAL_VERSION = 1;
}

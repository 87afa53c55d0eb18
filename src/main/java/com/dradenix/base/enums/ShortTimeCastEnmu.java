package com.dradenix.base.enums;

public class ShortTimeCastEnmu {
    /** Where the short-time rain screen was opened from; passed by ordinal under "caller". */
    public enum CALLER {
        H5, INDEX, PUSH
    }
}

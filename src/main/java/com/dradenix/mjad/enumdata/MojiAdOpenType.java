package com.dradenix.mjad.enumdata;

/**
 * Where a click on an ad leads: a page of the app or the web, or a WeChat mini program. id is the
 * link type the me page's entries carry (0 for a page, 1 for a mini program).
 */
public enum MojiAdOpenType {
    OPEN_NATIVE(0),
    OPEN_MINI_PROGRAM(1);

    public final int id;

    MojiAdOpenType(int id) {
        this.id = id;
    }
}

package com.dradenix.http.ugc.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A user named (@) in text being written: the user's sns id, nickname and the drawn "@nick" image.
 * The image is not kept when the list is stored or handed between screens.
 */
public class AtInfo implements Serializable {
    public String snsId;
    public String nick;
    public transient Bitmap bitmap;

    public AtInfo(String snsId, String nick, Bitmap bitmap) {
        this.snsId = snsId;
        this.nick = nick;
        this.bitmap = bitmap;
    }
}

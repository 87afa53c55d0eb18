package com.dradenix.http.ugc.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A user mentioned ("@") in a forum text: their sns id and nickname, and the image the mention is
 * drawn with in the input (not kept when the text is saved or passed on).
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

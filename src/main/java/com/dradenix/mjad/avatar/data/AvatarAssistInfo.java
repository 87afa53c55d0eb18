package com.dradenix.mjad.avatar.data;

/** The avatar assistant's details as the server keeps them (downloads counted, tips). */
public class AvatarAssistInfo {
    public long id;
    public int downloadCount;
}

package com.dradenix.http.mqn.entity;

import java.io.Serializable;

/**
 * A user named (@) in a post's text; posts carry a list of them next to their content.
 */
public class SidItem implements Serializable {
    public String snsId;
    public String nick;
}

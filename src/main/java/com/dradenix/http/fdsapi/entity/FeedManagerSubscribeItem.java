package com.dradenix.http.fdsapi.entity;

import java.io.Serializable;

/** A feeds channel: its category, name and kind (1 a video channel, 2 the recommended channel, otherwise articles). */
public class FeedManagerSubscribeItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int categoryId;
    public String name;
    public int type;

    @Override
    public boolean equals(Object o) {
        return o instanceof FeedManagerSubscribeItem && ((FeedManagerSubscribeItem) o).categoryId == categoryId;
    }

    @Override
    public int hashCode() {
        return categoryId;
    }
}

package com.dradenix.mjweather.feed.utils;

import android.view.View;

/** Hands out view ids that no view under a given root uses yet. */
public class IdGenerator {

    private static final IdGenerator INSTANCE = new IdGenerator();

    public static IdGenerator getInstance() {
        return INSTANCE;
    }

    /** A fresh id that no view in root's tree has. */
    public int generalId(View root) {
        int id = View.generateViewId();
        while (root != null && root.findViewById(id) != null) {
            id = View.generateViewId();
        }
        return id;
    }
}

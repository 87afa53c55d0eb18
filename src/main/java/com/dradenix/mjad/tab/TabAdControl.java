package com.dradenix.mjad.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.dradenix.mjad.common.control.CommonAdControl;

import java.util.ArrayList;
import java.util.List;

/** The tab bar's ad icons, titles and title colours (one each per tab), reported as one ad. */
public class TabAdControl extends CommonAdControl {
    public List<Drawable> drawables = new ArrayList<>();
    public List<String> tabTitles = new ArrayList<>();
    public List<ColorStateList> tabTitleColors = new ArrayList<>();

    public TabAdControl(Context context) {
        super(context);
    }
}

/*
 * A centred horizontal row of ImageView dots; bindScrollIndexView rebuilds the dots only when
 * their number changes and then sets every dot's image. Icons set by setIndicatorIcon apply at the
 * next bind, while setInterval only affects dots built after it.
 */
package com.dradenix.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of page dots: one per page, the current one drawn with the selected icon.
 */
public class CityIndexControlView extends LinearLayout {
    private int normalIcon;
    private int selectedIcon;
    private int interval;
    private int count;

    public CityIndexControlView(Context context) {
        this(context, null);
    }

    public CityIndexControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setIndicatorIcon(int normal, int selected) {
        normalIcon = normal;
        selectedIcon = selected;
    }

    /** The gap between two dots, in pixels. */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getCount() {
        return count;
    }

    /** Shows count dots with the one at position selected. */
    public void bindScrollIndexView(int count, int position) {
        // Also rebuilds when the children no longer match count, such as after views were removed
        // elsewhere.
        if (count != this.count || getChildCount() != count) {
            removeAllViews();
            for (int i = 0; i < count; i++) {
                ImageView dot = new ImageView(getContext());
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // The gap is the left margin of each dot after the first: 3 dots with interval 8
                // get margins 0, 8 and 8.
                params.leftMargin = i == 0 ? 0 : interval;
                addView(dot, params);
            }
            this.count = count;
        }
        // A position outside 0 to count - 1 leaves every dot on the normal icon.
        for (int i = 0; i < count; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == position ? selectedIcon : normalIcon);
        }
    }
}

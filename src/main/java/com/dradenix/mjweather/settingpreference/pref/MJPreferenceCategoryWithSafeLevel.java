/*
 * Extends the category header with three images that mark one of three safety levels.
 * getCategoryLayout supplies its own layout, and the parent still binds the title, gap and
 * background. The subclass then sets each image's drawable level from safeLevel. setLevel stores a
 * level and triggers a rebind.
 */
package com.dradenix.mjweather.settingpreference.pref;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.widget.R;

/**
 * @Description 安全等级
 *
 */
public class MJPreferenceCategoryWithSafeLevel extends MJPreferenceCategory {

    private int safeLevel;

    public MJPreferenceCategoryWithSafeLevel(Context context) {
        this(context, null);
    }

    public MJPreferenceCategoryWithSafeLevel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MJPreferenceCategoryWithSafeLevel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // -1 matches no switch case, so until setLevel is called the images keep the levels from
        // the layout.
        safeLevel = -1;
    }

    @Override
    protected int getCategoryLayout() {
        return R.layout.mj_pref_category_with_safe_level;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        ImageView viewOne = (ImageView) view.findViewById(R.id.view_one);
        ImageView viewTwo = (ImageView) view.findViewById(R.id.view_two);
        ImageView viewThree = (ImageView) view.findViewById(R.id.view_three);
        // Both levels come from integer resources; the drawables decide how the enabled and
        // disabled looks are drawn.
        int enableValue = getContext().getResources().getInteger(R.integer.safe_value_enable);
        int unableValue = getContext().getResources().getInteger(R.integer.safe_value_unable);

        // One image gets the enabled level: for example, level 2 enables view_two and sets
        // view_one and view_three to unable. Values outside 1..3 leave all three untouched.
        switch (safeLevel) {
            case 1:
                viewOne.setImageLevel(enableValue);
                viewTwo.setImageLevel(unableValue);
                viewThree.setImageLevel(unableValue);
                break;
            case 2:
                viewOne.setImageLevel(unableValue);
                viewTwo.setImageLevel(enableValue);
                viewThree.setImageLevel(unableValue);
                break;
            case 3:
                viewOne.setImageLevel(unableValue);
                viewTwo.setImageLevel(unableValue);
                viewThree.setImageLevel(enableValue);
                break;
            default:
                break;
        }
    }

    public void setLevel(int level) {
        // The new level is drawn on the rebind that notifyChanged triggers.
        safeLevel = level;
        notifyChanged();
    }

}

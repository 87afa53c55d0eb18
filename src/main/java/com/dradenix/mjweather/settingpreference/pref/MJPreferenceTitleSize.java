/*
 * Shows a settings row with a title, an optional left icon with a trailing arrow, and a value text
 * taken from the summary. The constructor reads the leftIcon attribute from the
 * MJPreferenceWithLeftIcon styleable. onCreateView inflates mj_pref_with_title_size_layout, and
 * onBindView fills the title and the value, hiding each when it is empty. The icon and arrow are
 * set as compound drawables on the title TextView through applyLeftIcon.
 */
package com.dradenix.mjweather.settingpreference.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.dradenix.widget.R;

public class MJPreferenceTitleSize extends MJPreference {

    /**
     * Drawable id for the title's left icon; -1 until an attribute supplies one, and only positive
     * ids are drawn.
     */
    private int leftIcon;

    public MJPreferenceTitleSize(Context context) {
        this(context, null);
    }

    public MJPreferenceTitleSize(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MJPreferenceTitleSize(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        leftIcon = -1;
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MJPreferenceWithLeftIcon);
        for(int i = a.getIndexCount() - 1; i >= 0; i--) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.MJPreferenceWithLeftIcon_leftIcon) {
                // getResourceId returns 0 when the attribute is not a resource reference, and the
                // > 0 check in onBindView treats that as no icon.
                leftIcon = a.getResourceId(attr, 0);
            }
            if (attr == R.styleable.MJPreferenceWithLeftIcon_isLastItemInThisGroupWithLeftIcon) {
                a.getBoolean(attr, false);
            }
        }
        a.recycle();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
        if (null != titleTv) {
            CharSequence title = getTitle();
            if (!TextUtils.isEmpty(title)) {
                titleTv.setText(title);
                titleTv.setVisibility(View.VISIBLE);
            } else {
                titleTv.setVisibility(View.GONE);
            }
            // Without a positive id, the title keeps whatever compound drawables the layout
            // defines.
            if (leftIcon > 0) {
                applyLeftIcon(titleTv, leftIcon);
            }
        }

        TextView valueTv = (TextView) view.findViewById(R.id.tv_value);
        if (null != valueTv) {
            CharSequence summary = getSummary();
            if (!TextUtils.isEmpty(summary)) {
                valueTv.setText(summary);
                valueTv.setVisibility(View.VISIBLE);
            } else {
                // An empty summary hides the value text instead of showing an empty label.
                valueTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The superclass view is dropped; this fixed layout must provide tv_title and tv_value, or
        // the matching step is skipped.
        return inflater.inflate(R.layout.mj_pref_with_title_size_layout, parent, false);
    }

    private void applyLeftIcon(TextView textView, @DrawableRes int resourceId) {
        Drawable leftIcon = ContextCompat.getDrawable(getContext(), resourceId);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set here to a
        // square of setting_icon_size.
        leftIcon.setBounds(0, 0, (int) getResources().getDimension(R.dimen.setting_icon_size), (int) getResources().getDimension(R.dimen.setting_icon_size));
        Drawable arrow = ContextCompat.getDrawable(getContext(), R.drawable.setting_arrow);
        // The arrow's bounds use separate width and height dimensions, so it need not be square.
        arrow.setBounds(0, 0, (int) getResources().getDimension(R.dimen.setting_item_arrow_width), (int) getResources().getDimension(R.dimen.setting_item_arrow_height));
        // The icon goes in the left slot and the arrow in the right, so a row with an icon always
        // shows the arrow too.
        textView.setCompoundDrawables(leftIcon, null, arrow, null);
    }

}

/*
 * Shows a settings row with a title that carries an optional left icon and a trailing arrow, a
 * value text from the summary, and a bottom line hidden for a group's last item. Attributes are
 * read once at construction. onCreateView inflates mj_pref_with_left_icon_layout. onBindView fills
 * the views, tags the row with the preference key and keeps it in the view field for getView.
 * fullInScreen is a plain flag, set by setmIsFullInScreen and read through isFullInScreen; the
 * binding here does not use it.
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
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dradenix.widget.R;

/**
 * @Description 带左图标的选项条目
 *
 */
public class MJPreferenceWithLeftIcon extends MJPreference {

    /**
     * The last row bound by onBindView; null before the first bind.
     */
    private View view;
    /**
     * Drawable id for the title icon; -1 until an attribute supplies one.
     */
    private int leftIcon;
    /**
     * When true, the bottom line is hidden.
     */
    private boolean lastItemInGroup;
    /**是否铺满屏幕*/
    private boolean fullInScreen = false;

    public MJPreferenceWithLeftIcon(Context context) {
        this(context, null);
    }

    public MJPreferenceWithLeftIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MJPreferenceWithLeftIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        leftIcon = -1;
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MJPreferenceWithLeftIcon);
        for(int i = a.getIndexCount() - 1; i >= 0; i--) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.MJPreferenceWithLeftIcon_leftIcon) {
                leftIcon = a.getResourceId(attr, 0);
            }
            if (attr == R.styleable.MJPreferenceWithLeftIcon_isLastItemInThisGroupWithLeftIcon) {
                lastItemInGroup = a.getBoolean(attr, false);
            }
        }
        a.recycle();
    }

    @Nullable
    public View getView(){
        // Returns null until the row has been bound once.
        return this.view;
    }

    public boolean isFullInScreen() {
        return fullInScreen;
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
            // Only positive ids are drawn; both the -1 default and the 0 from getResourceId mean
            // no icon.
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
                // An empty summary hides the value text.
                valueTv.setVisibility(View.GONE);
            }
        }

        View bottomView = view.findViewById(R.id.view_bottom_line);
        // view_bottom_line is used without a null check, so the layout must contain it.
        bottomView.setVisibility(lastItemInGroup ? View.GONE : View.VISIBLE);
        // Tagging with the key lets code that holds the row view tell which preference it belongs
        // to.
        view.setTag(getKey());
        // Stored after binding, so getView returns a fully populated row.
        this.view = view;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.mj_pref_with_left_icon_layout, parent, false);
    }

    private void applyLeftIcon(TextView textView, @DrawableRes int resourceId) {
        Drawable leftIcon = ContextCompat.getDrawable(getContext(), resourceId);
        // setCompoundDrawables uses the drawable's current bounds, so the icon is sized here to a
        // square of setting_icon_size.
        leftIcon.setBounds(0, 0, (int) getResources().getDimension(R.dimen.setting_icon_size), (int) getResources().getDimension(R.dimen.setting_icon_size));
        Drawable arrow = ContextCompat.getDrawable(getContext(), R.drawable.setting_arrow);
        // The arrow is a square of the x13 dimension.
        arrow.setBounds(0, 0, (int) getResources().getDimension(R.dimen.x13), (int) getResources().getDimension(R.dimen.x13));
        // The icon goes in the left slot and the arrow in the right, so the arrow appears only
        // when there is an icon.
        textView.setCompoundDrawables(leftIcon, null, arrow, null);
    }

    public void setmIsFullInScreen(boolean fullInScreen) {
        // Only stored; nothing in this class reads it except isFullInScreen.
        this.fullInScreen = fullInScreen;
    }
}

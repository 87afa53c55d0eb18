/*
 * Shows a settings row with a title, an icon image, a value text and a bottom line; a click
 * listener on the icon can clear the value. The text shown comes from the value field when that is
 * non-empty and from the summary otherwise. onBindView stores the title, icon and value views in
 * fields, so getImageView and setImageIcon act on the last bound row. setValue updates the text
 * and the icon's visibility together and then rebinds.
 */
package com.dradenix.mjweather.settingpreference.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.widget.R;

/**
 * @Description 带有清理图标和值的项目
 *
 */
public class MJPreferenceWithClearIcon extends MJPreference {

    /**
     * Resource id set on the icon image; -1 until an attribute supplies one, and only positive ids
     * are applied.
     */
    private int leftIcon;
    /**
     * Never null: set to "" at construction and whenever setValue gets empty input.
     */
    private String value;
    private boolean lastItemInGroup;
    /**
     * This and the other view fields are assigned only in onBindView, so they are null before the
     * first bind.
     */
    private ImageView iconView;
    /**
     * Stored until bind and attached to the icon there.
     */
    private View.OnClickListener clearClickListener;
    private TextView titleView;
    private TextView valueView;

    public MJPreferenceWithClearIcon(Context context) {
        this(context, null);
    }

    public MJPreferenceWithClearIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MJPreferenceWithClearIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        leftIcon = -1;
        value = "";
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

    public ImageView getImageView() {
        // Null before the first bind; afterwards the icon of the last bound row.
        return iconView;
    }

    public CharSequence getValue() {
        return value;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        titleView = (TextView) view.findViewById(R.id.tv_title);
        iconView = (ImageView) view.findViewById(R.id.iv_icon);
        valueView = (TextView) view.findViewById(R.id.tv_value);

        if (null != titleView) {
            CharSequence title = getTitle();
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
            if (leftIcon > 0) {
                // Applied inside the title block, so a layout without tv_title leaves the icon
                // image unset.
                iconView.setImageResource(leftIcon);
            }
        }

        if (null != valueView) {
            // Example: a value of "12 MB" is shown as is; an empty value falls back to the
            // summary, and if that is also empty the text is hidden.
            CharSequence text = value;
            if (TextUtils.isEmpty(text)) {
                text = getSummary();
            }
            if (!TextUtils.isEmpty(text)) {
                valueView.setText(text);
                valueView.setVisibility(View.VISIBLE);
            } else {
                valueView.setVisibility(View.GONE);
            }
        }

        // The listener is attached only during bind, so one set after the row is bound takes
        // effect on the next bind.
        if (null != iconView && null != clearClickListener) {
            iconView.setOnClickListener(clearClickListener);
        }

        View bottomView = view.findViewById(R.id.view_bottom_line);
        // The last item of a group hides its bottom line.
        bottomView.setVisibility(lastItemInGroup ? View.GONE : View.VISIBLE);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.mj_pref_with_clear_icon_layout, parent, false);
    }

    public void setImageIcon(int iconId) {
        // Needs a prior bind, since iconView is null until onBindView runs.
        iconView.setImageResource(iconId);
    }

    public void setOnClearClickListener(View.OnClickListener clickListener) {
        clearClickListener = clickListener;
    }

    public void setValue(String valueStr) {
        // The icon is shown only while there is a value to clear; before the first bind, only the
        // stored value changes.
        if (!TextUtils.isEmpty(valueStr)) {
            if (null != iconView) {
                iconView.setVisibility(View.VISIBLE);
            }
            value = valueStr;
        } else {
            if (null != iconView) {
                iconView.setVisibility(View.GONE);
            }
            value = "";
        }
        // The rebind shows the new value, or the summary when the value is empty.
        notifyChanged();
    }
}

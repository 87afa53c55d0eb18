/*
 * Each setter stores its field and calls notifyChanged, so the list rebinds the row. onBindView
 * then chooses between the image view and the value text in the layout made by onCreateView.
 */
package com.dradenix.mjweather.settingpreference.pref;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.dradenix.widget.R;

/**
 * A settings row showing a value on its right: a text (falling back to the summary) or, once an
 * image is given, that image.
 */
public class MJPreferenceWithValue extends MJPreference {

    /**
     * Never null, because setValue turns null into an empty string.
     */
    private CharSequence value = "";
    /**
     * 0 means no colour was set, and the text keeps the layout's colour.
     */
    private int valueColorRes;
    private int defImageRes;
    private Bitmap image;

    public MJPreferenceWithValue(Context context) {
        this(context, null);
    }

    public MJPreferenceWithValue(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MJPreferenceWithValue(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CharSequence getValue() {
        return value;
    }

    public void setValue(CharSequence value) {
        this.value = value == null ? "" : value;
        notifyChanged();
    }

    public void setValuetextColor(@ColorRes int colorRes) {
        valueColorRes = colorRes;
        notifyChanged();
    }

    /** The image shown until setImageBitmap gives one. */
    public void setDefImageRes(@DrawableRes int resId) {
        defImageRes = resId;
        notifyChanged();
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        notifyChanged();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        // super.onCreateView is still called, but its view is dropped for this layout, which must
        // hold tv_title, tv_value and iv_value_image.
        return LayoutInflater.from(getContext()).inflate(R.layout.mj_pref_with_value_layout, parent, false);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ((TextView) view.findViewById(R.id.tv_title)).setText(getTitle());
        TextView valueView = view.findViewById(R.id.tv_value);
        ImageView imageView = view.findViewById(R.id.iv_value_image);
        // A bitmap wins over the default resource. With either one, the value text is hidden and
        // no colour is applied, even if a value was set.
        if (image != null || defImageRes != 0) {
            if (image != null) {
                imageView.setImageBitmap(image);
            } else {
                imageView.setImageResource(defImageRes);
            }
            imageView.setVisibility(View.VISIBLE);
            valueView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.GONE);
        // Example: value "" with summary "Not set" shows "Not set"; if both are empty, the text
        // view is hidden.
        CharSequence text = TextUtils.isEmpty(value) ? getSummary() : value;
        valueView.setText(text);
        valueView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        if (valueColorRes != 0) {
            valueView.setTextColor(ContextCompat.getColor(getContext(), valueColorRes));
        }
    }
}

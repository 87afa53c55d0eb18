/*
 * Renders a settings-group header row with a title, a background block and a gap strip, each shown
 * or hidden from stored flags. The constructor sets defaults and then reads the withGap XML
 * attribute. onCreateView inflates whatever getCategoryLayout returns, so subclasses can swap the
 * layout without touching creation. onBindView fills the title and applies both flags, and
 * setThisCategoryGone changes one flag and asks for a rebind.
 */
package com.dradenix.mjweather.settingpreference.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.PreferenceCategory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.dradenix.widget.R;

/**
 * @Description 带间隔的类别项
 *
 */
public class MJPreferenceCategory extends PreferenceCategory {

    /**
     * Controls view_group_gap; stays true unless the XML attribute sets it false.
     */
    private boolean withGap;
    /**
     * When true, pref_back is hidden on every bind.
     */
    private boolean thisCategoryGone;

    public MJPreferenceCategory(Context context) {
        this(context, null);
    }

    public MJPreferenceCategory(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MJPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Defaults are set before readAttributes, so a missing attribute leaves withGap true.
        withGap = true;
        thisCategoryGone = false;
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MJPreferenceCategory);
        int count = a.getIndexCount();
        // Only attributes present in XML are visited, each once, so the loop direction does not
        // change the result.
        for (int i = count - 1; i >= 0; i--) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.MJPreferenceCategory_withGap) {
                withGap = a.getBoolean(attr, true);
            }
        }
        a.recycle();
    }

    @LayoutRes
    protected int getCategoryLayout() {
        // Subclasses override this to inflate a different layout through the same onCreateView.
        return R.layout.mj_pref_category;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        TextView textView = (TextView) view.findViewById(R.id.tv_category);
        if (null != textView) {
            CharSequence title = getTitle();
            if (!TextUtils.isEmpty(title)) {
                textView.setText(title);
                textView.setVisibility(View.VISIBLE);
            } else {
                // A null or empty title collapses the text view instead of leaving a blank line.
                textView.setVisibility(View.GONE);
            }
        }
        View gapView = view.findViewById(R.id.view_group_gap);
        LinearLayout preBack = (LinearLayout) view.findViewById(R.id.pref_back);
        // pref_back may be absent from the layout; both branches set visibility explicitly, so a
        // reused view never keeps an earlier state.
        if (thisCategoryGone && null != preBack) {
            preBack.setVisibility(View.GONE);
        } else if (null != preBack) {
            preBack.setVisibility(View.VISIBLE);
        }
        // view_group_gap is used without a null check, so every layout returned by
        // getCategoryLayout must contain it.
        gapView.setVisibility(withGap ? View.VISIBLE : View.GONE);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The view built by the superclass is dropped; the row comes from getCategoryLayout.
        super.onCreateView(parent);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(getCategoryLayout(), parent, false);
    }

    public void setThisCategoryGone(boolean bool) {
        thisCategoryGone = bool;
        // notifyChanged makes the host refresh the row, so onBindView applies the new flag.
        notifyChanged();
    }
}

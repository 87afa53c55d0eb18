/*
 * Shows a third-party account row: a title with an optional left icon, a status label styled by
 * whether an account is bound, and a bottom line. The leftIcon and
 * isLastItemInThisGroupWithLeftIcon attributes are read at construction. onCreateView inflates
 * mj_pref_with_bind_third_layout, and onBindView applies the title, the summary and the bind
 * status. Taps on the status label go to the ISocialActionItem given to setiSocialActionItem,
 * looked up at tap time. setBackgroundAndColor only stores the status, so the label's look changes
 * on the next bind.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.dradenix.tool.DeviceTool;
import com.dradenix.widget.R;

public class MJPreferenceWithBindThird extends MJPreference {

    /**
     * Drawable id for the title icon; -1 until set, and only positive ids are drawn.
     */
    private int leftIcon;
    /**
     * When true, the bottom line's margins are zeroed on bind.
     */
    private boolean lastItemInGroup;
    /**
     * Receives taps on the status label; may stay null, in which case taps do nothing.
     */
    private ISocialActionItem socialActionItem;
    /**
     * onBindView treats only 0 as bound; any other value gets the not-bound style.
     */
    private int bindStatus = 1;   //0:绑定了账号 1：未绑定账号

    public MJPreferenceWithBindThird(Context context) {
        this(context, null);
    }

    public MJPreferenceWithBindThird(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MJPreferenceWithBindThird(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        leftIcon = -1;
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MJPreferenceWithLeftIcon);
        for(int i = a.getIndexCount() - 1; i >= 0; i--) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.MJPreferenceWithLeftIcon_leftIcon) {
                // getResourceId gives 0 for a non-resource value, which the > 0 check skips.
                leftIcon = a.getResourceId(attr, 0);
            }
            if (attr == R.styleable.MJPreferenceWithLeftIcon_isLastItemInThisGroupWithLeftIcon) {
                lastItemInGroup = a.getBoolean(attr, false);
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
            // Without a positive id, the title keeps the compound drawables from the layout.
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
                // Bound state: bound background, secondary text colour and a 10dp square icon on
                // the left of the text.
                if (bindStatus == 0) {
                    valueTv.setBackgroundResource(R.drawable.mj_pref_third_account_hasbind_bg);
                    valueTv.setTextColor(DeviceTool.getColorById(R.color.setting_color_second));
                    Drawable bindDrawable = ContextCompat.getDrawable(getContext(), R.drawable.third_bind_icon);
                    // A null drawable just leaves the label without an icon.
                    if (bindDrawable != null) {
                        bindDrawable.setBounds(0, 0, DeviceTool.dp2px(10.0F), DeviceTool.dp2px(10.0F));
                        valueTv.setCompoundDrawables(bindDrawable, null, null, null);
                    }
                } else {
                    valueTv.setBackgroundResource(R.drawable.mj_pref_third_account_notbind_bg);
                    valueTv.setTextColor(DeviceTool.getColorById(R.color.primary_color));
                    // Clears the icon, so a view bound earlier in the bound state does not keep
                    // it.
                    valueTv.setCompoundDrawables(null, null, null, null);
                }
            } else {
                // With no summary the label is hidden, but the click listener below is still
                // attached.
                valueTv.setVisibility(View.GONE);
            }
            // A new listener is attached on each bind and reads socialActionItem when tapped, so
            // an item set after binding still gets the clicks.
            valueTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (socialActionItem != null) {
                        socialActionItem.preformClick(view);
                    }
                }
            });
        }
        final View bottomline = view.findViewById(R.id.view_bottom_line);
        if (lastItemInGroup) {
            // The cast needs the bottom line's parent to be a LinearLayout; when lastItemInGroup
            // is false, the layout's margins are left as they are.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomline.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            bottomline.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.mj_pref_with_bind_third_layout, parent, false);
    }

    private void applyLeftIcon(TextView textView, @DrawableRes int resourceId) {
        Drawable leftIcon = ContextCompat.getDrawable(getContext(), resourceId);
        // The left icon is a 33dp square, and unlike the other left-icon rows no arrow is added.
        leftIcon.setBounds(0, 0, DeviceTool.dp2px(33.0F), DeviceTool.dp2px(33.0F));
        textView.setCompoundDrawables(leftIcon, null, null, null);
    }

    public void setBackgroundAndColor(int status) {
        this.bindStatus = status;
    }

    public void setiSocialActionItem(ISocialActionItem item) {
        this.socialActionItem = item;
    }

    /**
     * A separate type from MJPreferenceWithBindSocial.ISocialActionItem; only the click callback
     * is needed here.
     */
    public interface ISocialActionItem {
        void preformClick(View view);
    }

}

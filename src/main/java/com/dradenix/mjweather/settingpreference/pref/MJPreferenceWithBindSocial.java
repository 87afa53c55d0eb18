/*
 * Builds a row of social account buttons in code and routes each tap to the item behind it.
 * onCreateView assembles a fixed-height FrameLayout holding a horizontal container, tagged
 * "TAG_CONTAINER", and a divider at the bottom. onBindView finds the container by that tag, clears
 * it and adds one button per entry in socialItems. Each button carries its item as its tag, and
 * the shared onClick reads that tag to call preformClick. setSocialList replaces the list and
 * triggers a rebind.
 */
package com.dradenix.mjweather.settingpreference.pref;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.dradenix.tool.Utils;
import com.dradenix.widget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 第三方信息绑定
 *
 */
public class MJPreferenceWithBindSocial extends MJPreference implements View.OnClickListener {

    /**
     * Items to render, in display order; starts empty, so a bind before setSocialList shows no
     * buttons.
     */
    private List<ISocialActionItem> socialItems;

    public MJPreferenceWithBindSocial(Context context) {
        this(context, null);
    }

    public MJPreferenceWithBindSocial(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MJPreferenceWithBindSocial(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.socialItems = new ArrayList<>();
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // The container is made in code without an id, so it is found by its tag.
        LinearLayout container = (LinearLayout) view.findViewWithTag("TAG_CONTAINER");
        // Clearing first keeps repeated binds, such as after setSocialList, from stacking
        // duplicate buttons.
        container.removeAllViews();

        for (ISocialActionItem socialItem : socialItems) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // With MATCH_PARENT widths and equal weights, the row splits evenly: with three items,
            // each gets a third of the width.
            params.weight = 1f;
            container.addView(createSocialButton(socialItem), params);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Views whose tag is not an item are ignored.
        if (tag instanceof ISocialActionItem) {
            ((ISocialActionItem) tag).preformClick(v);
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        FrameLayout rootLayout = new FrameLayout(parent.getContext());
        rootLayout.setBackgroundColor(Utils.getColor(R.color.mj_item_normal));
        // Height is fixed to the _55dp dimension, and the width fills the parent.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen._55dp)));

        LinearLayout contentLayout = new LinearLayout(parent.getContext());
        contentLayout.setGravity(Gravity.CENTER_VERTICAL |Gravity.CENTER_HORIZONTAL);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setTag("TAG_CONTAINER");
        rootLayout.addView(contentLayout);

        // Added after the container so it draws on top of it, pinned to the bottom by its gravity.
        rootLayout.addView(createDivider());
        return rootLayout;
    }

    private View createDivider() {
        View divider = new View(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.setting_divider_height));
        params.gravity = Gravity.BOTTOM;
        divider.setBackgroundColor(Utils.getColor(R.color.setting_item_divider_color));
        divider.setLayoutParams(params);
        return divider;
    }

    private View createSocialButton(ISocialActionItem item) {
        LinearLayout itemLayout = new LinearLayout(getContext());
        itemLayout.setGravity(Gravity.CENTER);
        int width = (int) getResources().getDimension(R.dimen._40dp);
        // Each button is a square of the _40dp dimension, centred in a wrapper that takes the
        // weighted share of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(params);
        itemLayout.addView(textView);
        textView.setOnClickListener(this);
        // The tag is how onClick maps a tapped button back to its item.
        textView.setTag(item);
        int icon = item.getIcon();
        // A non-positive icon id leaves the button without a background.
        if (icon > 0) {
            textView.setBackgroundResource(icon);
        }
        return itemLayout;
    }

    public void setSocialList(List<ISocialActionItem> list) {
        // The list reference is stored as given, so later changes to it appear on the next bind.
        socialItems = list;
        notifyChanged();
    }


    /**
     * Contract for one button: preformClick receives the tapped view, and getIcon supplies the
     * background drawable.
     */
    public interface ISocialActionItem {
        void preformClick(View view);
        @DrawableRes int getIcon();
    }

    /**
     * Base item that only stores the icon id; subclasses supply preformClick.
     */
    public abstract static class AbsSocialActionItem implements ISocialActionItem {

        @DrawableRes private int icon;

        public AbsSocialActionItem(int icon) {
            this.icon = icon;
        }

        @Override
        public int getIcon() {
            return icon;
        }
    }
}

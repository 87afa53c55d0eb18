package com.dradenix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dradenix.warn.alert.widget.WarnFooterView;

/**
 * The footer of the app's lists: loading (1), failed (2), load more (3), no more (4), network
 * failure (5), as WarnFooterView shows them, with a height of its own when asked.
 */
public class FooterView extends WarnFooterView {

    public FooterView(Context context) {
        super(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Height of the footer in pixels. */
    public void setFooterHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        setLayoutParams(params);
    }
}

/*
 * One window can be reused: each show call removes the old words and builds a new row from the
 * given texts. Each word's click handler holds the item from the show call that built it, so the
 * listener gets the comment that was shown with the tapped word. The window's background is
 * transparent, and the colour goes on the row itself.
 */
package com.dradenix.mjweather.ipc.view.liveviewcomment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradenix.tool.DeviceTool;

/**
 * The small menu over a comment (reply, copy, delete...): a row of words above the anchor; a tap
 * closes it and hands the word and the comment to the listener.
 */
public class MenuPopWindow<T> extends PopupWindow {

    public interface OnMenuItemClickListener<T> {
        void onMenuItemClick(String text, T item);
    }

    private final Context mContext;
    private final LinearLayout mContainer;
    private OnMenuItemClickListener<T> mListener;

    public MenuPopWindow(Context context) {
        super(context);
        mContext = context;
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        setContentView(mContainer);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent drawable, so only the row's own colour is seen.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener<T> listener) {
        mListener = listener;
    }

    public void show(View anchor, String text, T item) {
        show(anchor, new String[]{text}, item);
    }

    public void show(View anchor, String[] texts, T item) {
        show(anchor, texts, item, 0);
    }

    /** backgroundColorRes 0 keeps the default dark background. */
    public void show(View anchor, String[] texts, final T item, int backgroundColorRes) {
        mContainer.removeAllViews();
        // The default is an ARGB int: dark grey with alpha E6, about 90% opaque.
        int background = backgroundColorRes == 0 ? 0xE6323232 : ContextCompat.getColor(mContext, backgroundColorRes);
        mContainer.setBackgroundColor(background);
        int padding = DeviceTool.dp2px(12f);
        for (final String text : texts) {
            TextView view = new TextView(mContext);
            view.setText(text);
            view.setTextColor(Color.WHITE);
            view.setTextSize(14);
            view.setPadding(padding, padding / 2, padding, padding / 2);
            view.setOnClickListener(v -> {
                // The menu closes before the listener runs.
                dismiss();
                if (mListener != null) {
                    mListener.onMenuItemClick(text, item);
                }
            });
            mContainer.addView(view);
        }
        // Measures with no limits, so the row's size is known before it is shown; the position
        // below needs it.
        mContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Centres the row over the anchor: with an anchor at x 100 that is 300 px wide and a row
        // 200 px wide, x = 100 + 50 = 150. With an anchor top at 500 and a row 80 px tall, y =
        // 420, so the row's bottom sits on the anchor's top.
        int x = location[0] + (anchor.getWidth() - mContainer.getMeasuredWidth()) / 2;
        int y = location[1] - mContainer.getMeasuredHeight();
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}

/*
 * Draws a picture that fills the whole frame, with a row of tags laid over its lower left corner.
 * The picture view is public so callers can load an image into it. addLabels rebuilds the tag row
 * each time it is called.
 */
package com.dradenix.newliveview.detail;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A picture with its tags laid over its lower left corner.
 */
public class LableView extends FrameLayout {
    public final ImageView imageView;
    private final LinearLayout labelRow;

    public LableView(Context context) {
        this(context, null);
    }

    public LableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The picture is added before the tag row, so the row draws on top of it.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        labelRow = new LinearLayout(context);
        labelRow.setOrientation(LinearLayout.HORIZONTAL);
        // The row wraps its content and is pinned to the bottom start corner, so tags grow
        // rightward from the lower left.
        addView(labelRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }

    /** Shows the tags, replacing those shown before. */
    public void addLabels(List<String> labels) {
        // Old tags are dropped first, so calling this twice shows only the second list, and an
        // empty list leaves no tags.
        labelRow.removeAllViews();
        // 4dp converted to pixels; for example, at density 2.5 this gives round(10.0) = 10 px,
        // with 5 px vertical padding.
        int pad = Math.round(4 * getResources().getDisplayMetrics().density);
        for (String label : labels) {
            TextView tag = new TextView(getContext());
            tag.setText(label);
            tag.setTextColor(Color.WHITE);
            // Semi-transparent black (alpha 0x66) keeps white text readable over any picture.
            tag.setBackgroundColor(0x66000000);
            tag.setPadding(pad, pad / 2, pad, pad / 2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // There is no right margin, so the gap between two tags is the next tag's left margin.
            params.setMargins(pad, pad, 0, pad);
            labelRow.addView(tag, params);
        }
    }
}

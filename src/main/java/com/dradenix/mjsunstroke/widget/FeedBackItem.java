/*
 * Selectable feedback row whose label follows the selected state and whose icon is shown only
 * while selected.
 */
package com.dradenix.mjsunstroke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradenix.mjsunstroke.R;

public class FeedBackItem extends ConstraintLayout {
    private TextView label;
    private ImageView icon;

    @Override
    protected void onFinishInflate() {
        // Children are looked up after inflation. setText and setSelected depend on these lookups,
        // so the item must be inflated from a layout holding both ids.
        super.onFinishInflate();
        icon = findViewById(R.id.sunstorke_item_image);
        label = findViewById(R.id.sunstorke_item_text);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Passing the state to the label lets its text styling follow the selection.
        label.setSelected(selected);
        if (selected) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    public void setText(@StringRes int stringRes) {
        label.setText(stringRes);
    }

    public FeedBackItem(Context context) {
        super(context);
    }

    public FeedBackItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedBackItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

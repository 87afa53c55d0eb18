/*
 * Builds its whole layout in code: a title, a vertical list of check boxes and a confirm text.
 * setItems makes one box per Menu and keeps the same Menu objects; each box writes its state
 * straight into its Menu's checked flag, so confirm reads the flags, not the views. The setters
 * return the window so they can be chained before it is shown. The listener hears isShowing(true)
 * from showWindowCenterHorizontal and isShowing(false) from the dismiss listener, which also runs
 * when confirm closes the window.
 */
package com.dradenix.mjweather.ipc.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import java.util.ArrayList;
import java.util.List;

/**
 * A pop-up with a title, a list of options to tick and a confirm button; the confirm button hands
 * the ticked options to the listener.
 */
public class MultiCheckPopupWindow extends PopupWindow {

    public interface PopWindowActionListener {
        void isShowing(boolean show);

        void onConfirmButtonClick(ArrayList<Menu> menus);
    }

    /** One option: its id and its name. */
    public class Menu {
        /**
         * Menu is an inner, non-static class, so a new option is made from a window instance, as
         * window.new Menu().
         */
        public long optionId;
        public String name;
        /**
         * Package-private: outside this package an option starts unchecked. The box's listener
         * keeps the flag in step with the box.
         */
        boolean checked;
    }

    private final Context context;
    private final LinearLayout root;
    private final TextView titleView;
    private final LinearLayout itemsLayout;
    /**
     * Holds the caller's Menu objects themselves, so ticking a box changes the caller's objects
     * too.
     */
    private final List<Menu> items = new ArrayList<>();
    private PopWindowActionListener listener;

    public MultiCheckPopupWindow(Context context) {
        super(context);
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The same 12 dp serves as padding of the root and of the confirm text.
        int padding = dp(12);
        root.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        root.addView(titleView);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(itemsLayout);
        TextView confirm = new TextView(context);
        confirm.setText(android.R.string.ok);
        confirm.setGravity(Gravity.CENTER);
        confirm.setPadding(padding, padding, padding, padding);
        confirm.setOnClickListener(v -> confirm());
        root.addView(confirm);
        setContentView(root);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Runs on every way the window closes, so isShowing(false) is not tied to the confirm
        // button.
        setOnDismissListener(() -> {
            if (listener != null) {
                listener.isShowing(false);
            }
        });
    }

    /**
     * Truncates to whole pixels: 12 dp at density 2.75 gives 33 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public MultiCheckPopupWindow setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * Width in pixels; without this call the window wraps its content.
     */
    public MultiCheckPopupWindow setCustomWidth(int width) {
        setWidth(width);
        return this;
    }

    /**
     * Colours the root layout, not the window's own background drawable.
     */
    public MultiCheckPopupWindow setBackgroundDrawable(@DrawableRes int resId) {
        root.setBackgroundResource(resId);
        return this;
    }

    public MultiCheckPopupWindow setCustomAnimationStyle(int style) {
        setAnimationStyle(style);
        return this;
    }

    public MultiCheckPopupWindow setPopWindowActionListener(PopWindowActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Replaces the earlier options and boxes; each box starts from its Menu's checked flag.
     */
    public void setItems(ArrayList<Menu> menus) {
        items.clear();
        items.addAll(menus);
        itemsLayout.removeAllViews();
        for (Menu menu : menus) {
            CheckBox box = new CheckBox(context);
            box.setText(menu.name);
            box.setChecked(menu.checked);
            // Each box holds its own Menu, so the flag it writes belongs to that option alone.
            box.setOnCheckedChangeListener((button, checked) -> menu.checked = checked);
            itemsLayout.addView(box);
        }
    }

    /** Shows the pop-up centred, yOffset below the anchor's top edge. */
    public void showWindowCenterHorizontal(View anchor, int yOffset) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // With an anchor top at 300 px and yOffset 50, the window's top lands at 350; x is 0
        // because CENTER_HORIZONTAL does the centring.
        showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + yOffset);
        if (listener != null) {
            listener.isShowing(true);
        }
    }

    private void confirm() {
        ArrayList<Menu> checked = new ArrayList<>();
        for (Menu menu : items) {
            if (menu.checked) {
                checked.add(menu);
            }
        }
        // With nothing ticked the tap does nothing: the window stays open and no callback runs.
        if (checked.isEmpty()) {
            return;
        }
        // The window closes before the ticked options are handed on.
        dismiss();
        if (listener != null) {
            listener.onConfirmButtonClick(checked);
        }
    }
}

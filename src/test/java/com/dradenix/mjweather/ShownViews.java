package com.dradenix.mjweather;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.viewcontrol.CardType;

import java.util.function.Predicate;

/** What a screen of the weather page shows, for the tests of this package. */
final class ShownViews {

    private ShownViews() {
    }

    /** Some visible view under visible parents, the view itself included, matches. */
    static boolean any(View view, Predicate<View> match) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (match.test(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (any(((ViewGroup) view).getChildAt(i), match)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Some shown TextView's text contains text. */
    static boolean text(View view, String text) {
        return any(view, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    /** The view is shown and some part of it, with width and height, lies on the screen. */
    static boolean onScreen(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        Rect rect = new Rect();
        return view.getGlobalVisibleRect(rect) && !rect.isEmpty();
    }

    /** Some TextView whose text contains text lies on the screen. */
    static boolean textOnScreen(View view, String text) {
        return any(view, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text) && onScreen(v));
    }

    /** The text view lies whole on the screen: as tall as its text's lines and cut by no parent. */
    static boolean whole(TextView view) {
        Rect rect = new Rect();
        return onScreen(view) && view.getGlobalVisibleRect(rect) && rect.height() == view.getHeight()
                && view.getHeight() >= view.getLayout().getHeight() + view.getTotalPaddingTop() + view.getTotalPaddingBottom();
    }

    /** The position of the last card of this type in a weather page's list, or -1. */
    static int card(ListView list, CardType type) {
        int found = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == type.ordinal()) {
                found = i;
            }
        }
        return found;
    }
}

/*
 * getInstance lazily makes one shared instance, without locking. onTouchEvent takes only down and
 * up events: findLink looks for a clickable span under the finger, and with none there the up
 * event goes to the nearest clickable ancestor instead.
 */
package com.dradenix.mjweather.ipc.view.liveviewcomment;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * Movement method of a comment's text: a tap on a link in it (a mentioned user) clicks that link;
 * a tap anywhere else goes to the comment row around the text, which opens the reply menu.
 */
public class CommentLinkMovementMethod extends LinkMovementMethod {

    private static CommentLinkMovementMethod sInstance;

    public static CommentLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new CommentLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Moves, cancels and other actions return false and are left to the view.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        ClickableSpan link = findLink(widget, buffer, event);
        if (link != null) {
            // The link is clicked only on the up event; the down is consumed too, so the up that
            // follows is delivered.
            if (action == MotionEvent.ACTION_UP) {
                link.onClick(widget);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            // Walks up until the first clickable ancestor and clicks it; with none, the tap is
            // still consumed and does nothing.
            ViewParent parent = widget.getParent();
            while (parent instanceof View) {
                View view = (View) parent;
                if (view.isClickable()) {
                    view.performClick();
                    break;
                }
                parent = view.getParent();
            }
        }
        return true;
    }

    private ClickableSpan findLink(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Turns touch coordinates into text-layout coordinates: a touch at x 50 with 10 px of left
        // padding and no scroll gives 40.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        // A zero-length range returns the spans covering that offset; when several overlap, the
        // first one returned wins.
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        return links.length > 0 ? links[0] : null;
    }
}

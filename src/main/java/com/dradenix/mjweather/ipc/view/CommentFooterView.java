/*
 * Builds a centred horizontal row in code: a small spinner, the status text and an empty square
 * view used as an arrow. Callers first give the five texts through the setters, then call
 * refreshStatus with one of the status constants to show the matching text. refreshStatus changes
 * only the text, so the spinner and the arrow are shown or hidden on their own through
 * showLoadingProgress and showArrow.
 */
package com.dradenix.mjweather.ipc.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * The footer of a comment list: loading (1), failed (2), more to load (3), no more (4), failed
 * for want of network (5), each with its own text.
 */
public class CommentFooterView extends LinearLayout {

    public static final int LOADING = 1;
    public static final int FAIL = 2;
    public static final int DONE = 3;
    public static final int NO_MORE = 4;
    public static final int FAIL_NET = 5;

    private final ProgressBar progress;
    private final TextView text;
    private final View arrow;
    /**
     * Every text starts empty, so a status whose text was never set shows a blank line, not
     * "null".
     */
    private String loadingText = "";
    private String doneText = "";
    private String noMoreText = "";
    private String failText = "";
    private String failTextByNet = "";

    public CommentFooterView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        // 16 dp turned into pixels by the screen density; on a density 2.0 screen this gives 32
        // px. The spinner and the arrow share this square size.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        addView(progress, new LayoutParams(size, size));
        text = new TextView(context);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        arrow = new View(context);
        addView(arrow, new LayoutParams(size, size));
        // The arrow starts hidden, while the spinner starts visible.
        arrow.setVisibility(GONE);
    }

    /**
     * The text fields are read at call time, so a setter called afterwards shows only after the
     * next refreshStatus.
     */
    public void refreshStatus(int status) {
        switch (status) {
            case LOADING:
                text.setText(loadingText);
                break;
            case FAIL:
                text.setText(failText);
                break;
            case DONE:
                text.setText(doneText);
                break;
            case NO_MORE:
                text.setText(noMoreText);
                break;
            case FAIL_NET:
                text.setText(failTextByNet);
                break;
            // Any other value leaves the current text as it is.
            default:
                break;
        }
    }

    public void showLoadingProgress(boolean show) {
        progress.setVisibility(show ? VISIBLE : GONE);
    }

    public void showArrow(boolean show) {
        arrow.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Sets a floor on the height, not a fixed height; taller content still grows the footer.
     */
    public void setFooterViewHeight(int heightDp) {
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, getResources().getDisplayMetrics()));
    }

    /**
     * Takes a colour resource id, not a colour int; it is resolved through the view's context.
     */
    public void setTextColor(@ColorRes int colorRes) {
        text.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    public void setDoneText(String doneText) {
        this.doneText = doneText;
    }

    public void setNoMoreText(String noMoreText) {
        this.noMoreText = noMoreText;
    }

    public void setFailText(String failText) {
        this.failText = failText;
    }

    public void setFailTextByNet(String failTextByNet) {
        this.failTextByNet = failTextByNet;
    }
}

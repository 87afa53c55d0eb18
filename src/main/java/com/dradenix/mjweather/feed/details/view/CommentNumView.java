/*
 * Shows a comment icon with a small white count badge pinned to its top-end corner. setCommentNum
 * is the single path that stores the count and updates the badge's text and visibility, and the
 * add and remove helpers step the count by one through it, so they all clamp and cap the same way.
 */
package com.dradenix.mjweather.feed.details.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjweather.feed.R;

/** The comment icon of the bottom bar with the article's comment count; no count shows at 0. */
public class CommentNumView extends FrameLayout {

    private final TextView numView;
    private int commentNum;

    public CommentNumView(Context context) {
        this(context, null);
    }

    public CommentNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.feed_comment_num_icon);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        numView = new TextView(context);
        numView.setTextSize(10);
        numView.setTextColor(0xFFFFFFFF);
        numView.setBackgroundResource(R.drawable.feed_comment_num_bg);
        addView(numView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Starting at zero keeps the badge hidden until a real count arrives.
        setCommentNum(0);
    }

    public void setCommentNum(int num) {
        // Negative input clamps to 0, so a remove at 0 stays at 0 instead of reaching -1.
        commentNum = Math.max(num, 0);
        // The stored value is not capped, only its text: setting 1500 shows "999+", and a later
        // remove gives 1499, still shown as "999+".
        numView.setText(commentNum > 999 ? "999+" : String.valueOf(commentNum));
        // GONE rather than INVISIBLE, so a zero count leaves the icon alone in the frame.
        numView.setVisibility(commentNum > 0 ? VISIBLE : GONE);
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void refreshCommentNumAdd() {
        setCommentNum(commentNum + 1);
    }

    public void refreshCommentNumRemove() {
        setCommentNum(commentNum - 1);
    }
}

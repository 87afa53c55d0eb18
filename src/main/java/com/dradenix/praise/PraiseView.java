package com.dradenix.praise;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.widget.R;

/**
 * The praise button of an article: a thumb icon and the praise count. Once praised, the icon is
 * shown selected and isPraised stays true.
 */
public class PraiseView extends LinearLayout {

    private static final int COLOR_NORMAL = 0xFF999999;
    private static final int COLOR_PRAISED = 0xFFFF6A3D;

    private final ImageView mIcon;
    private final TextView mNum;
    private boolean mPraised;

    public PraiseView(Context context) {
        this(context, null);
    }

    public PraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mIcon = new ImageView(context);
        mIcon.setImageResource(R.drawable.praise_view_icon);
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mNum = new TextView(context);
        mNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mNum.setTextColor(COLOR_NORMAL);
        LayoutParams numParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        numParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        addView(mNum, numParams);
    }

    public boolean isPraised() {
        return mPraised;
    }

    /** Marks the content as praised by the user. */
    public void praise() {
        mPraised = true;
        mIcon.setSelected(true);
        mNum.setTextColor(COLOR_PRAISED);
    }

    /** Shows the count, in the praised colour when highlight is true. */
    public void setPraiseNum(String num, boolean highlight) {
        mNum.setText(num);
        mNum.setTextColor(highlight ? COLOR_PRAISED : COLOR_NORMAL);
    }

    /** Hides the icon while an animation plays in its place. */
    public void hidePraiseIcon() {
        mIcon.setVisibility(INVISIBLE);
    }

    public void showPraiseIcon() {
        mIcon.setVisibility(VISIBLE);
    }
}

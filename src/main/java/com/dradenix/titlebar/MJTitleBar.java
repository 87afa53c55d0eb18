/*
 * Builds the whole title bar in code as a vertical stack of three parts: a mask as tall as the
 * status bar, a fixed 48dp FrameLayout row, and a one-pixel bottom line. Inside the row, the back
 * icon and left text sit at the start, the title and subtitle column sits in the centre (or a
 * caller's view at child index 1), and the actions row and right text sit at the end. Each Action
 * is turned into a view by inflateAction and tagged with its action, so removeAction can find it
 * again. mActionTextColor is read when text views are created, and setActionTextColor pushes it to
 * those already shown. XML attributes are applied last, after every child exists.
 */
package com.dradenix.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.dradenix.widget.R;

import java.util.LinkedList;

/**
 * The app's title bar: a status bar mask on top, then a row with the back icon (or a left text),
 * the centred title with an optional subtitle, the right-hand actions, and a bottom line.
 * The back icon finishes the hosting activity unless an OnClickBack is set.
 */
public class MJTitleBar extends LinearLayout {

    /**
     * An ARGB int passed to setBackgroundColor, so the top byte is alpha and the mask is a partly
     * transparent black over whatever lies behind the bar.
     */
    private static final int DEFAULT_STATUS_BAR_COLOR = 0x33000000;

    private final View mStatusBarMask;
    private final FrameLayout mBarLayout;
    private final ImageView mBackView;
    private final TextView mLeftTextView;
    private final LinearLayout mCenterLayout;
    private final TextView mTitleView;
    private final TextView mSubTitleView;
    private final LinearLayout mRightLayout;
    private final TextView mRightTextView;
    private final View mBottomLine;
    /**
     * Null until setCustomTitleView, which keeps the view here so a later call can remove it
     * before adding the new one.
     */
    private View mCustomTitleView;
    /**
     * While this is null, a tap on the back icon finishes the hosting Activity instead.
     */
    private OnClickBack mOnClickBack;
    /**
     * Colour given to the left text, the right text and text actions when they are set up;
     * setActionTextColor updates it together with the views already showing.
     */
    private int mActionTextColor = Color.BLACK;
    /**
     * Pixel height of the row, fixed in the constructor; it is also the side of the square back
     * icon and the size of the centre's side margins.
     */
    private final int mTitleBarHeight;

    public MJTitleBar(Context context) {
        this(context, null);
    }

    public MJTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Children of mBarLayout are added in this order (back icon, left text, centre, actions, right
     * text), and FrameLayout draws later children on top. setCustomTitleView depends on this order
     * when it inserts at index 1.
     */
    public MJTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // For example, at a screen density of 2.0 this gives 96 pixels.
        mTitleBarHeight = dp(48);

        mStatusBarMask = new View(context);
        mStatusBarMask.setBackgroundColor(DEFAULT_STATUS_BAR_COLOR);
        // The height comes from getStatusBarHeight, so if the platform dimension is not found the
        // mask is 0 pixels high and takes no space.
        addView(mStatusBarMask, new LayoutParams(LayoutParams.MATCH_PARENT, getStatusBarHeight()));

        mBarLayout = new FrameLayout(context);
        addView(mBarLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mTitleBarHeight));

        mBackView = new ImageView(context);
        mBackView.setId(R.id.mj_title_bar_back);
        mBackView.setScaleType(ImageView.ScaleType.CENTER);
        mBackView.setImageResource(R.drawable.mj_title_back);
        // mOnClickBack is read at click time, so a listener set after construction still applies;
        // if the context is not an Activity and no listener is set, a tap does nothing.
        mBackView.setOnClickListener(v -> {
            if (mOnClickBack != null) {
                mOnClickBack.onClick(v);
            } else if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        mBarLayout.addView(mBackView, new FrameLayout.LayoutParams(mTitleBarHeight, mTitleBarHeight, Gravity.START | Gravity.CENTER_VERTICAL));

        mLeftTextView = new TextView(context);
        mLeftTextView.setGravity(Gravity.CENTER_VERTICAL);
        mLeftTextView.setPadding(dp(16), 0, dp(16), 0);
        // Stays hidden until setLeftText shows it.
        mLeftTextView.setVisibility(GONE);
        mBarLayout.addView(mLeftTextView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        mCenterLayout = new LinearLayout(context);
        mCenterLayout.setOrientation(VERTICAL);
        mCenterLayout.setGravity(Gravity.CENTER);
        mTitleView = new TextView(context);
        mTitleView.setId(R.id.mj_title_bar_title);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setGravity(Gravity.CENTER);
        mCenterLayout.addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mSubTitleView = new TextView(context);
        mSubTitleView.setSingleLine(true);
        mSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // Kept GONE so that the title alone is centred vertically; setSubTitleText shows it only
        // for non-empty text.
        mSubTitleView.setVisibility(GONE);
        mCenterLayout.addView(mSubTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Equal margins of one bar height on both sides keep the title clear of the square back
        // icon and still centred. At a 96-pixel row on a 1080-pixel-wide bar, the title can use at
        // most 888 pixels before it is ellipsized.
        centerParams.leftMargin = centerParams.rightMargin = mTitleBarHeight;
        mBarLayout.addView(mCenterLayout, centerParams);

        mRightLayout = new LinearLayout(context);
        mRightLayout.setOrientation(HORIZONTAL);
        mRightLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        mBarLayout.addView(mRightLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        mRightTextView = new TextView(context);
        mRightTextView.setGravity(Gravity.CENTER_VERTICAL);
        mRightTextView.setPadding(dp(16), 0, dp(16), 0);
        // Stays hidden until setRightText, which also hides the actions row because both are
        // placed at the end.
        mRightTextView.setVisibility(GONE);
        mBarLayout.addView(mRightTextView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        mBottomLine = new View(context);
        mBottomLine.setBackgroundColor(0x1A000000);
        // A height of 1 is one raw pixel, not converted through dp.
        addView(mBottomLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        // attrs is null when the bar is built with the one-argument constructor; the defaults set
        // above then stand.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MJTitleBar);
            String title = a.getString(R.styleable.MJTitleBar_title_text);
            if (title != null) {
                setTitleText(title);
            }
            // When attrs are present the title colour is always set, falling back to black.
            setTitleColor(a.getColor(R.styleable.MJTitleBar_title_text_color, Color.BLACK));
            // show_back and show_bottom_line both default to true, so only an explicit false hides
            // them.
            if (!a.getBoolean(R.styleable.MJTitleBar_show_back, true)) {
                hideBackView();
            }
            if (!a.getBoolean(R.styleable.MJTitleBar_show_bottom_line, true)) {
                hideBottomLine();
            }
            // The TypedArray goes back to the system here and must not be read after this point.
            a.recycle();
        }
    }

    /**
     * Converts dp to pixels through the display metrics, and the cast truncates toward zero: 16dp
     * at density 1.5 gives 24.0 and so 24, while 4dp at density 1.75 gives 7.0 and so 7.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The colour the status bar mask has by default. */
    public static int defaultStatusBarColorValue() {
        return DEFAULT_STATUS_BAR_COLOR;
    }

    public int getStatusBarHeight() {
        // Looks up the platform dimension by name; getIdentifier returns 0 when it does not exist,
        // and the height is then 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /** Height of the title row, without the status bar mask. */
    public int getTitleBarHeight() {
        return mTitleBarHeight;
    }

    public void setStatusBarMaskBgColor(int color) {
        mStatusBarMask.setBackgroundColor(color);
    }

    public void setStatusBarMaskDefaultBgColor() {
        mStatusBarMask.setBackgroundColor(DEFAULT_STATUS_BAR_COLOR);
    }

    public void removeStatusBarMaskView() {
        removeView(mStatusBarMask);
    }

    /**
     * Colours only the 48dp row; the mask and the bottom line keep their own colours.
     */
    public void setCenterLayoutBgColor(int color) {
        mBarLayout.setBackgroundColor(color);
    }

    // ---- title

    public void setTitleText(@StringRes int resId) {
        setTitleText(getContext().getText(resId));
    }

    public void setTitleText(CharSequence title) {
        mTitleView.setText(title);
    }

    public String getTitleText() {
        // toString drops any spans the title carries.
        return mTitleView.getText().toString();
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public void setTitleColor(int color) {
        mTitleView.setTextColor(color);
    }

    public void setTitleEllipsize(TextUtils.TruncateAt where) {
        mTitleView.setEllipsize(where);
    }

    public void setTitleDrawables(@DrawableRes int left, @DrawableRes int top, @DrawableRes int right, @DrawableRes int bottom) {
        // A resource id of 0 leaves that side without a drawable.
        mTitleView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        // The 4dp padding applies to every side that has a drawable.
        mTitleView.setCompoundDrawablePadding(dp(4));
    }

    public void setTitleRightIcon(@DrawableRes int resId) {
        // Replaces all four drawables, so any left, top or bottom icon is cleared.
        setTitleDrawables(0, 0, resId, 0);
    }

    public void removeTitleLeftIcon() {
        // getCompoundDrawables returns them in the order left, top, right, bottom; only the left
        // one is dropped, and the others are set again at their intrinsic bounds.
        android.graphics.drawable.Drawable[] d = mTitleView.getCompoundDrawables();
        mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, d[1], d[2], d[3]);
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        // The listener is on the whole centre column, so taps on the subtitle count too; once a
        // custom title view hides the column, this listener no longer gets taps.
        mCenterLayout.setOnClickListener(listener);
    }

    public void setSubTitleText(CharSequence text) {
        mSubTitleView.setText(text);
        // Null or empty text hides the subtitle, so the title moves back to the vertical centre.
        mSubTitleView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setSubTitleColor(int color) {
        mSubTitleView.setTextColor(color);
    }

    public void setSubTitleSize(int sp) {
        mSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /** Puts a view of the caller's in place of the title, centred between back icon and actions. */
    public void setCustomTitleView(View view) {
        setCustomTitleView(view, true);
    }

    /** With keepSideMargins false, the view spans the whole row under the back icon and actions. */
    public void setCustomTitleView(View view, boolean keepSideMargins) {
        // Removing the earlier view first keeps at most one custom title view in the row.
        if (mCustomTitleView != null) {
            mBarLayout.removeView(mCustomTitleView);
        }
        mCustomTitleView = view;
        // Hides the built-in title column in favour of the caller's view.
        mCenterLayout.setVisibility(GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                keepSideMargins ? FrameLayout.LayoutParams.WRAP_CONTENT : FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        if (keepSideMargins) {
            params.leftMargin = params.rightMargin = mTitleBarHeight;
        }
        // The view is detached from any old parent, because Android's addView throws
        // IllegalStateException for a view that already has one.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Index 1 puts it right after the back icon, so the left text, actions and right text are
        // drawn over it.
        mBarLayout.addView(view, 1, params);
    }

    // ---- back and left side

    public void setOnClickBackListener(OnClickBack back) {
        // Passing null restores the default of finishing the Activity.
        mOnClickBack = back;
    }

    public void setBackIconResource(@DrawableRes int resId) {
        mBackView.setImageResource(resId);
    }

    /**
     * Takes VISIBLE, INVISIBLE or GONE; INVISIBLE keeps the icon's square of space while hiding
     * it.
     */
    public void setBackIconVisible(int visibility) {
        mBackView.setVisibility(visibility);
    }

    public void showBackView() {
        mBackView.setVisibility(VISIBLE);
    }

    public void hideBackView() {
        mBackView.setVisibility(GONE);
    }

    /** Shows a text in place of the back icon; a click on it goes to the listener. */
    public void setLeftText(String text, View.OnClickListener listener) {
        // The left text shares the back icon's start position, so the icon is hidden to avoid
        // overlap; useLeftIconAndText shows both together.
        mBackView.setVisibility(GONE);
        mLeftTextView.setText(text);
        // The colour is the one current now; a later setActionTextColor updates it.
        mLeftTextView.setTextColor(mActionTextColor);
        mLeftTextView.setOnClickListener(listener);
        mLeftTextView.setVisibility(VISIBLE);
    }

    public void hideLeftTextView() {
        mLeftTextView.setVisibility(GONE);
    }

    /** Shows the back icon with the left text beside it. */
    public void useLeftIconAndText() {
        mBackView.setVisibility(VISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLeftTextView.getLayoutParams();
        // Shifts the text right by one icon width so it sits next to the back icon. The margin
        // stays in place for later setLeftText calls.
        params.leftMargin = mTitleBarHeight;
        mLeftTextView.setLayoutParams(params);
    }

    // ---- right side

    /** Shows a text on the right, in place of the actions; a click on it goes to the listener. */
    public void setRightText(String text, final rightTextClickListener listener) {
        mRightLayout.setVisibility(GONE);
        mRightTextView.setText(text);
        mRightTextView.setTextColor(mActionTextColor);
        // A null listener is allowed, and a click then does nothing.
        mRightTextView.setOnClickListener(v -> {
            if (listener != null) {
                listener.rightTextClick();
            }
        });
        mRightTextView.setVisibility(VISIBLE);
    }

    public String getRightText() {
        return mRightTextView.getText().toString();
    }

    public void showRightLayout() {
        mRightLayout.setVisibility(VISIBLE);
    }

    public void hideRightLayout() {
        mRightLayout.setVisibility(GONE);
    }

    public void showBottomLine() {
        mBottomLine.setVisibility(VISIBLE);
    }

    public void hideBottomLine() {
        mBottomLine.setVisibility(GONE);
    }

    public void setActionTextColor(int color) {
        mActionTextColor = color;
        // Only direct TextView children are recoloured; icon actions are left alone, and a
        // caller's ActionView view is changed only if it is itself a TextView.
        for (int i = 0; i < mRightLayout.getChildCount(); i++) {
            View child = mRightLayout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
        mRightTextView.setTextColor(color);
        mLeftTextView.setTextColor(color);
    }

    /** Adds each action of the list in order. */
    public void addActions(ActionList actions) {
        // ActionList is a LinkedList, so actions are added in the order they were inserted.
        for (Action action : actions) {
            addAction(action);
        }
    }

    /** Adds an action at the right end of the bar and returns the view that shows it. */
    public View addAction(Action action) {
        // An index equal to the child count appends at the far right.
        return addAction(action, mRightLayout.getChildCount());
    }

    public View addAction(final Action action, int index) {
        View view = inflateAction(action);
        view.setTag(action);
        // This replaces any click listener already set on an ActionView's own view.
        view.setOnClickListener(v -> action.performAction(v));
        // A positive width is used as pixels; 0 or a negative value wraps the content.
        int width = action.getWidth() > 0 ? action.getWidth() : LayoutParams.WRAP_CONTENT;
        LayoutParams params = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        // index must lie between 0 and the child count; Android's addView throws
        // IndexOutOfBoundsException outside that range.
        mRightLayout.addView(view, index, params);
        return view;
    }

    private View inflateAction(Action action) {
        // ActionView is checked first, so its view is used even if a subclass returns text from
        // getText.
        if (action instanceof ActionView) {
            View view = ((ActionView) action).view;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
        // An ActionText built from a resource id returns null from getText, so the instanceof test
        // is what routes it here; any other action with non-null text also becomes a TextView.
        if (action instanceof ActionText || action.getText() != null) {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setPadding(dp(12), 0, dp(12), 0);
            // resolve returns the literal text if there is one, and otherwise loads the string
            // resource.
            text.setText(action instanceof ActionText ? ((ActionText) action).resolve(getContext()) : action.getText());
            text.setTextColor(mActionTextColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            return text;
        }
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER);
        image.setPadding(dp(10), 0, dp(10), 0);
        // Everything else becomes an icon; a drawable id of 0 clears the image and shows nothing.
        image.setImageResource(action.getDrawable());
        return image;
    }

    public int getActionCount() {
        return mRightLayout.getChildCount();
    }

    /** The view of the action at the index, or null if there is none. */
    public View getAction(int index) {
        // getChildAt returns null for an index out of range, and the hide, show and enable methods
        // rely on that null check.
        return mRightLayout.getChildAt(index);
    }

    public View getCurrentActionView(int index) {
        return getAction(index);
    }

    /** Removes the view that shows this action, if the bar holds one. */
    public void removeAction(Action action) {
        // The match is against the tag set in addAction, so only views added for this exact action
        // object are found.
        View view = mRightLayout.findViewWithTag(action);
        if (view != null) {
            mRightLayout.removeView(view);
        }
    }

    public void removeAllActions() {
        mRightLayout.removeAllViews();
    }

    public void hideActionAt(int index) {
        View view = getAction(index);
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    public void showActionAt(int index) {
        View view = getAction(index);
        if (view != null) {
            view.setVisibility(VISIBLE);
        }
    }

    public void enableAction(int index, boolean enable) {
        View view = getAction(index);
        if (view != null) {
            view.setEnabled(enable);
            // A disabled action is dimmed to 40% opacity so it still looks like part of the bar.
            view.setAlpha(enable ? 1f : 0.4f);
        }
    }

    /** A button on the right of the bar. */
    public interface Action {
        CharSequence getText();

        @DrawableRes
        int getDrawable();

        /** Width in pixels, or 0 to wrap the content. */
        int getWidth();

        void performAction(View view);
    }

    /** An action shown as an icon. */
    public static abstract class ActionIcon implements Action {
        /**
         * A drawable resource id that inflateAction passes to setImageResource.
         */
        private final int mDrawable;

        public ActionIcon(@DrawableRes int drawable) {
            mDrawable = drawable;
        }

        @Override
        public CharSequence getText() {
            return null;
        }

        @Override
        public int getDrawable() {
            return mDrawable;
        }

        @Override
        public int getWidth() {
            // Returning 0 makes addAction wrap the icon's content.
            return 0;
        }
    }

    /** An action shown as a text. */
    public static abstract class ActionText implements Action {
        /**
         * The literal text wins over mTextRes whenever it is non-null; the two constructors and
         * replaceText set exactly one of them.
         */
        private CharSequence mText;
        private int mTextRes;

        public ActionText(@StringRes int textRes) {
            mText = null;
            mTextRes = textRes;
        }

        public ActionText(CharSequence text) {
            mText = text;
            mTextRes = 0;
        }

        /**
         * Package-private, so inflateAction can get the text shown for either constructor.
         */
        CharSequence resolve(Context context) {
            return mText != null ? mText : context.getText(mTextRes);
        }

        /** Another text for the action; shown when the action is added again. */
        public void replaceText(@StringRes int textRes) {
            mText = null;
            mTextRes = textRes;
        }

        @Override
        public CharSequence getText() {
            return mText;
        }

        @Override
        public int getDrawable() {
            return 0;
        }

        @Override
        public int getWidth() {
            return 0;
        }
    }

    /** An action shown by a view of the caller's, the given number of pixels wide. */
    public static abstract class ActionView implements Action {
        /**
         * Package-private, so inflateAction can read it directly and detach it from any earlier
         * parent.
         */
        final View view;
        private final int mWidth;

        public ActionView(View view, int width) {
            this.view = view;
            this.mWidth = width;
        }

        @Override
        public CharSequence getText() {
            return null;
        }

        @Override
        public int getDrawable() {
            return 0;
        }

        @Override
        public int getWidth() {
            return mWidth;
        }
    }

    /**
     * A concrete list type for addActions, which adds the actions in iteration order.
     */
    public static class ActionList extends LinkedList<Action> {
    }

    /** Replaces the default back behaviour (finishing the activity). */
    public interface OnClickBack {
        void onClick(View view);
    }

    public interface rightTextClickListener {
        void rightTextClick();
    }
}

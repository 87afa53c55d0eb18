/*
 * A list footer that shows a spinner and a message for each loading state. Every state method sets
 * status, spinner visibility, the optional right arrow and the text. Custom text ids set through
 * the setters replace the built-in strings, with 0 meaning unset. FAIL_NET is accepted by
 * refreshStatus but stored as FAIL, so getStatus never returns it.
 */
package com.dradenix.warn.alert.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.dradenix.tool.DeviceTool;
import com.dradenix.warn.R;

public class WarnFooterView extends RelativeLayout {
    public static final int LOADING = 1;
    public static final int FAIL = 2;
    public static final int DONE = 3;
    public static final int NO_MORE = 4;
    public static final int FAIL_NET = 5;

    /**
     * Starts at 0, which matches no constant, so canLoadMore is false until a state method runs.
     */
    private int status;
    private View loadingView;
    private View rootView;
    private TextView messageView;
    /**
     * Read only by the done methods, so changing it does not update a footer already in DONE.
     */
    private boolean arrowVisible;

    /**
     * completeResId is used only by noMore(), as the fallback after noMoreResId.
     */
    private int completeResId;
    private int netFailedResId;
    private int serverFailResId;
    private int noMoreResId;
    private int doneResId;


    public WarnFooterView(Context context) {
        this(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        addDividerLine(context);
        // The divider is added before the layout is inflated, so the inflated views draw over it.
        inflateLayout(context);
    }

    private void addDividerLine(Context context) {
        View lineView = new View(context);
        lineView.setId(R.id.v_line);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, DeviceTool.dp2px(0.5f));
        param.leftMargin = DeviceTool.dp2px(10);
        lineView.setLayoutParams(param);
        lineView.setBackgroundColor(Color.parseColor("#0d000000"));
        addView(lineView);
        // INVISIBLE rather than GONE, so the 0.5dp divider still takes up space.
        lineView.setVisibility(INVISIBLE);
    }

    private void setMsgRightDrawable(@DrawableRes int resId) {
        messageView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen._4dp));
        messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }


    /**
     * A failed load counts as retryable, as does a completed one.
     */
    public boolean canLoadMore() {
        return status == DONE || status == FAIL;
    }

    public void done() {
        status = DONE;
        loadingView.setVisibility(GONE);
        if (arrowVisible) {
            setMsgRightDrawable(R.drawable.icon_loadmore);
        }
        if (doneResId == 0) {
            messageView.setText(R.string.footer_load_more_2);
        } else {
            messageView.setText(doneResId);
        }
    }

    public void fail() {
        status = FAIL;
        loadingView.setVisibility(GONE);
        removeMsgRightDrawable();
        messageView.setText(serverFailResId == 0 ? R.string.footer_fail : serverFailResId);
    }

    public int getStatus() {
        return status;
    }

    public void loading() {
        status = LOADING;
        loadingView.setVisibility(VISIBLE);
        messageView.setText(R.string.footer_loading);
        removeMsgRightDrawable();
    }

    public void noMore() {
        status = NO_MORE;
        loadingView.setVisibility(GONE);
        removeMsgRightDrawable();
        if (noMoreResId == 0) {
            // Text priority is noMoreResId, then completeResId, then the built-in string; with
            // only completeResId set, that text is shown.
            messageView.setText(completeResId == 0 ? R.string.footer_load_nomore : completeResId);
        } else {
            messageView.setText(noMoreResId);
        }
    }


    /**
     * Values outside the five constants are ignored and leave status unchanged.
     */
    public void refreshStatus(int newStatus) {
        switch (newStatus) {
            case LOADING:
                loading();
                break;
            case FAIL:
                fail();
                break;
            case DONE:
                done();
                break;
            case NO_MORE:
                noMore();
                break;
            case FAIL_NET:
                failByNetwork();
                break;
        }
    }

    public void removeMsgRightDrawable() {
        // Clears every compound drawable and resets the padding that setMsgRightDrawable added.
        messageView.setCompoundDrawables(null, null, null, null);
        messageView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.zero));
    }

    public void setCompeteResId(@StringRes int completeResId) {
        this.completeResId = completeResId;
    }

    public void setDoneId(@StringRes int doneResId) {
        this.doneResId = doneResId;
    }

    public void setNetFailedResId(@StringRes int netFailedResId) {
        this.netFailedResId = netFailedResId;
    }

    public void setNoMoreId(@StringRes int noMoreResId) {
        this.noMoreResId = noMoreResId;
    }

    public void setServerFailResId(@StringRes int serverFailResId) {
        this.serverFailResId = serverFailResId;
    }

    public void setTextColor(int color) {
        messageView.setTextColor(DeviceTool.getColorById(getContext(), color));
    }

    public void setTextSize(int size) {
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // rootView is null until inflateLayout runs, so calls made before then only affect this
        // view.
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
    }

    public void showArrow(boolean showArrows) {
        arrowVisible = showArrows;
    }

    public WarnFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public WarnFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so the child views exist before any state method can be
        // called.
        init(context, attrs);
    }

    private void inflateLayout(Context context) {
        inflate(context, R.layout.warn_bottom_loading_layout, this);
        loadingView = findViewById(R.id.pb_loading);
        messageView = (TextView) findViewById(R.id.tv_footer);
        rootView = findViewById(R.id.ll_root);
    }

    /**
     * These res overloads use the given text directly and ignore the stored custom ids.
     */
    public void fail(@StringRes int res) {
        status = FAIL;
        loadingView.setVisibility(GONE);
        removeMsgRightDrawable();
        messageView.setText(res);
    }

    public void loading(@StringRes int res) {
        status = LOADING;
        loadingView.setVisibility(VISIBLE);
        removeMsgRightDrawable();
        messageView.setText(res);
    }

    /**
     * Same mapping as refreshStatus(int), but every state shows res; FAIL_NET still stores FAIL,
     * and done(res) still honours the arrow.
     */
    public void refreshStatus(int newStatus, @StringRes int res) {
        switch (newStatus) {
            case LOADING:
                loading(res);
                break;
            case FAIL:
                fail(res);
                break;
            case DONE:
                done(res);
                break;
            case NO_MORE:
                noMore(res);
                break;
            case FAIL_NET:
                failWithRes(res);
                break;
        }
    }

    private void failByNetwork() {
        // Stored as FAIL, so a network failure also allows loading more.
        status = FAIL;
        loadingView.setVisibility(GONE);
        removeMsgRightDrawable();
        messageView.setText(netFailedResId == 0 ? R.string.fail_by_net : netFailedResId);
    }

    public void noMore(@StringRes int res) {
        status = NO_MORE;
        loadingView.setVisibility(GONE);
        removeMsgRightDrawable();
        messageView.setText(res);
    }

    public void done(@StringRes int res) {
        status = DONE;
        loadingView.setVisibility(GONE);
        if (arrowVisible) {
            setMsgRightDrawable(R.drawable.icon_loadmore);
        }
        messageView.setText(res);
    }

    private void failWithRes(@StringRes int res) {
        status = FAIL;
        loadingView.setVisibility(GONE);
        removeMsgRightDrawable();
        messageView.setText(res);
    }


}

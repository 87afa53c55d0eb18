/*
 * Feedback button used on the main list and on the detail screen. It is its own click listener and
 * its own presenter callback. A bind call stores the tab type (the two-argument form also stores
 * the spot id) and registers the click listener. A tap opens the presenter's dialog and logs one
 * of two events depending on a "main" tag. Presenter results appear as tip views, with each error
 * code mapped to a message.
 */
package com.dradenix.sakura.feedback;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dradenix.sakura.R;
import com.dradenix.sakura.main.SakuraMainAdapter;
import com.dradenix.sakura.main.data.MainDataSource;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.toast.MJTipView;

public class SakuraMainFeedback extends SakuraFeedBackView
        implements SakuraMainAdapter.IItemView, View.OnClickListener, SakuraFeedbackPresenter.FeedbackCallback {
    private SakuraFeedbackPresenter presenter;
    private int tabType;
    /**
     * Stays -1 until bind(int, Long) runs; the adapter-facing bind leaves it unchanged.
     */
    private Long sakuraId = -1L;

    public SakuraMainFeedback(Context context) {
        super(context);
    }


    @Override
    public void bind(SakuraMainAdapter.DataHolder holder, MainDataSource.SAKURA_TAB_TYPE tabtype) {
        // tabtype
        tabType = tabtype.ordinal();
        // This goes through the overridden setOnClickListener, so the listener lands on the
        // feedback frame.
        setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // 拿到界面对应的数据。
        presenter.showFeedbackDialog((Activity) getContext(), sakuraId, tabType);

        // 详情页面的反馈调用方式。
        if ("main".equals((String) getTag())) {
            // 点击反馈
            EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_FEEDBACK_BUTTON_CLICK);

        } else {
            // Any tag other than "main", including null, is logged as a detail-screen tap. A tag
            // that is not a String makes the cast above throw.
            EventManager.getInstance().notifEvent(EVENT_TAG.SAKURA_DETAILS_FEEDBACK_BUTTON_CLICK);
        }

    }

    @Override
    public void onFeedbackFailed(int errorType) {
        int errorStringRes;
        // INTERNAL_ERROR and any unknown code fall back to the generic failure message.
        switch (errorType) {
            case SakuraFeedbackPresenter.FEEDBACK_ERROR_TYPE_NO_LOCATION:
                errorStringRes = R.string.sakura_feedback_failed_location;
                break;
            case SakuraFeedbackPresenter.FEEDBACK_ERROR_TYPE_NET_ERROR:
                errorStringRes = R.string.sakura_feedback_failed_net;
                break;
            case SakuraFeedbackPresenter.FEEDBACK_ERROR_TYPE_SERVER_ERROR:
                errorStringRes = R.string.sakura_feedback_failed_server;
                break;
            default:
                errorStringRes = R.string.sakura_feedback_failed;
                break;
        }
        new MJTipView.Builder(getContext())
                .message(errorStringRes)
                .showMode(MJTipView.TipMode.FAIL)
                .show();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the parent's inflation wiring, and onClick depends on it having run.
        presenter = new SakuraFeedbackPresenter(this);
    }

    @Override
    public void showSuccess() {
        new MJTipView.Builder(getContext())
                .message(R.string.sakura_feedback_success)
                .showMode(MJTipView.TipMode.SUCCESS)
                .show();
    }

    public SakuraMainFeedback(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binding here also sets the spot id sent with feedback, then registers the click listener the
     * same way.
     */
    public void bind(int tabType, Long id) {
        this.tabType = tabType;
        this.sakuraId = id;
        setOnClickListener(this);
    }

    public SakuraMainFeedback(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * A follow button built from two stacked TextViews, one for the not-followed state and one for the
 * followed state, switched by visibility with an optional scale-and-fade animation. The
 * addAttention and cancelAttention overloads send a follow or unfollow request from the current
 * account to a target user, and send nothing when the target is the current account. After an OK
 * response they switch the labels through attention, update the passed model's is_concern where
 * one is given, and post an AttentionEvent on the Bus; some overloads also show a toast or call
 * the registered AttentionButtonOnClickCallBack. A failed request shows a toast with either a
 * network message or the error message.
 */
package com.dradenix.newliveview.base.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.entity.ExpertPerson;
import com.dradenix.http.snsforum.entity.Rank;
import com.dradenix.http.snsforum.entity.UserRankResult;
import com.dradenix.http.ugc.AddAttentionRequest;
import com.dradenix.http.ugc.DelAttentionRequest;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.rank.AttentionEvent;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

/**
 * 关注按钮
 */

public class AttentionButton extends LinearLayout {

    /**
     * Fallbacks used when the XML attributes are absent: dp for width, height and text size, and
     * milliseconds for the duration.
     */
    private int defaultWidth = 60;
    private int defaultHeight = 26;
    private int defaultTextSize = 12;
    private int defaultDuration = 320;
    /**
     * The not-followed and followed labels; when a switch completes, one is VISIBLE and the other
     * INVISIBLE, so both keep their space in the layout.
     */
    private TextView hasNotAttentionView;
    private TextView hasAttentionView;
    /**
     * Optional listener; only the String overloads that take attentionFrom call it, so the other
     * overloads never report through it.
     */
    private AttentionButtonOnClickCallBack clickCallBack;
    /**
     * The most recent animated switch, kept so the two-argument attention can end it before
     * setting the state directly.
     */
    private AnimatorSet switchSet;
    /**
     * Pixel sizes and the duration, resolved once in initView from the XML attributes or the
     * defaults.
     */
    private int attentionWidth;
    private int attentionHeight;
    private int attentionTextSize;
    private int attentionDuration;
    /**
     * Origin codes passed as attentionFrom and forwarded unchanged to the callback or the
     * AttentionEvent.
     */
    public final static int ATTENTION_FROM_LIVE_HOME_EXPERT = 1;
    public final static int ATTENTION_FROM_ATTENTION_TAB_EXPERT = 2;

    public final static int ATTENTION_FROM_ATTENTION_FISHING_HOME = 3;


    public AttentionButton(Context context) {
        // Each constructor chains down to the three-argument one, so initView runs for every
        // construction path.
        this(context, null);
    }

    public AttentionButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttentionButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * 初始化布局
     *
     * @param context
     * @param attrs
     */
    private void initView(Context context, AttributeSet attrs) {
        // Inflates both labels into this layout; the layout itself is clickable and blocks focus
        // to its children, so it acts as a single button.
        View.inflate(context, R.layout.view_attention, this);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AttentionButtonView);
        // Defaults are converted with COMPLEX_UNIT_DIP and later applied as pixels, e.g. at
        // density 3 the default width 60 becomes 180 px and the text size 12 becomes 36 px; XML
        // values arrive as pixel sizes already.
        attentionWidth = typedArray.getDimensionPixelSize(R.styleable.AttentionButtonView_attention_width, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultWidth, getResources().getDisplayMetrics()));
        attentionHeight = typedArray.getDimensionPixelSize(R.styleable.AttentionButtonView_attention_height, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultHeight, getResources().getDisplayMetrics()));
        attentionTextSize = typedArray.getDimensionPixelSize(R.styleable.AttentionButtonView_attention_textSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultTextSize, getResources().getDisplayMetrics()));
        // Read as a plain int in milliseconds, 320 when unset; every switch animation scales from
        // this value.
        attentionDuration = typedArray.getInt(R.styleable.AttentionButtonView_attention_duration, defaultDuration);
        // Recycled once all four values are read; the TypedArray is not used after this.
        typedArray.recycle();
        hasNotAttentionView = findViewById(R.id.tv_hasnot_attention);
        hasAttentionView = findViewById(R.id.tv_has_attention);
        hasNotAttentionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, attentionTextSize);
        hasAttentionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, attentionTextSize);
        // Both labels get the same width and height, changing their layout params in place before
        // the first layout pass.
        ViewGroup.LayoutParams notAttentionLayoutParams = hasNotAttentionView.getLayoutParams();
        notAttentionLayoutParams.width = attentionWidth;
        notAttentionLayoutParams.height = attentionHeight;
        ViewGroup.LayoutParams attentionLayoutParams = hasAttentionView.getLayoutParams();
        attentionLayoutParams.width = attentionWidth;
        attentionLayoutParams.height = attentionHeight;
    }

    /**
     * xml 中添加后的加载效果
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initView normally finds both labels already; the lookup is repeated only for a label
        // that is still null.
        if (hasNotAttentionView == null) {
            hasNotAttentionView = findViewById(R.id.tv_hasnot_attention);
        }
        if (hasAttentionView == null) {
            hasAttentionView = findViewById(R.id.tv_has_attention);
        }
    }

    public void setAttentionButtonOnClickCallBack(AttentionButtonOnClickCallBack clickCallBack) {
        // Holds a single listener; a new one replaces the previous one, and null stops reporting.
        this.clickCallBack = clickCallBack;
    }

    /**
     * 直接调用关注
     *
     * @param userId
     * @param notifyEventBus
     * @param attentionFrom
     */
    public void addAttention(String userId, final boolean notifyEventBus, final int attentionFrom) {
        // Shows the success toast by default.
        addAttention(userId, notifyEventBus, attentionFrom, true);
    }

    /**
     * 关注
     *
     * @param userId
     * @param notifyEventBus
     * @param attentionFrom
     */
    public void addAttention(final String userId, final boolean notifyEventBus, final int attentionFrom, final boolean toastSuccess) {
        // A follow of the current account itself sends nothing: no request, toast, callback or
        // event. The target id must be a decimal long, because an OK response parses it with
        // Long.parseLong.
        if (!AccountProvider.getInstance().getSnsId().equals(userId)) {
            AddAttentionRequest addAttentionRequest = new AddAttentionRequest(AccountProvider.getInstance().getSnsId(), userId);
            addAttentionRequest.execute(new MJBaseHttpCallback<MJBaseRespRc>() {
                @Override
                protected void onFailed(MJException e) {
                    showRequestError(e);
                }

                @Override
                protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                    // A response that is not OK shows the server description and then calls
                    // onFailed(null), which showRequestError ignores, so only one toast appears.
                    if (mjBaseRespRc.OK()) {
                        if (toastSuccess) {
                            ToastTool.showToast(R.string.add_attention_success);
                        }
                        // Here notifyEventBus only chooses the followed label text,
                        // together_attention when true and added_attention when false; the switch
                        // is always animated.
                        attention(true, notifyEventBus, true);
                        if (clickCallBack != null) {
                            clickCallBack.attentionStatus(true, attentionFrom);
                        }
                        // Posted after the view and the callback are updated, with the parsed id
                        // and the new followed state.
                        Bus.getInstance().post(new AttentionEvent(Long.parseLong(userId), true));
                    } else {
                        ToastTool.showToast(mjBaseRespRc.getDesc());
                        onFailed(null);

                    }
                }
            });
        }
    }

    /**
     * 直接取消关注
     *
     * @param userId
     * @param notifyEventBus
     * @param attentionFrom
     */
    public void cancelAttention(String userId, final boolean notifyEventBus, final int attentionFrom) {
        // Shows the cancel-success toast by default.
        cancelAttention(userId, notifyEventBus, attentionFrom, true);
    }

    public void cancelAttention(final String userId, final boolean notifyEventBus, final int attentionFrom, final boolean showToast) {
        // The same self-check and decimal id rule as the four-argument addAttention apply.
        if (!AccountProvider.getInstance().getSnsId().equals(userId)) {
            DelAttentionRequest delAttentionRequest = new DelAttentionRequest(AccountProvider.getInstance().getSnsId(), userId);
            delAttentionRequest.execute(new MJBaseHttpCallback<MJBaseRespRc>() {
                @Override
                protected void onFailed(MJException e) {
                    showRequestError(e);
                }

                @Override
                protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                    if (mjBaseRespRc.OK()) {
                        if (showToast) {
                            ToastTool.showToast(R.string.cancel_success);
                        }
                        // The switch goes to the not-followed label, so notifyEventBus has no
                        // effect on the text here.
                        attention(false, notifyEventBus, true);
                        if (clickCallBack != null) {
                            clickCallBack.attentionStatus(false, attentionFrom);
                        }
                        // The event carries no origin code, unlike the ExpertPerson overloads.
                        Bus.getInstance().post(new AttentionEvent(Long.parseLong(userId), false));

                    } else {
                        ToastTool.showToast(mjBaseRespRc.getDesc());
                        onFailed(null);
                    }
                }
            });
        }

    }

    /**
     * 关注，不提示也不回调
     */
    public void addAttention(final String userId, final boolean notifyEventBus) {
        // Sends the same request as the four-argument form but shows no success toast and calls no
        // callback; only a non-OK response is shown.
        if (!AccountProvider.getInstance().getSnsId().equals(userId)) {
            AddAttentionRequest addAttentionRequest = new AddAttentionRequest(AccountProvider.getInstance().getSnsId(), userId);
            addAttentionRequest.execute(new MJBaseHttpCallback<MJBaseRespRc>() {
                @Override
                protected void onFailed(MJException e) {
                    showRequestError(e);
                }

                @Override
                protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                    if (mjBaseRespRc.OK()) {
                        attention(true, notifyEventBus, true);
                        Bus.getInstance().post(new AttentionEvent(Long.parseLong(userId), true));
                    } else {
                        ToastTool.showToast(mjBaseRespRc.getDesc());
                        onFailed(null);
                    }
                }
            });
        }
    }

    /**
     * 取消关注，不提示也不回调
     */
    public void cancelAttention(final String userId, final boolean notifyEventBus) {
        // Unfollow counterpart of the silent addAttention, with the same self-check and id rules.
        if (!AccountProvider.getInstance().getSnsId().equals(userId)) {
            DelAttentionRequest delAttentionRequest = new DelAttentionRequest(AccountProvider.getInstance().getSnsId(), userId);
            delAttentionRequest.execute(new MJBaseHttpCallback<MJBaseRespRc>() {
                @Override
                protected void onFailed(MJException e) {
                    showRequestError(e);
                }

                @Override
                protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                    if (mjBaseRespRc.OK()) {
                        attention(false, notifyEventBus, true);
                        Bus.getInstance().post(new AttentionEvent(Long.parseLong(userId), false));
                    } else {
                        ToastTool.showToast(mjBaseRespRc.getDesc());
                        onFailed(null);
                    }
                }
            });
        }
    }

    /**
     * 关注的提示，成功后的界面回调
     *
     * @param visiable
     * @param notifyEventBus
     */
    public void attention(boolean visiable, boolean notifyEventBus) {
        // Only the followed label's text depends on notifyEventBus; switching to not-followed
        // leaves that text unchanged.
        if (visiable) {
            hasAttentionView.setText(notifyEventBus ? R.string.together_attention : R.string.added_attention);
        }
        // A running switch is ended first, so its end cannot overwrite the state set here.
        if (switchSet != null) {
            switchSet.end();
        }
        // An animated switch leaves the outgoing label at alpha 0, so both alphas are restored
        // before the visibility is set directly.
        hasAttentionView.setAlpha(1f);
        hasNotAttentionView.setAlpha(1f);
        hasAttentionView.clearAnimation();
        hasNotAttentionView.clearAnimation();
        hasAttentionView.setVisibility(visiable ? VISIBLE : INVISIBLE);
        hasNotAttentionView.setVisibility(visiable ? INVISIBLE : VISIBLE);
    }


    /**
     * 直接调用关注 R版
     */
    public void addAttention(Rank rank) {
        // The numeric sns_id becomes the string id that is compared with the current account and
        // sent in the request.
        String userId = "" + rank.sns_id;
        if (!AccountProvider.getInstance().getSnsId().equals(userId)) {
            AddAttentionRequest addAttentionRequest = new AddAttentionRequest(AccountProvider.getInstance().getSnsId(), userId);
            addAttentionRequest.execute(new MJBaseHttpCallback<MJBaseRespRc>() {
                @Override
                protected void onFailed(MJException e) {
                    showRequestError(e);
                }

                @Override
                protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                    if (mjBaseRespRc.OK()) {
                        ToastTool.showToast(R.string.add_attention_success);
                        // rank.is_followed chooses the followed label text, and is_concern on the
                        // passed model changes only after an OK response.
                        attention(true, rank.is_followed, true);
                        rank.is_concern = true;
                        Bus.getInstance().post(new AttentionEvent(rank.sns_id, true));
                    } else {
                        ToastTool.showToast(mjBaseRespRc.getDesc());
                        onFailed(null);

                    }
                }
            });
        }
    }

    /**
     * 直接取消关注 R版
     */
    public void cancelAttention(Rank rank) {
        String userId = "" + rank.sns_id;

        if (!AccountProvider.getInstance().getSnsId().equals(userId)) {
            DelAttentionRequest delAttentionRequest = new DelAttentionRequest(AccountProvider.getInstance().getSnsId(), userId);
            delAttentionRequest.execute(new MJBaseHttpCallback<MJBaseRespRc>() {
                @Override
                protected void onFailed(MJException e) {
                    showRequestError(e);
                }

                @Override
                protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                    if (mjBaseRespRc.OK()) {
                        ToastTool.showToast(R.string.cancel_success);
                        // Same flow as the follow above; is_concern is cleared only after an OK
                        // response.
                        attention(false, rank.is_followed, true);
                        rank.is_concern = false;
                        Bus.getInstance().post(new AttentionEvent(rank.sns_id, false));

                    } else {
                        ToastTool.showToast(mjBaseRespRc.getDesc());
                        onFailed(null);
                    }
                }
            });
        }

    }

    /**
     * Both branches swap the labels; with animation, both labels stay in their previous visibility
     * during the switch, and the swap happens only when the set ends.
     */
    public void attention(boolean visiable, boolean notifyEventBus, boolean animation) {
        if (visiable) {
            if (notifyEventBus) {
                hasAttentionView.setText(R.string.together_attention);
            } else {
                hasAttentionView.setText(R.string.added_attention);
            }
            if (animation) {
                // Follow switch: both labels pulse in scale 1 to 0.8 to 1 over the full duration,
                // the old label's alpha goes 1 to 0.5 to 0 over the full duration, and the new
                // label's alpha goes 0 to 1 in half of it, e.g. 160 ms of a 320 ms pulse.
                ObjectAnimator xOut = ObjectAnimator.ofFloat(hasNotAttentionView, "scaleX", 1f, 0.8f, 1f).setDuration(attentionDuration);
                ObjectAnimator yOut = ObjectAnimator.ofFloat(hasNotAttentionView, "scaleY", 1f, 0.8f, 1f).setDuration(attentionDuration);
                ObjectAnimator alphaOut = ObjectAnimator.ofFloat(hasNotAttentionView, "alpha", 1f, 0.5f, 0).setDuration(attentionDuration);

                ObjectAnimator xIn = ObjectAnimator.ofFloat(hasAttentionView, "scaleX", 1f, 0.8f, 1f).setDuration(attentionDuration);
                ObjectAnimator yIn = ObjectAnimator.ofFloat(hasAttentionView, "scaleY", 1f, 0.8f, 1f).setDuration(attentionDuration);
                ObjectAnimator alphaIn = ObjectAnimator.ofFloat(hasAttentionView, "alpha", 0f, 1f).setDuration(attentionDuration / 2);
                AnimatorSet set = new AnimatorSet();
                // The interpolator on the set applies to every child, so keyframes are evenly
                // spaced in time, e.g. scale 0.8 at 160 ms of 320.
                set.setInterpolator(new LinearInterpolator());
                set.playTogether(xOut, yOut, alphaOut, xIn, yIn, alphaIn);
                // Stored before start so that a later two-argument attention call can end this
                // switch.
                switchSet = set;
                set.start();
                // The listener runs when the set ends, whether naturally or through end(), and
                // only then swaps visibility.
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hasNotAttentionView.setVisibility(INVISIBLE);
                        hasAttentionView.setVisibility(VISIBLE);
                    }
                });
            } else {
                // Without animation the swap is immediate; alphas left by an earlier animation are
                // not touched here.
                hasNotAttentionView.setVisibility(INVISIBLE);
                hasAttentionView.setVisibility(VISIBLE);
            }
        } else {
            if (animation) {
                // Unfollow switch: the followed label's alpha drops from 1 to 0 in a quarter of
                // the duration, 80 ms at 320, while the not-followed label's alpha goes 0 to 1 in
                // the first third, about 107 ms, and then holds; both labels pulse in scale over
                // the full duration.
                ObjectAnimator xOut = ObjectAnimator.ofFloat(hasAttentionView, "scaleX", 1f, 0.8f, 1f).setDuration(attentionDuration);
                ObjectAnimator yOut = ObjectAnimator.ofFloat(hasAttentionView, "scaleY", 1f, 0.8f, 1f).setDuration(attentionDuration);
                ObjectAnimator alphaOut = ObjectAnimator.ofFloat(hasAttentionView, "alpha", 1f, 0f).setDuration(attentionDuration / 4);

                ObjectAnimator xIn = ObjectAnimator.ofFloat(hasNotAttentionView, "scaleX", 1f, 0.8f, 1f).setDuration(attentionDuration);
                ObjectAnimator yIn = ObjectAnimator.ofFloat(hasNotAttentionView, "scaleY", 1f, 0.8f, 1f).setDuration(attentionDuration);
                ObjectAnimator alphaIn = ObjectAnimator.ofFloat(hasNotAttentionView, "alpha", 0f, 1f, 1f, 1f).setDuration(attentionDuration);
                AnimatorSet set = new AnimatorSet();
                set.setInterpolator(new LinearInterpolator());
                set.playTogether(xOut, yOut, alphaOut, xIn, yIn, alphaIn);
                switchSet = set;
                set.start();
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The same end-of-set swap as the follow branch, in the other direction.
                        hasAttentionView.setVisibility(INVISIBLE);
                        hasNotAttentionView.setVisibility(VISIBLE);
                    }
                });
            } else {
                hasAttentionView.setVisibility(INVISIBLE);
                hasNotAttentionView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 直接调用关注 expertPerson 版本
     */
    public void addAttention(ExpertPerson rank, final int attentionFrom) {
        // The ExpertPerson form shows no success toast and calls no callback; attentionFrom
        // travels only inside the AttentionEvent.
        String userId = "" + rank.sns_id;
        if (!AccountProvider.getInstance().getSnsId().equals(userId)) {
            AddAttentionRequest addAttentionRequest = new AddAttentionRequest(AccountProvider.getInstance().getSnsId(), userId);
            addAttentionRequest.execute(new MJBaseHttpCallback<MJBaseRespRc>() {
                @Override
                protected void onFailed(MJException e) {
                    showRequestError(e);
                }

                @Override
                protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                    if (mjBaseRespRc.OK()) {
                        // is_followed chooses the label text; is_concern on the model is set only
                        // after an OK response.
                        attention(true, rank.is_followed, true);
                        rank.is_concern = true;
                        Bus.getInstance().post(new AttentionEvent(rank.sns_id, true, attentionFrom));
                    } else {
                        ToastTool.showToast(mjBaseRespRc.getDesc());
                        onFailed(null);

                    }
                }
            });
        }
    }

    /**
     * 直接取消关注 expertPerson 版本
     */
    public void cancelAttention(ExpertPerson rank, final int attentionFrom) {
        // Unfollow counterpart of the ExpertPerson follow, with the same origin-carrying event and
        // no success toast.
        String userId = "" + rank.sns_id;
        if (!AccountProvider.getInstance().getSnsId().equals(userId)) {
            DelAttentionRequest delAttentionRequest = new DelAttentionRequest(AccountProvider.getInstance().getSnsId(), userId);
            delAttentionRequest.execute(new MJBaseHttpCallback<MJBaseRespRc>() {
                @Override
                protected void onFailed(MJException e) {
                    showRequestError(e);
                }

                @Override
                protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                    if (mjBaseRespRc.OK()) {
                        attention(false, rank.is_followed, true);
                        rank.is_concern = false;
                        Bus.getInstance().post(new AttentionEvent(rank.sns_id, false, attentionFrom));
                    } else {
                        ToastTool.showToast(mjBaseRespRc.getDesc());
                        onFailed(null);
                    }
                }
            });
        }
    }

    /**
     * 直接调用关注 userRank 版本
     */
    public void addAttention(UserRankResult.UserRank rank) {
        // The same flow as the Rank form, for the UserRank model, with a success toast and an
        // event that carries no origin.
        String userId = "" + rank.sns_id;
        if (!AccountProvider.getInstance().getSnsId().equals(userId)) {
            AddAttentionRequest addAttentionRequest = new AddAttentionRequest(AccountProvider.getInstance().getSnsId(), userId);
            addAttentionRequest.execute(new MJBaseHttpCallback<MJBaseRespRc>() {
                @Override
                protected void onFailed(MJException e) {
                    showRequestError(e);
                }

                @Override
                protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                    if (mjBaseRespRc.OK()) {
                        ToastTool.showToast(R.string.add_attention_success);
                        attention(true, rank.is_followed, true);
                        rank.is_concern = true;
                        Bus.getInstance().post(new AttentionEvent(rank.sns_id, true));
                    } else {
                        ToastTool.showToast(mjBaseRespRc.getDesc());
                        onFailed(null);

                    }
                }
            });
        }
    }

    /**
     * 直接取消关注 userRank 版本
     */
    public void cancelAttention(UserRankResult.UserRank rank) {
        // Unfollow counterpart of the UserRank follow; is_concern is cleared only after an OK
        // response.
        String userId = "" + rank.sns_id;
        if (!AccountProvider.getInstance().getSnsId().equals(userId)) {
            DelAttentionRequest delAttentionRequest = new DelAttentionRequest(AccountProvider.getInstance().getSnsId(), userId);
            delAttentionRequest.execute(new MJBaseHttpCallback<MJBaseRespRc>() {
                @Override
                protected void onFailed(MJException e) {
                    showRequestError(e);
                }

                @Override
                protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                    if (mjBaseRespRc.OK()) {
                        ToastTool.showToast(R.string.cancel_success);
                        attention(false, rank.is_followed, true);
                        rank.is_concern = false;
                        Bus.getInstance().post(new AttentionEvent(rank.sns_id, false));

                    } else {
                        ToastTool.showToast(mjBaseRespRc.getDesc());
                        onFailed(null);
                    }
                }
            });
        }
    }


    private void showRequestError(MJException e) {
        // A null exception comes from the non-OK branches, which have already shown the server
        // description, so nothing more is shown.
        if (e == null) {
            return;
        }
        // When the device is offline, the generic network message replaces the exception's own
        // message.
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_exception);
        } else {
            ToastTool.showToast(e.getMessage());
        }
    }


    /**
     * 用于再关注或者取消关注后回调
     */
    public interface AttentionButtonOnClickCallBack {
        /**
         * isFollow is the new state after an OK response and from is the attentionFrom given to
         * the request; it is not called when the request fails.
         */
        void attentionStatus(boolean isFollow, int from);
    }

}

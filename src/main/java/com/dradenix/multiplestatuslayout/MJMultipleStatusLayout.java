/*
 * Wraps a single content child in a FrameLayout and switches it against a lazily inflated loading
 * view and a status view (icon, two texts, action button), plus a floating tip that is shown on
 * its own and slides in from the top. The many show* overloads all lead to
 * showStatusView(StatusViewConfig) or showLoadingView(String, boolean). Each switch sets the
 * chosen layer VISIBLE and the others INVISIBLE. The content and loading switches also clear
 * pendingStatusRunnable, so a delayed status reveal cannot override them. The status view is
 * removed and re-inflated on every status call, so its child view fields, and any tweaks made
 * through the setters, last only until the next call. layoutMode is remembered from the last
 * explicit mode and reused by overloads that omit it.
 */
package com.dradenix.multiplestatuslayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.widget.R;

/**
 * 注意:子view指用户设置的contentView
 * <p>
 * [功能说明]
 * <p>
 * <p>
 * 使用说明:
 * <p>
 * 显示四种状态：内容层，加载框状态、状态框状态（error,empty）、浮动气泡层。
 * <p>
 * 三种状态符合空虚真定律,即:有且只有一个可见
 * <p>
 * 其中，浮动气泡可单独显示与隐藏，三种状态与内容层是空虚定律
 * <p>
 * 使用方法：
 * 1. 设置内容层 contentView
 * 2. 显示加载框 showLoadingView()
 * 3. 显示异常框 showErrorView()
 * 4. 显示空数据状态框 showEmptyView()
 * 5. 显示浮动气泡 showFloatPoint()
 * 6. 显示内容框 showContentView()
 */

public class MJMultipleStatusLayout extends FrameLayout {
    /**
     * Process-wide switch shared by every instance. When it is true and the action button shows
     * the click_retry text, the status view is revealed only after sRetryDelayTime milliseconds.
     */
    public static boolean sIsOpenDelaySwitch = false;
    /**
     * Delay in milliseconds handed to postDelayed by performRetry; with 100 the status view
     * appears about 100 ms after showStatusView.
     */
    public static int sRetryDelayTime = 100;
    private static final int defaultLoadingLayoutRes = R.layout.msl_loading_view;
    private static final int defaultFloatTipLayoutRes = R.layout.msl_float_tip_view;
    public static boolean isDebug = false;

    /**
     * Inflated on the first showLoadingView call and then reused. It is null before that, which
     * most helpers check, but showLoadingViewInner assumes it exists.
     */
    protected View mLoadingView;
    @LayoutRes
    private int loadingLayoutRes;
    private int floatTipLayoutRes;

    /**
     * The one child declared in XML, captured in onFinishInflate. It stays null if the layout has
     * no child, so every switch null-checks it.
     */
    private View contentView;
    /**
     * Replaced by a freshly inflated view on every showStatusView(StatusViewConfig) call; null
     * until the first one.
     */
    private View statusView;
    private View floatTipView;

    /**
     * Children of the current statusView, looked up again after each inflation. They are null
     * before the first status call, so setters that use them without a check (setActionTextBG,
     * setSubMessageSpan) need a status view shown first.
     */
    ImageView iconView;
    TextView messageView;
    TextView subMessageView;
    TextView actionView;
    TextView loadingMessageView;

    /**
     * Fallback listener for the action button, used when a status config carries no listener of
     * its own; the no-argument overloads also pass it along.
     */
    private OnClickListener retryClickListener;
    /**
     * Token for a delayed status reveal posted by performRetry. The posted Runnable acts only
     * while this field still points at it, so setting the field to null or replacing it cancels
     * the reveal without removing the callback from the queue.
     */
    private Runnable pendingStatusRunnable;
    /**
     * The last float tip animation, kept so that the next showFloatView can cancel it before
     * starting its own.
     */
    private Animator floatAnimator;
    private int layoutWidth;
    /**
     * Read from the float_tip_height dimension when the tip is first inflated; the slide
     * animations move the tip between -floatTipHeight and 0.
     */
    private int floatTipHeight = 0;
    /**
     * Light-text default from XML; it is OR-ed into loading calls and copied into every status
     * config built by the wrapper overloads.
     */
    private boolean lightMode;
    /**
     * Last layout mode used (LAYOUT_CENTER or LAYOUT_TOP); set from XML at first, then overwritten
     * by each showStatusView overload that takes a mode.
     */
    private int layoutMode;

    public MJMultipleStatusLayout(Context context) {
        this(context, null);
    }

    public MJMultipleStatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MJMultipleStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The loading layout can be set from XML; the float tip layout always uses its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MJMultipleStatusLayout, defStyleAttr, 0);
        loadingLayoutRes = typedArray.getResourceId(R.styleable.MJMultipleStatusLayout_loadingView, defaultLoadingLayoutRes);
        floatTipLayoutRes = defaultFloatTipLayoutRes;
        lightMode = typedArray.getBoolean(R.styleable.MJMultipleStatusLayout_isLightMode, false);
        layoutMode = typedArray.getInt(R.styleable.MJMultipleStatusLayout_layoutMode, StatusViewConfig.StatusViewBuild.LAYOUT_CENTER);
        typedArray.recycle();
        Utils.init(getContext());
    }

    /**
     * Reveals the status view either now or after sRetryDelayTime ms. The delay applies only when
     * the global switch is on and the action button is visible with exactly the click_retry text,
     * so a custom action label shows at once. During the delay the status view stays INVISIBLE (as
     * resetStatusViews left it) and the content or loading layer keeps showing.
     */
    private void performRetry(StatusViewConfig config) {
        if (sIsOpenDelaySwitch && actionView.getVisibility() == VISIBLE && getStringById(R.string.click_retry).equals(actionView.getText().toString())) {
            pendingStatusRunnable = new Runnable() {
                @Override
                public void run() {
                    // Identity check: a later showContentView, showLoadingViewInner or
                    // performRetry changes the field, which turns this stale callback into a
                    // no-op.
                    if (pendingStatusRunnable == this) {
                        pendingStatusRunnable = null;
                        showStatusOnly();
                    }
                }
            };
            actionView.postDelayed(pendingStatusRunnable, sRetryDelayTime);
        } else {
            // Drops any earlier delayed reveal so it cannot fire after this immediate one.
            pendingStatusRunnable = null;
            showStatusOnly();
        }
    }

    /**
     * Sets both static retry settings for all instances, including ones already created.
     */
    public static void initRetryConfig(boolean isOpenSwitch, int retryDelayTime) {
        sIsOpenDelaySwitch = isOpenSwitch;
        sRetryDelayTime = retryDelayTime;
    }

    /**
     * @return 内容view
     */
    @SuppressWarnings("unused")
    public View getContentView() {
        return contentView;
    }

    /**
     * @return 浮动气泡view
     */
    @SuppressWarnings("unused")
    public View getFloatTipView() {
        return floatTipView;
    }

    /**
     * @return 加载框view
     */
    @SuppressWarnings("unused")
    public View getLoadingView() {
        return mLoadingView;
    }

    /**
     * @return 加载框layout id
     */
    @LayoutRes
    @SuppressWarnings("unused")
    protected int getLoadingViewLayoutRes() {
        return loadingLayoutRes;
    }

    /**
     * @return 状态框view
     */
    @SuppressWarnings("unused")
    public View getStatusView() {
        return statusView;
    }

    /**
     * @return 状态框layout id
     */
    @LayoutRes
    protected int getStatusViewLayoutRes() {
        // Layout for the center mode, and subclasses may override it. It is used only when the
        // config's mode is not LAYOUT_TOP, which always uses msl_status_view_top. When a vertical
        // bias is given, its root must be a ConstraintLayout, because showStatusView casts it.
        return R.layout.msl_status_view;
    }

    /**
     * 隐藏加载框
     */
    public void hideLoadingView() {
        if (mLoadingView != null) {
            // Uses GONE, unlike the INVISIBLE the switches use, and makes no other layer visible.
            mLoadingView.setVisibility(GONE);
        }
    }

    /**
     * 隐藏空数据异常状态框,按空虚真定律,调用此函数会显示内容框
     */
    @SuppressWarnings("unused")
    public void hideStatusView() {
        showContentView();
    }

    /**
     * @return 气泡是否显示
     */
    @SuppressWarnings("unused")
    public boolean isFloatViewShown() {
        if (floatTipView == null) {
            return false;
        }
        return floatTipView.getVisibility() == VISIBLE;
    }

    /**
     * @return 内容框是否显示
     */
    public boolean isShowContent() {
        return contentView != null && contentView.getVisibility() == VISIBLE;
    }

    /**
     * @return 加载View是否显示
     */
    @SuppressWarnings("unused")
    public boolean isShowLoading() {
        return mLoadingView != null && mLoadingView.getVisibility() == VISIBLE;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = this.getChildCount();
        // More than one XML child is rejected. With none, contentView stays null and only the
        // layout's own layers are shown.
        if (childCount > 1) {
            throw new IllegalStateException("this layout can not contains more than one child");
        } else if (childCount == 1) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutWidth = h;
        if (isDebug) {
            String message = "onSizeChanged: " + layoutWidth;
        }
    }

    /**
     * 设置底部Action文字的背景
     *
     * @param actionTextBG 背景图片资源
     */
    @SuppressLint("ResourceType")
    public void setActionTextBG(@DimenRes int actionTextBG) {
        // actionView is assigned only in showStatusView, so this must follow a status call. The
        // next call re-inflates the button and loses this background. The text colour switches to
        // the white selector whatever background is passed.
        actionView.setBackgroundResource(actionTextBG);
        actionView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selector_action_text_white));
    }

    /**
     * @param visible false:隐藏icon 其他：不处理
     */
    public void setIconVisible(boolean visible) {
        // Only hides the icon; passing true does nothing, and the next status call re-inflates a
        // visible icon.
        if (!visible && iconView != null) {
            iconView.setVisibility(GONE);
        }
    }

    /**
     * 设置左右间距
     */
    public void setLeftRightMargin(int dp) {
        if (subMessageView != null) {
            // Both sides get the same pixel value from dpToPx, for example 16 dp at density 2.0
            // gives 32 px. Only the current status view is changed.
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) subMessageView.getLayoutParams();
            layoutParams.leftMargin = dpToPx(dp);
            layoutParams.rightMargin = dpToPx(dp);
            subMessageView.setLayoutParams(layoutParams);
        }
    }

    public void setLightMode(boolean isLightMode) {
        // Affects only views built after this call; the current status or loading view keeps its
        // colours.
        lightMode = isLightMode;
    }

    /**
     * 设置按钮的点击事件
     *
     * @param action 设置的点击事件
     */
    @SuppressWarnings("unused")
    public void setOnRetryClickListener(OnClickListener action) {
        this.retryClickListener = action;
    }

    /**
     * 设置副标题Gravity
     *
     * @param gravity
     */
    public void setSubMessageGravity(int gravity) {
        if (subMessageView != null) {
            subMessageView.setGravity(gravity);
        }
    }

    /**
     * 设置副标题带颜色的点击字符串
     *
     * @param text
     */
    @SuppressWarnings("unused")
    public void setSubMessageSpan(CharSequence text) {
        // Writes into tv_message. LinkMovementMethod is what lets taps reach any ClickableSpan in
        // the text.
        messageView.setText(text);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 切换到显示contentView
     */
    public void showContentView() {
        // Cancels a pending delayed status reveal so it cannot hide the content again later.
        pendingStatusRunnable = null;
        if (contentView != null) {
            contentView.setVisibility(VISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(INVISIBLE);
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 显示数据缺失空白页
     */
    public void showEmptyView() {
        showEmptyView(R.string.empty_data);
    }

    /**
     * 显示服务端错误页
     *
     * @param buttonClick 点击事件
     */
    public void showErrorView(String message, OnClickListener buttonClick, int layoutMode) {
        // Matches by string equality against the no_network resource, so message must not be null.
        // On a match the passed text is ignored: the no-network icon, a fixed title and the
        // settings link are shown instead.
        if (message.equals(DeviceTool.getStringById(R.string.no_network))) {
            showStatusView(R.drawable.mjb_no_net, "当前网络不可用", null, layoutMode,
                    getStringById(R.string.click_retry), buttonClick);
            showNetworkSettingsLink();
        } else {
            showStatusView(R.drawable.mjb_fail, message, null, layoutMode,
                    getStringById(R.string.click_retry), buttonClick);
        }
    }

    /**
     * 显示浮动气泡
     *
     * @param resId 提示文本资源
     */
    public void showFloatPoint(@StringRes int resId) {
        // Resolves the text and shows a tip that does not auto-close.
        showFloatPoint(getStringById(resId), false);
    }

    /**
     * 显示加载中页面
     */
    public void showLoadingView() {
        showLoadingView(R.string.loading, false);
    }

    /**
     * 在主线程执行
     */
    protected void showLoadingViewInner() {
        pendingStatusRunnable = null;
        // Assumes mLoadingView exists; showLoadingView(String, boolean) inflates it before calling
        // here.
        mLoadingView.setVisibility(VISIBLE);
        if (contentView != null) {
            contentView.setVisibility(INVISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(INVISIBLE);
        }
    }

    public void showLocationUnavailable(String message, String actionText, OnClickListener listener, int location) {
        // The last argument is passed through as the layout mode.
        showStatusView(R.drawable.mjb_fail, message, null, location, actionText, listener);
    }

    /**
     * 显示网络不可用
     */
    @Deprecated
    public void showNetworkUnaviable() {
        showNetworkUnaviable(retryClickListener);
    }

    /**
     * 显示没有网络页
     *
     * @param buttonClick 点击事件
     */
    public void showNoNetworkView(OnClickListener buttonClick, int location) {
        showNoNetworkView(getStringById(R.string.no_network), buttonClick, location);
    }

    /**
     * 显示服务端错误页
     */
    @Deprecated
    public void showServerErrorView() {
        showServerErrorView(retryClickListener);
    }

    /**
     * 设置iconRes、主标题和副标题
     *
     * @param iconRes    icon资源
     * @param messageRes 主信息资源
     * @param subMessage 次级信息资源
     */
    public void showStatusView(@DrawableRes int iconRes, @StringRes int messageRes, @StringRes int subMessage) {
        // Both ids are resolved with getString. To leave the sub-message out, use the String
        // overload and pass null.
        showStatusView(iconRes, getContext().getString(messageRes), getContext().getString(subMessage));
    }

    /**
     * 以图标置顶的布局设置图标、标题、副标题、按钮文案
     *
     * @param iconRes     icon资源
     * @param message     主信息 null: 不显示
     * @param subMessage  次级信息 null: 不显示
     * @param actionText  行动文案，null: 按钮不显示  注意：此处再次提醒大家注意规范，最好是动词开头。
     * @param clickAction 按钮点击监听
     */
    public void showStatusViewTop(@DrawableRes @NonNull int iconRes, @NonNull String message, @Nullable String subMessage, @Nullable String actionText, @Nullable OnClickListener clickAction) {
        // Also stores LAYOUT_TOP in layoutMode, so later overloads without a mode keep the top
        // layout.
        showStatusView(iconRes, message, subMessage, StatusViewConfig.StatusViewBuild.LAYOUT_TOP, actionText, clickAction);
    }

    private int dpToPx(float dp) {
        // The cast truncates toward zero: 1.5 dp at density 3.0 is 4.5 px, which gives 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void showNetworkSettingsLink() {
        // Spans the characters at indices 4 to 7 of the fixed text (end index 8 is exclusive) and
        // puts the result into tv_message. It must run after showStatusView so that messageView
        // belongs to the current status view.
        SpannableString ss = new SpannableString("检查您的网络设置，再刷新试试吧");
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // resolveActivity returns null when no activity handles the Wi-Fi settings action,
                // and then the tap does nothing. FLAG_ACTIVITY_NEW_TASK is needed because the
                // activity is started from the application context.
                final ComponentName componentName = intent.resolveActivity(AppDelegate.getAppContext().getPackageManager());
                if (componentName != null) {
                    try {
                        intent.setComponent(componentName);
                        AppDelegate.getAppContext().startActivity(intent);
                    } catch (Throwable e) {
                        MJLogger.e("MJMultipleStatusLayout", e);
                    }
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Fixed opaque link colour, drawn without underline or shadow.
                ds.setColor(0xFF4294EA);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        ss.setSpan(span, 4, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        setSubMessageSpan(ss);
        // Forces tv_message visible, because bindMessages hides it when only a main message is
        // given, as in every caller here.
        messageView.setVisibility(VISIBLE);
    }

    public void showEmptyView(@StringRes int resId) {
        showEmptyView(resId, layoutMode);
    }

    /**
     * 显示浮动气泡
     *
     * @param message 提示文字
     */
    public void showFloatPoint(String message) {
        // This overload auto-closes, unlike the resource-id overload with one argument.
        showFloatPoint(message, true);
    }

    public void showLoadingView(boolean isLightMode) {
        showLoadingView(R.string.loading, isLightMode);
    }

    public void showLocationUnavailable(OnClickListener listener, int layoutMode) {
        showStatusView(R.drawable.mjb_fail, DeviceTool.getStringById(R.string.location_unavailable), null, layoutMode,
                DeviceTool.getStringById(R.string.enable_location), listener);
    }

    /**
     * 显示网络不可用
     *
     * @param listener 点击监听
     */
    public void showNetworkUnaviable(OnClickListener listener) {
        showNetworkUnaviable(listener, layoutMode);
    }

    public void showNoNetworkView(String message, OnClickListener buttonClick, int layoutMode) {
        showStatusView(R.drawable.mjb_no_net, message, null, layoutMode,
                getStringById(R.string.click_retry), buttonClick);
        // Runs after showStatusView so the link text replaces tv_message of the newly inflated
        // status view.
        showNetworkSettingsLink();
    }

    public void showServerErrorView(OnClickListener listener) {
        showServerErrorView(listener, layoutMode);
    }

    public void showStatusView(@DrawableRes @NonNull int iconRes, @NonNull String message, @Nullable String subMessage) {
        showStatusView(iconRes, message, subMessage, null, null);
    }

    private void showFloatView(final FloatViewConfig floatViewConfig) {
        if (floatTipView == null) {
            // Inflated once with attachToRoot false, then added as a child. Later calls reuse it
            // and only rebind its content.
            floatTipView = LayoutInflater.from(getContext()).inflate(floatTipLayoutRes, this, false);
            addView(floatTipView);
            floatTipHeight = (int) getResources().getDimension(R.dimen.float_tip_height);
        }
        floatTipView.setVisibility(VISIBLE);
        TextView tvMessage = (TextView) floatTipView.findViewById(R.id.tv_message);
        TextView tvClose = (TextView) floatTipView.findViewById(R.id.tv_close);
        tvMessage.setText(floatViewConfig.getMessage());
        tvMessage.setTextColor(floatViewConfig.getMsgTextColor());
        floatTipView.setBackgroundDrawable(floatViewConfig.getFloatViewBg());
        // Left and right icons come from getMessageIcon; a resource of 0 leaves that side without
        // an icon.
        tvMessage.setCompoundDrawables(getMessageIcon(floatViewConfig.getLeftMsgIcon()), null, getMessageIcon(floatViewConfig.getRightMsgIcon()), null);
        bindFloatClick(floatViewConfig, floatTipView);
        bindFloatCloseView(floatViewConfig, tvClose);
        floatTipView.clearAnimation();
        if (floatAnimator != null) {
            // Listeners are removed before cancel so the old set's onAnimationCancel does not hide
            // the tip that was just made visible.
            floatAnimator.removeAllListeners();
            floatAnimator.cancel();
        }
        if (floatViewConfig.isAutoClose()) {
            long downDuration = floatViewConfig.getFloatAnimDuration();
            long showDuration = floatViewConfig.getShowTime();
            // Sequence: slide down from -floatTipHeight to 0, hold at 0 for showTime, then slide
            // back up. For example, a 300 ms slide and a 3000 ms show time hide the tip after 3600
            // ms.
            ObjectAnimator animDown = ObjectAnimator.ofFloat(floatTipView, "translationY", -floatTipHeight, 0)
                    .setDuration(downDuration);
            ObjectAnimator animNormal = ObjectAnimator.ofFloat(floatTipView, "translationY", 0, 0)
                    .setDuration(showDuration);
            ObjectAnimator animUp = ObjectAnimator.ofFloat(floatTipView, "translationY", 0, -floatTipHeight)
                    .setDuration(downDuration);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    floatTipView.setVisibility(GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    floatTipView.setVisibility(GONE);
                }
            });
            animatorSet.playSequentially(animDown, animNormal, animUp);
            animatorSet.start();
            floatAnimator = animatorSet;
        } else {
            // Without auto-close the tip only slides in and stays until it is tapped or closed.
            ObjectAnimator animDown = ObjectAnimator.ofFloat(floatTipView, "translationY", -floatTipHeight, 0);
            animDown.setDuration(floatViewConfig.getFloatAnimDuration());
            animDown.start();
            floatAnimator = animDown;
        }
    }

    public void showEmptyView(String message) {
        showEmptyView(message, layoutMode);
    }

    public void showFloatPoint(@StringRes int resId, boolean isShow) {
        showFloatPoint(getContext().getString(resId), isShow);
    }

    public void showLoadingView(@StringRes int resId) {
        showLoadingView(getContext().getString(resId), false);
    }

    public void showNetworkUnaviable(OnClickListener listener, int layoutMode) {
        showNetworkUnaviable(getStringById(R.string.network_unaviable), listener, layoutMode);
    }

    public void showServerErrorView(OnClickListener listener, int layoutMode) {
        showErrorView(getStringById(R.string.error_view_hint), listener, layoutMode);
    }

    public void showStatusView(@DrawableRes @NonNull int iconRes, @NonNull String message, @Nullable String subMessage, int layoutMode) {
        showStatusView(iconRes, message, subMessage, layoutMode, null, null);
    }

    private void showStatusOnly() {
        // Assumes statusView exists; it is reached only through performRetry, after showStatusView
        // has inflated it.
        statusView.setVisibility(VISIBLE);
        if (contentView != null) {
            contentView.setVisibility(INVISIBLE);
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(INVISIBLE);
        }
    }

    public void showEmptyView(@StringRes int resId, int layoutMode) {
        showEmptyView(getStringById(resId), layoutMode);
    }

    /**
     * 显示浮动气泡
     *
     * @param message 提示文字
     * @param isShow  是否自动关闭
     */
    public void showFloatPoint(String message, boolean isShow) {
        FloatViewConfig.FloatViewBuild floatViewBuild = new FloatViewConfig.FloatViewBuild(getContext());
        showFloatPoint(floatViewBuild.message(message).autoClose(isShow).build());
    }

    public void showLoadingView(@StringRes int resId, boolean isLightMode) {
        showLoadingView(getContext().getString(resId), isLightMode);
    }

    public void showNetworkUnaviable(String message, OnClickListener listener, int layoutMode) {
        showStatusView(R.drawable.mjb_no_net, message, null, layoutMode,
                getStringById(R.string.click_retry), listener);
        showNetworkSettingsLink();
    }

    public void showStatusView(@DrawableRes @NonNull int icon, @NonNull String message, @Nullable String subMessage, int layoutMode, @Nullable String actionText, @Nullable OnClickListener onClickListener) {
        this.layoutMode = layoutMode;
        showStatusView(new StatusViewConfig.StatusViewBuild(getContext())
                .icon(icon)
                .message(message)
                .subMessage(subMessage)
                .isLightMode(lightMode)
                .layoutMode(this.layoutMode)
                .withActionText(actionText, onClickListener)
                .build());
    }

    public void showEmptyView(String message, int layoutMode) {
        // Empty state: fixed empty icon and a message only. With no action text, the button stays
        // INVISIBLE.
        showStatusView(R.drawable.view_icon_empty, message, null, layoutMode);
    }

    /**
     * 显示加载中页面
     *
     * @param loadingMessage 显示的消息
     */
    public void showLoadingView(String loadingMessage) {
        showLoadingView(loadingMessage, false);
    }

    private Drawable getMessageIcon(@DrawableRes int resId) {
        // getDrawableById maps resource 0 to null. A real drawable gets square bounds of
        // icon_drawable_size, which setCompoundDrawables needs because it uses the bounds as
        // given.
        Drawable drawable = getDrawableById(resId);
        if (drawable == null) {
            return null;
        }
        drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.icon_drawable_size),
                (int) getResources().getDimension(R.dimen.icon_drawable_size));
        return drawable;
    }

    public void showFloatPoint(FloatViewConfig floatViewConfig) {
        showFloatView(floatViewConfig);
    }

    public void showLoadingView(String loadingMessage, boolean isLightMode) {
        // The instance-wide light mode wins: the argument can only turn light text on, never off.
        isLightMode = lightMode || isLightMode;
        if (mLoadingView == null) {
            // Inflated once and then added after the content child, so it draws above it; later
            // calls only update the text and colour.
            mLoadingView = LayoutInflater.from(getContext()).inflate(getLoadingViewLayoutRes(), this, false);
            loadingMessageView = (TextView) mLoadingView.findViewById(R.id.tv_message);
            final View loadingAnim = mLoadingView.findViewById(R.id.loading_icon);
            loadingAnim.setVisibility(View.VISIBLE);
            addView(mLoadingView);
        }
        loadingMessageView.setText(loadingMessage);
        loadingMessageView.setTextColor(ContextCompat.getColor(getContext(), isLightMode ? R.color.message_sub_text_color_light : R.color.message_sub_text_color));
        showLoadingViewInner();
    }

    @Deprecated
    public void showNoNetworkView() {
        showNoNetworkView(retryClickListener);
    }

    /**
     * 显示没有网络页
     *
     * @param listener 点击事件
     */
    public void showNoNetworkView(OnClickListener listener) {
        showNoNetworkView(listener, layoutMode);
    }

    private boolean isTopLayout(StatusViewConfig config) {
        return config.getLayoutMode() == StatusViewConfig.StatusViewBuild.LAYOUT_TOP;
    }

    private String getStringById(@StringRes int resId) {
        return getContext().getString(resId);
    }

    /**
     * 显示服务端错误页
     */
    public void showErrorView() {
        showServerErrorView();
    }

    /**
     * 显示服务端错误页
     *
     * @param resId 错误文本资源
     */
    public void showErrorView(@StringRes int resId) {
        showErrorView(resId, layoutMode);
    }

    /**
     * 显示服务端错误页
     *
     * @param resId 错误文本资源
     */
    public void showErrorView(@StringRes int resId, int layoutMode) {
        showErrorView(getStringById(resId), layoutMode);
    }

    /**
     * 显示服务端错误页
     *
     * @param message 错误信息
     */
    public void showErrorView(String message) {
        showErrorView(message, layoutMode);
    }

    /**
     * 显示服务端错误页
     *
     * @param message 错误信息
     */
    public void showErrorView(String message, int layoutMode) {
        // Uses the instance retryClickListener, which may be null; then the button gets no click
        // handler.
        showErrorView(message, retryClickListener, layoutMode);
    }


    /**
     * 显示服务端错误页
     *
     * @param errorMessage 显示的错误信息
     * @param buttonClick  点击事件
     */
    public void showErrorView(String errorMessage, OnClickListener buttonClick) {
        showErrorView(errorMessage, buttonClick, layoutMode);
    }

    /**
     * 显示状态框，并设置icon的垂直位置
     *
     * @param iconRes      icon
     * @param message      主标题
     * @param subMessage   副标题
     * @param layoutMode   布局方式
     * @param actionText   按钮显示文字,eg:立即查看
     * @param verticalBias icon垂直居中权重
     * @param clickAction  点击事件
     */
    public void showStatusView(@DrawableRes @NonNull int iconRes, @NonNull String message, @Nullable String subMessage, int layoutMode, @Nullable String actionText, float verticalBias, @Nullable OnClickListener clickAction) {
        this.layoutMode = layoutMode;
        showStatusView(new StatusViewConfig.StatusViewBuild(getContext())
                .icon(iconRes)
                .message(message)
                .subMessage(subMessage)
                .isLightMode(lightMode)
                .layoutMode(this.layoutMode)
                .verticalBias(verticalBias)
                .withActionText(actionText, clickAction)
                .build());
    }

    /**
     * 设置图标、标题、副标题、按钮文案
     *
     * @param iconRes     icon资源
     * @param message     主信息 null: 不显示
     * @param subMessage  次级信息 null: 不显示
     * @param actionText  行动文案，null: 按钮不显示  注意：此处再次提醒大家注意规范，最好是动词开头。
     * @param clickAction 按钮点击监听
     */
    public void showStatusView(@DrawableRes @NonNull int iconRes, @NonNull String message, @Nullable String subMessage, @Nullable String actionText, @Nullable OnClickListener clickAction) {
        showStatusView(iconRes, message, subMessage, layoutMode, actionText, clickAction);
    }

    /**
     * 显示状态框
     *
     * @param config 状态框参数
     */
    protected void showStatusView(StatusViewConfig config) {
        // The old status view is dropped each time and a new one is inflated, so nothing from an
        // earlier call carries over.
        if (null != statusView) {
            removeView(statusView);
        }
        if (isTopLayout(config)) {
            statusView = LayoutInflater.from(getContext()).inflate(R.layout.msl_status_view_top, this, false);
        } else {
            statusView = LayoutInflater.from(getContext()).inflate(getStatusViewLayoutRes(), this, false);
            // A non-null bias moves the icon along its vertical constraints in the center layout
            // only; the top layout ignores it. On the ConstraintLayout scale, 0.0 pins the icon to
            // the top constraint and 1.0 to the bottom.
            if (config.getVerticalBias() != null) {
                //重新设置iconview的bias值
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone((ConstraintLayout) statusView);
                constraintSet.setVerticalBias(R.id.iv_icon, config.getVerticalBias());
                constraintSet.applyTo((ConstraintLayout) statusView);
                statusView.requestLayout();
            }
        }
        iconView = (ImageView) statusView.findViewById(R.id.iv_icon);
        messageView = (TextView) statusView.findViewById(R.id.tv_message);
        subMessageView = (TextView) statusView.findViewById(R.id.tv_sub_message);
        actionView = (TextView) statusView.findViewById(R.id.tv_action_view);
        // Added last, so it draws above the children added before it, including the content view.
        addView(statusView);
        // Starts hidden and blank; performRetry later decides when it becomes visible.
        resetStatusViews();
        iconView.setImageDrawable(config.getIcon());
        bindMessages(messageView, subMessageView, config);
        // Light mode draws both texts in the light colour, as the loading view does.
        if (config.isLightMode()) {
            int lightColor = ContextCompat.getColor(getContext(), R.color.message_sub_text_color_light);
            messageView.setTextColor(lightColor);
            subMessageView.setTextColor(lightColor);
        }
        // When the action text is null or empty, the button stays INVISIBLE and empty.
        if (config.hasActionText()) {
            actionView.setVisibility(VISIBLE);
            actionView.setText(config.getActionText());
        }
        bindActionClick(config);
        // Last step, after all binding, so the view is complete before it is revealed.
        performRetry(config);
    }

    private Drawable getDrawableById(@DrawableRes int resId) {
        // A resource of 0 means no drawable, so no lookup is made for an unset icon.
        return resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
    }

    private void bindFloatCloseView(final FloatViewConfig floatViewConfig, TextView tvClose) {
        if (tvClose != null) {
            tvClose.setVisibility(floatViewConfig.isShowCloseIcon() ? View.VISIBLE : GONE);
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (floatTipView != null) {
                        floatTipView.setVisibility(GONE);
                    }
                }
            });
        }
    }

    private void bindFloatClick(final FloatViewConfig floatViewConfig, View floatTipView) {
        floatTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    // Tapping the tip hides it first, then forwards the tap to the config's
                    // listener if there is one.
                    v.setVisibility(GONE);
                }
                if (floatViewConfig.getFloatViewClickListener() != null) {
                    floatViewConfig.getFloatViewClickListener().onClick(v);
                }
            }
        });
    }

    /**
     * 绑定按钮点击事件
     *
     * @param config 状态框参数
     */
    private void bindActionClick(StatusViewConfig config) {
        // 外部有绑定事件，直接绑定
        if (config.getActionListener() != null) {
            // The config listener takes priority over retryClickListener. With neither, the
            // freshly inflated button keeps no click handler.
            actionView.setOnClickListener(config.getActionListener());
        } else if (retryClickListener != null) {
            // 使用内部事件 且内部事件被赋值
            actionView.setOnClickListener(retryClickListener);
        }
    }

    private void resetStatusViews() {
        // Everything starts hidden: tv_sub_message is GONE and the others are INVISIBLE.
        // bindMessages and the action branch then show what the config holds.
        statusView.setVisibility(INVISIBLE);
        messageView.setVisibility(INVISIBLE);
        subMessageView.setVisibility(GONE);
        actionView.setVisibility(INVISIBLE);
        messageView.setText("");
        subMessageView.setText("");
        actionView.setText("");
    }

    private void bindMessages(TextView mMessageTextView, TextView mSubMessageTextView, StatusViewConfig config) {
        // With both texts, tv_message shows the sub-message and tv_sub_message shows the main
        // message.
        if (config.hasMessage() && config.hasSubMessage()) {
            mMessageTextView.setVisibility(VISIBLE);
            mMessageTextView.setText(config.getSubMessage());
            mSubMessageTextView.setVisibility(VISIBLE);
            mSubMessageTextView.setText(config.getMessage());
        }
        // With a main message only, tv_message is removed and the message shows in tv_sub_message.
        // With no main message neither branch runs, and both views stay as resetStatusViews left
        // them.
        if (config.hasMessage() && !config.hasSubMessage()) {
            mMessageTextView.setVisibility(GONE);
            mMessageTextView.setText("");
            mSubMessageTextView.setVisibility(VISIBLE);
            mSubMessageTextView.setText(config.getMessage());
        }
    }

}

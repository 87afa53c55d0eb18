/*
 * Redeems a coupon code the user has copied: checkCoupon stores the activity weakly, along with
 * the code and a tab listener, then either asks the user to log in or logs a click event and asks
 * the presenter for the code's details. The presenter answers through the callback methods below.
 * A good detail lookup either uses the code at once or shows a reminder dialog, and a successful
 * use shows a dialog that can open the member home and switch tab. Each dialog built here goes
 * into the shared static MJActivityStack.sReminderDialog: any earlier dialog there is dismissed
 * first, and the field is cleared on dismiss. checkCoupon must run before the other public
 * methods, since it creates the presenter and the event parameters they use.
 */
package com.dradenix.member.helper;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.base.MJActivityStack;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.msc.entity.MemberCoupon;
import com.dradenix.member.R;
import com.dradenix.member.presenter.MemberExCodePresenter;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券处理Helper
 */
public class CouponHelper implements MemberExCodePresenter.MemberExCodeCallback {
    /**
     * A weak reference does not keep the activity alive; the methods that need the activity return
     * early when the reference is null or cleared.
     */
    private WeakReference<Activity> activityRef;
    private MemberExCodePresenter presenter;
    /**
     * Last known login state, written by checkLoginAndInquire and getUserInfo and read by
     * getCouponDetailSuccess when deciding whether a VIP may use a code directly.
     */
    private boolean isLoggedIn;
    /**
     * The code passed to checkCoupon, reused for event logging and for the detail query that runs
     * after a later login.
     */
    private String couponCode;
    private ProcessPrefer prefer;
    /**
     * A new object on each checkCoupon call; "pro1" is set to "0" before each use-click event is
     * sent.
     */
    private JSONObject eventParams;
    /**
     * Stored from a successful detail lookup; onSuccess shows the success dialog only when this is
     * set.
     */
    private MemberCoupon.MemberCouponDetail couponDetail;
    private ChangeTabListener tabListener;

    /**
     * Replaces the per-call state (activity, listener, code, event params) on every call, but
     * keeps prefer and presenter from earlier calls, then starts the login check.
     */
    public void checkCoupon(Activity activity, String content, ChangeTabListener listener) {
        activityRef = new WeakReference<>(activity);
        tabListener = listener;
        couponCode = content;
        eventParams = new JSONObject();
        if (prefer == null) {
            prefer = new ProcessPrefer();
        }

        if (presenter == null) {
            presenter = new MemberExCodePresenter(this);
        }

        //检测登录，查询优惠券详情
        checkLoginAndInquire();
    }

    /**
     * 检测login,并查询coupon的详细信息
     */
    private void checkLoginAndInquire() {
        if (activityRef == null) {
            return;
        }
        Activity activityGet = activityRef.get();
        if (activityGet == null) {
            return;
        }
        // Login state is read fresh from AccountProvider on each check, not taken from an earlier
        // call.
        isLoggedIn = AccountProvider.getInstance().isLogin();
        if (!isLoggedIn) {
            showLoginDialog();
        } else {
            try {
                eventParams.put("pro1", "0");
            } catch (JSONException e) {
                MJLogger.e("CouponHelper",e);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_USE_CLICK, couponCode, eventParams);
            Activity activity = activityGet;
            // runOnUiThread runs the query at once when already on the UI thread and queues it
            // otherwise.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    presenter.inquireCardDetail(couponCode);
                }
            });
        }
    }

    /**
     * 显示登陆提示的dialog
     */
    private void showLoginFailDialog() {
        if (activityRef == null) {
            return;
        }
        Activity activityGet = activityRef.get();
        if (activityGet == null) {
            return;
        }
        final Activity activity = activityGet;
        // Shown after the user declines to log in, or when login ends logged out; its single
        // button only dismisses it.
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_COPY_CODE_CANCEL_LOGIN_SHOW);
        try {
            // Only one reminder dialog is kept in the shared static, so the previous one is
            // dismissed first; an exception thrown while dismissing it is logged instead of
            // stopping the new dialog.
            if (MJActivityStack.sReminderDialog != null) {
                MJActivityStack.sReminderDialog.dismiss();
            }
        } catch (Exception e) {
            MJLogger.e("CouponHelper",e);
        }

        MJActivityStack.sReminderDialog = new MJDialogDefaultControl
                .Builder(activity)
                .title(R.string.dialog_title)
                .content(R.string.code_login_fail)
                .contentGravity(Gravity.CENTER_HORIZONTAL)
                .positiveText(R.string.dialog_usecard_fail_button)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                    }
                })
                .dismissCallback(new MJDialogDefaultControl.OnDismissCallback() {
                    @Override
                    public void onDismiss(@NonNull MJDialog dialog) {
                        // Clearing the field on dismiss keeps the static from holding a closed
                        // dialog and, through it, its activity.
                        MJActivityStack.sReminderDialog = null;
                    }
                })
                .show();
    }

    /**
     * 显示登陆的dialog
     */
    private void showLoginDialog() {
        // The event is sent before the activity check, so it is recorded even when no dialog ends
        // up shown.
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_COPY_CODE_LOGIN_SHOW);

        try {
            if (MJActivityStack.sReminderDialog != null) {
                MJActivityStack.sReminderDialog.dismiss();
            }
        } catch (Exception e) {
            MJLogger.e("CouponHelper",e);
        }

        if (activityRef == null) {
            return;
        }
        Activity activityGet = activityRef.get();
        if (activityGet == null) {
            return;
        }
        final Activity activity = activityGet;
        MJActivityStack.sReminderDialog = new MJDialogDefaultControl
                .Builder(activity)
                .title(R.string.dialog_title)
                .content(R.string.dialog_helper_login_content)
                .contentGravity(Gravity.CENTER_HORIZONTAL)
                .positiveText(R.string.dialog_confirm_login)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_COPY_CODE_LOGIN_CLICK, "1");
                        EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_UNREGISTERED_ANONYMOUS_LOGIN_CLICK);
                        // Login happens in another activity; its result comes back only through
                        // the listener added below.
                        AccountProvider.getInstance().openLoginActivity(activity);
                        // A listener is registered on every confirm click and removes itself at
                        // the first login change. The login result may arrive off the main thread,
                        // so it is handed to getUserInfo on the UI thread.
                        AccountProvider.getInstance().addLoginStateListener(new AccountProvider.LoginStateListener() {
                            @Override
                            public void onLoginStateChanged(String accountId, final boolean state) {
                                AccountProvider.getInstance().removeLoginStateListener(this);
                                if (Looper.getMainLooper() != Looper.myLooper()) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getUserInfo(state);
                                        }
                                    });
                                } else {
                                    getUserInfo(state);
                                }

                            }
                        });
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.dialog_open_vip_cancel)
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_COPY_CODE_LOGIN_CLICK, "0");
                        // Declining shows the login-failed dialog, which first dismisses this
                        // dialog through the shared field.
                        showLoginFailDialog();
                        dialog.dismiss();
                    }
                })
                .dismissCallback(new MJDialogDefaultControl.OnDismissCallback() {
                    @Override
                    public void onDismiss(@NonNull MJDialog dialog) {
                        MJActivityStack.sReminderDialog = null;
                    }
                })
                .show();
    }

    /**
     * Handles the login result. On failure it logs and shows the login-failed dialog. On success
     * it dismisses any reminder dialog and sends the same use-click event and detail query as
     * checkLoginAndInquire, calling the presenter directly because the login listener already
     * delivers here on the UI thread.
     */
    public void getUserInfo(boolean isLogin) {
        isLoggedIn = isLogin;
        if (!isLoggedIn) {
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_UNREGISTERED_ANONYMOUS_LOGIN_CLICK, "0");
            showLoginFailDialog();
        } else {
            try {
                if (MJActivityStack.sReminderDialog != null) {
                    MJActivityStack.sReminderDialog.dismiss();
                }
                eventParams.put("pro1", "0");
            } catch (Exception e) {
                MJLogger.e("CouponHelper",e);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_UNREGISTERED_ANONYMOUS_LOGIN_CLICK, "1");
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_USE_CLICK, couponCode, eventParams);
            presenter.inquireCardDetail(couponCode);
        }
    }

    @Override
    public void getCouponDetailSuccess(MemberCoupon memberCoupon) {
        if (activityRef == null) {
            return;
        }
        Activity activityGet = activityRef.get();
        if (activityGet == null) {
            return;
        }
        // Example: with code 0 and functionCode 0, a logged-in VIP uses the code at once while
        // anyone else gets the reminder dialog; with any other functionCode the code is used
        // whatever the VIP state; a non-zero code only shows the server's desc as a toast.
        if (memberCoupon.getCode() == 0) {
            if (memberCoupon.convertCode != null) {
                couponDetail = memberCoupon.convertCode;
                if (couponDetail.functionCode == 0) {
                    if (isLoggedIn && prefer.getIsVip()) {
                        presenter.useCoupon(couponDetail.convertCodeInfo);
                    } else {
                        presenter.showUseRemindDialog(activityGet, memberCoupon);
                    }
                } else {
                    presenter.useCoupon(couponDetail.convertCodeInfo);
                }
            } else {
                // A success response with no convertCode is only logged; the user sees nothing.
                MJLogger.i("CouponHelper",activityGet.getString(R.string.coupon_null));
            }
        } else {
            PatchedToast.makeText(AppDelegate.getAppContext(), memberCoupon.getDesc(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getCouponDetailFailed(MJException e) {
        if (activityRef == null) {
            return;
        }
        Activity activityGet = activityRef.get();
        if (activityGet == null) {
            return;
        }
        MJLogger.i("CouponHelper",activityGet.getString(R.string.get_card_detail_fail) + e);
    }

    @Override
    public void onLockSuccess(MJBaseRespRc response) {
        if (activityRef == null) {
            return;
        }
        Activity activityGet = activityRef.get();
        if (activityGet == null) {
            return;
        }
        // Any response that reaches the lock callback ends in the presenter's use-failed dialog.
        presenter.showUseFailedDialog(activityGet);
    }

    @Override
    public void onLockFailed(MJException e) {
        if (activityRef == null) {
            return;
        }
        Activity activityGet = activityRef.get();
        if (activityGet == null) {
            return;
        }
        MJLogger.i("CouponHelper",activityGet.getString(R.string.lock_card_fail) + e);
    }

    /**
     * Called after the code has been used; it shows the success dialog for the detail stored by
     * the lookup, and does nothing when no lookup stored one.
     */
    @Override
    public void onSuccess(UserInfo memberboxuserinfo) {
        //弹出优惠券使用成功的Dialog
        if (couponDetail != null) {
            showUseSuccessDialog(couponDetail);
        }
    }

    @Override
    public void onFailed(MJException e) {
        // The toast uses the app context and is shown before the activity check, so the user sees
        // it even after the activity is gone.
        PatchedToast.makeText(AppDelegate.getAppContext(), R.string.use_card_fail, Toast.LENGTH_SHORT).show();
        if (activityRef == null) {
            return;
        }
        Activity activityGet = activityRef.get();
        if (activityGet == null) {
            return;
        }
        MJLogger.i("CouponHelper", activityGet.getString(R.string.use_card_fail) + e);
    }

    /**
     * 显示成功使用优惠券dialog
     */
    private void showUseSuccessDialog(MemberCoupon.MemberCouponDetail coupon) {
        if (activityRef == null) {
            return;
        }
        Activity activityGet = activityRef.get();
        if (activityGet == null) {
            return;
        }
        final Activity activity = activityGet;
        try {
            if (MJActivityStack.sReminderDialog != null) {
                MJActivityStack.sReminderDialog.dismiss();
            }
        } catch (Exception e) {
            MJLogger.e("CouponHelper",e);

        }

        // The body text is the success string followed directly by the coupon's codeSlaveDesc.
        MJActivityStack.sReminderDialog = new MJDialogDefaultControl
                .Builder(activity)
                .title(R.string.dialog_title)
                .content(activity.getString(R.string.use_card_success) + coupon.codeSlaveDesc)
                .contentGravity(Gravity.CENTER_HORIZONTAL)
                .negativeText(R.string.cancel)
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.usecard_success_button_confirm)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                        // Confirm opens the member home, then asks the listener given to
                        // checkCoupon to switch to the Me tab.
                        MemberUtils.startMemberHomeActivity(activity, 35);
                        tabListener.changeToMeTab();
                    }
                })
                .dismissCallback(new MJDialogDefaultControl.OnDismissCallback() {
                    @Override
                    public void onDismiss(@NonNull MJDialog dialog) {
                        MJActivityStack.sReminderDialog = null;
                    }
                })
                .show();
    }

    /**
     * 取出第一个#与第一个*之间的优惠码，不符合时返回空字符串
     */
    public String getMJCoupon(String memberCoupon) {
        if (!TextUtils.isEmpty(memberCoupon)) {
            Pattern pattern=Pattern.compile("[#A-Za-z0-9*]+");
            Matcher matcher=pattern.matcher(memberCoupon);

            if (matcher.find()) {
                // Example: "abc#X12*def" gives index1 3 and index2 7 and returns "X12"; "#*"
                // returns an empty string. The regex check above only requires one letter, digit,
                // '#' or '*' somewhere in the text and does not limit what is extracted.
                int index1 = memberCoupon.indexOf("#");
                int index2 = memberCoupon.indexOf("*");

                // With no '#', no '*', or with '*' before '#', the result is "".
                if (index1 >= 0 && index1 < index2) {
                    return memberCoupon.substring(index1 + 1, index2);
                } else {
                    return "";
                }
            } else {
                return "";
            }
        }
        return "";
    }

    /**
     * Implemented by the caller of checkCoupon and invoked only from the confirm button of the
     * success dialog.
     */
    public interface ChangeTabListener {
        void changeToMeTab();
    }
}

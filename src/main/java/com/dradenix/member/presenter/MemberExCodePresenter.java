/*
 * Works with a single coupon code outside the cards list: inquireCardDetail looks it up, and
 * useCoupon uses it and then reads the user's profile again. Each result goes to the
 * MemberExCodeCallback given at construction. A successful use is reported only after the profile
 * has been read and stored through AccountProvider, so onSuccess carries the profile as it now is.
 * Dialogs ask before use and report a failed use.
 */
package com.dradenix.member.presenter;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.msc.MemberCodeDetailRequest;
import com.dradenix.http.msc.MemberCodeUseRequest;
import com.dradenix.http.msc.entity.MemberCoupon;
import com.dradenix.http.ugc.account.GetInfoRequest;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import moji.com.mjweather.R;

/**
 * A coupon (exchange code) found outside the cards page: looks it up, uses it and reads the
 * user's profile again, which the use may have changed. The caller hears back through
 * MemberExCodeCallback.
 */
public class MemberExCodePresenter {

    /**
     * getCouponDetail results come from inquireCardDetail; onSuccess and onFailed come from the
     * use and profile requests.
     */
    public interface MemberExCodeCallback {
        void getCouponDetailSuccess(MemberCoupon memberCoupon);

        void getCouponDetailFailed(MJException e);

        void onLockSuccess(MJBaseRespRc response);

        void onLockFailed(MJException e);

        /** The coupon was used; the user's profile as it now is. */
        void onSuccess(UserInfo userInfo);

        void onFailed(MJException e);
    }

    /**
     * Every request result goes here; it is set once and never swapped.
     */
    private final MemberExCodeCallback mCallback;

    public MemberExCodePresenter(MemberExCodeCallback callback) {
        mCallback = callback;
    }

    /** The answer goes to the caller whatever its code; the caller reads the code. */
    public void inquireCardDetail(String code) {
        new MemberCodeDetailRequest(code).execute(new MJBaseHttpCallback<MemberCoupon>() {
            @Override
            protected void onSuccess(MemberCoupon result) {
                mCallback.getCouponDetailSuccess(result);
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.getCouponDetailFailed(e);
            }
        });
    }

    /**
     * The use request alone does not reach the caller; its success goes on to refreshUserInfo.
     */
    public void useCoupon(String code) {
        new MemberCodeUseRequest(code).execute(new MJHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc result) {
                refreshUserInfo();
            }

            @Override
            protected void onFailed(MJException e) {
                // A failed use ends here without reading the profile.
                mCallback.onFailed(e);
            }
        });
    }

    /**
     * Reads the profile with the current access token and stores it before telling the caller.
     */
    private void refreshUserInfo() {
        new GetInfoRequest(1, "", AccountProvider.getInstance().getAccessToken()).execute(new MJHttpCallback<UserInfoEntity>() {
            @Override
            protected void onSuccess(UserInfoEntity result) {
                UserInfo userInfo = AccountUtils.warpUserInfoForDB(result);
                // Stored first, so code reacting to onSuccess already finds the new profile in
                // AccountProvider.
                AccountProvider.getInstance().updateUserInfo(userInfo);
                mCallback.onSuccess(userInfo);
            }

            @Override
            protected void onFailed(MJException e) {
                // onFailed here means the coupon was used but the profile read failed, so the
                // caller cannot tell the two failures apart.
                mCallback.onFailed(e);
            }
        });
    }

    /** Asks before a membership coupon is used. */
    public void showUseRemindDialog(Activity activity, final MemberCoupon memberCoupon) {
        // The text includes the coupon's convertCodeInfo; only the positive button starts
        // useCoupon, and it passes that same field.
        new MJDialogDefaultControl.Builder(activity)
                .content(activity.getString(R.string.use_card_confirm, memberCoupon.convertCode.convertCodeInfo))
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        useCoupon(memberCoupon.convertCode.convertCodeInfo);
                    }
                }).show();
    }

    /**
     * Has only an OK button and starts no request.
     */
    public void showUseFailedDialog(Activity activity) {
        new MJDialogDefaultControl.Builder(activity)
                .content(R.string.use_card_fail)
                .positiveText(R.string.ok)
                .show();
    }
}

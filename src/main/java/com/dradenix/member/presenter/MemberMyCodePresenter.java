/*
 * Drives the my cards page: getMyCode loads the usable and the used or expired cards,
 * useMemberCode uses one, and deleteCodes deletes the cards marked is_select. Each request reports
 * to the MemberMyCodeCallback given at construction. The show dialog methods ask first and start
 * the request only from the positive button, while the success and failure dialogs only inform the
 * user.
 */
package com.dradenix.member.presenter;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.msc.MemberCodeDeleteRequest;
import com.dradenix.http.msc.MemberCodeListRequest;
import com.dradenix.http.msc.MemberCodeUseRequest;
import com.dradenix.http.msc.entity.MemberExCode;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

/**
 * My cards: loads the user's cards, uses one, deletes the selected ones, and asks or tells the
 * user through dialogs. The page hears back through MemberMyCodeCallback.
 */
public class MemberMyCodePresenter {

    /**
     * showContent and showNoCard come from a successful load, showErrorView from a failed one; the
     * other methods come from use and delete.
     */
    public interface MemberMyCodeCallback {
        void convertFailed();

        void convertSuccess(MemberExCode.MemberExCodeDetail codeDetail, MJBaseRespRc result);

        void deleteCodeFail(MJException e);

        void deleteCodeSuccess();

        void showContent(List<MemberExCode.MemberExCodeDetail> codeList, List<MemberExCode.MemberExCodeDetail> invalidCodeList);

        void showErrorView(MJException e);

        void showNoCard();
    }

    private final MemberMyCodeCallback mCallback;

    public MemberMyCodePresenter(MemberMyCodeCallback callback) {
        mCallback = callback;
    }

    /** Loads the cards: none at all shows the no-card view. */
    public void getMyCode() {
        // Null lists in the answer become empty ones, so showContent never receives null.
        new MemberCodeListRequest().execute(new MJBaseHttpCallback<MemberExCode>() {
            @Override
            protected void onSuccess(MemberExCode result) {
                List<MemberExCode.MemberExCodeDetail> valid = result.code_list != null ? result.code_list : new ArrayList<>();
                List<MemberExCode.MemberExCodeDetail> invalid = result.invalid_code_list != null ? result.invalid_code_list : new ArrayList<>();
                // showNoCard only when both lists are empty; one used card alone still calls
                // showContent.
                if (valid.isEmpty() && invalid.isEmpty()) {
                    mCallback.showNoCard();
                } else {
                    mCallback.showContent(valid, invalid);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.showErrorView(e);
            }
        });
    }

    /**
     * The card is passed back in convertSuccess so the page knows which card was used.
     */
    public void useMemberCode(final MemberExCode.MemberExCodeDetail codeDetail) {
        new MemberCodeUseRequest(codeDetail.code).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc result) {
                mCallback.convertSuccess(codeDetail, result);
            }

            @Override
            protected void onFailed(MJException e) {
                // The exception is dropped; the page only learns that the use failed.
                mCallback.convertFailed();
            }
        });
    }

    /** Deletes the selected cards of both lists. */
    public void deleteCodes(List<MemberExCode.MemberExCodeDetail> codeList, List<MemberExCode.MemberExCodeDetail> invalidCodeList) {
        List<String> codes = new ArrayList<>();
        collectSelected(codeList, codes);
        collectSelected(invalidCodeList, codes);
        // With nothing selected no request is sent and no callback fires, so the page hears
        // nothing.
        if (codes.isEmpty()) {
            return;
        }
        new MemberCodeDeleteRequest(codes).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc result) {
                mCallback.deleteCodeSuccess();
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.deleteCodeFail(e);
            }
        });
    }

    /**
     * Adds the code of each card whose is_select is true; a null list adds nothing.
     */
    private static void collectSelected(List<MemberExCode.MemberExCodeDetail> list, List<String> codes) {
        if (list == null) {
            return;
        }
        for (MemberExCode.MemberExCodeDetail detail : list) {
            if (detail.is_select) {
                codes.add(detail.code);
            }
        }
    }

    /**
     * The lists are read only after the user confirms, so later check changes still count.
     */
    public void showDeleteCodeDialog(Activity activity, final List<MemberExCode.MemberExCodeDetail> codeList,
                                     final List<MemberExCode.MemberExCodeDetail> invalidCodeList) {
        new MJDialogDefaultControl.Builder(activity)
                .content(R.string.delete_card_confirm)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        deleteCodes(codeList, invalidCodeList);
                    }
                }).show();
    }

    /** Asks a non-member before a membership card is used. */
    public void showUseConfirmDialog(Activity activity, final MemberExCode.MemberExCodeDetail codeDetail) {
        // Builds the question from the card's convertCodeInfo; confirming calls useMemberCode with
        // the same card.
        new MJDialogDefaultControl.Builder(activity)
                .content(activity.getString(R.string.use_card_confirm, codeDetail.convertCodeInfo))
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        useMemberCode(codeDetail);
                    }
                }).show();
    }

    /**
     * The success text is the use_card_success string with the card's convertCodeInfo added
     * directly after it.
     */
    public void showConvertSuccessDialog(Activity activity, MemberExCode.MemberExCodeDetail codeDetail) {
        new MJDialogDefaultControl.Builder(activity)
                .content(activity.getString(R.string.use_card_success) + codeDetail.convertCodeInfo)
                .positiveText(R.string.ok)
                .show();
    }

    public void showUseFailedDialog(Activity activity) {
        new MJDialogDefaultControl.Builder(activity)
                .content(R.string.use_card_fail)
                .positiveText(R.string.ok)
                .show();
    }
}

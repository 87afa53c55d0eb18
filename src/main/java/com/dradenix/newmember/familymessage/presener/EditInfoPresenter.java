/*
 * Wraps two member requests. addFamilyInfo posts a new family member and passes the result's f_id
 * to addSuccess. updateFamilyInfo posts changes and calls editSuccess. Both send a failure to fail
 * with the exception's message.
 */
package com.dradenix.newmember.familymessage.presener;

import android.content.Context;

import com.dradenix.http.member.MemberFamilyAddRequest;
import com.dradenix.http.member.MemberFamilyUpdateRequest;
import com.dradenix.http.member.entity.MemberFamily;
import com.dradenix.http.member.entity.MemberFamilyAddResult;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Sends a family member to the server, new or changed, and tells the page how it went. */
public class EditInfoPresenter {

    /**
     * Implemented by the page that owns the presenter, which receives the outcome of each request.
     */
    public interface EditInfoPresenterCallback {
        void addSuccess(long fId);

        void editSuccess();

        void fail(String errorMsg);
    }

    private final Context mContext;
    /**
     * Held for the presenter's whole life and called from the request callbacks.
     */
    private final EditInfoPresenterCallback mCallback;

    public EditInfoPresenter(Context context, EditInfoPresenterCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    public void addFamilyInfo(MemberFamily family) {
        new MemberFamilyAddRequest(family).execute(new MJHttpCallback<MemberFamilyAddResult>() {
            @Override
            protected void onSuccess(MemberFamilyAddResult result) {
                // The f_id from the add result is passed on unchanged.
                mCallback.addSuccess(result.f_id);
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.fail(message(e));
            }
        });
    }

    public void updateFamilyInfo(MemberFamily family) {
        new MemberFamilyUpdateRequest(family).execute(new MJHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc result) {
                // The update reply carries nothing the page needs, so only the success itself is
                // reported.
                mCallback.editSuccess();
            }

            @Override
            protected void onFailed(MJException e) {
                mCallback.fail(message(e));
            }
        });
    }

    private String message(MJException e) {
        // A null exception gives a null message instead of throwing, so fail must accept null.
        return e == null ? null : e.getMessage();
    }
}

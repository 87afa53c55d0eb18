/*
 * Handles the reply to a picture delete request. A non-null OK response shows a success toast,
 * posts a DeletePictureListEvent with one item built from the owner's picId and take_time, and
 * finishes the owner's activity. Any other reply goes through onFailed, which shows the failure
 * toast.
 */
package com.dradenix.newliveview.detail;

import com.dradenix.bus.Bus;
import com.dradenix.newliveview.R;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;

class DeleteResultCallback extends MJBaseHttpCallback<MJBaseRespRc> {
    final DeleteConfirmCallback owner;

    DeleteResultCallback(DeleteConfirmCallback owner) {
        this.owner = owner;
    }

    @Override
    protected void onFailed(MJException exception) {
        ToastTool.showToast(R.string.delete_pic_failed);
    }

    @Override
    public void onSuccess(MJBaseRespRc data) {
        if (data != null && data.OK()) {
            ToastTool.showToast(R.string.delete_success);
            ArrayList<DeletePictureListEvent.DelItemEvent> deleteItems = new ArrayList<>();
            deleteItems.add(new DeletePictureListEvent.DelItemEvent(owner.picId, owner.take_time));
            Bus.getInstance().post(new DeletePictureListEvent(deleteItems));
            owner.activity.finish();
        } else {
            // Null stands in for the exception here because onFailed never reads its argument.
            onFailed(null);
        }
    }
}

/*
 * Positive-button handler for the picture delete confirmation. A click sends a
 * DeletePictureRequest for the held id list, and the DeleteResultCallback it creates reads this
 * object's fields to report the result.
 */
package com.dradenix.newliveview.detail;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.snsforum.DeletePictureRequest;

import java.util.ArrayList;

class DeleteConfirmCallback implements MJDialogDefaultControl.SingleButtonCallback {
    final PictureDetailActivity activity;
    final ArrayList deletePictureList;
    /**
     * picId and take_time are not sent with the request; they only feed the deletion event that
     * DeleteResultCallback posts on success.
     */
    final long picId;
    final long take_time;

    DeleteConfirmCallback(PictureDetailActivity activity, ArrayList deletePictureList, long picId, long takeTime) {
        this.activity = activity;
        this.deletePictureList = deletePictureList;
        this.picId = picId;
        take_time = takeTime;
    }

    @Override
    public void onClick(@NonNull MJDialog mjDialog, @NonNull ETypeAction which) {
        new DeletePictureRequest(deletePictureList).execute(new DeleteResultCallback(this));
    }


}

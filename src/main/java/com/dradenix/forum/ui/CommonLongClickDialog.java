/*
 * Builds a list dialog from one of two string arrays and maps the tapped index to an action. On a
 * topic's own page the first item calls the listener's onReply; every other item, on either array,
 * copies the topic's text to the clipboard and shows a toast.
 */
package com.dradenix.forum.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.dradenix.dialog.control.MJDialogListControl;
import com.dradenix.forum.R;
import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.tool.ToastTool;

/**
 * The menu a long press on a topic opens: copy its text, and, on a topic's own page, reply to it.
 */
public class CommonLongClickDialog {

    public interface OnLongClickResultListener {
        void onReply();

        void onDeleteSuccessListener(String mTopicID);
    }

    public static void showTopicLongClickDialog(final Activity activity, final TopicList.Topic topic, final boolean isDetail,
                                                final OnLongClickResultListener listener) {
        // Nothing is shown for a missing or finishing activity, whose window can no longer take a
        // dialog, or for a null topic, which has no text to copy.
        if (activity == null || activity.isFinishing() || topic == null) {
            return;
        }
        new MJDialogListControl.Builder(activity)
                .setItems(isDetail ? R.array.topic_long_click_detail : R.array.topic_long_click, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isDetail && which == 0) {
                            if (listener != null) {
                                listener.onReply();
                            }
                        } else {
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Null content is copied as an empty string, so the clipboard always
                            // gets a plain-text clip labelled "topic".
                            clipboard.setPrimaryClip(ClipData.newPlainText("topic", topic.content == null ? "" : topic.content));
                            ToastTool.showToast(R.string.topic_copied);
                        }
                    }
                })
                .show();
    }
}

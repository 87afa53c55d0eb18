package com.dradenix.share.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.entity.ShareRealContent;
import com.dradenix.tool.log.MJLogger;

/**
 * Opens the SMS app with the share's text and link.
 */
public class SMSShareControl {

    public void doShare(Activity activity, ShareRealContent content, ShareFromType fromType) {
        if (content == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text(content));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MJLogger.e("SMSShareControl", e);
        }
    }

    /**
     * The summary, followed by the link when there is one and the summary doesn't hold it yet.
     */
    static String text(ShareRealContent content) {
        String text = content.mShareSummary == null ? "" : content.mShareSummary;
        if (!TextUtils.isEmpty(content.mShareURL) && !text.contains(content.mShareURL)) {
            text = text + " " + content.mShareURL;
        }
        return text;
    }
}

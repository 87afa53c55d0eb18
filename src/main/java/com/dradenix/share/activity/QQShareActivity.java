package com.dradenix.share.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradenix.api.APIManager;
import com.dradenix.share.IAPIShare;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareRealContent;

import java.io.File;

/**
 * Hands a share (extra shareContent) to QQ as a send intent: the picture for picture shares, else
 * the title, summary and link as text.
 */
public class QQShareActivity extends Activity {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareRealContent content = (ShareRealContent) getIntent().getSerializableExtra("shareContent");
        if (content != null && savedInstanceState == null) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setPackage(QQ_PACKAGE);
            boolean picture = content.mShareContentType == ShareContentType.PIC
                    || content.mShareContentType == ShareContentType.PICANDTEXT;
            if (picture && !TextUtils.isEmpty(content.mShareLocalImage)) {
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(content.mShareLocalImage)));
            } else {
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, content.mShareTitle);
                send.putExtra(Intent.EXTRA_TEXT, SMSShareControl.text(content));
            }
            try {
                startActivity(send);
            } catch (ActivityNotFoundException e) {
                IAPIShare share = APIManager.get(IAPIShare.class);
                if (share != null) {
                    share.onShareError();
                }
            }
        }
        finish();
    }
}

/*
 * Runs as a pass-through screen: it reads the ShareRealContent extra once, builds an ACTION_SEND
 * intent aimed only at the QQ package, starts it and finishes within the same onCreate. A picture
 * share with no local image falls back to text. Only a failed start is reported to IAPIShare, as
 * an error.
 */
package com.dradenix.share.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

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
        // A recreated activity (non-null saved state) skips sending, so a share is not sent twice;
        // it still finishes below.
        if (content != null && savedInstanceState == null) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setPackage(QQ_PACKAGE);
            boolean picture = content.mShareContentType == ShareContentType.PIC
                    || content.mShareContentType == ShareContentType.PICANDTEXT;
            if (picture && !TextUtils.isEmpty(content.mShareLocalImage)) {
                send.setType("image/*");
                File image = new File(content.mShareLocalImage);
                send.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(this, getPackageName() + ".storage.fileprovider", image)
                        : Uri.fromFile(image));
                // Lets QQ read the content URI without holding a storage permission.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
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

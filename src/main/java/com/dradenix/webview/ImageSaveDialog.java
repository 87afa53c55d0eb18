/*
 * Shows a dialog whose single save view, when tapped, closes the dialog, shows a start-download
 * toast and then either saves the image at the stored URL or shows a save-failure toast when no
 * URL is stored. setImageUrl can be called at any time before the tap, because the URL is only
 * read inside the click handler.
 */
package com.dradenix.webview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

public class ImageSaveDialog extends Dialog {
    public final static String TAG = "ImageSaveDialog";
    private View saveButton;
    private String imageUrl;

    public ImageSaveDialog(@NonNull Context context) {
        this(context, 0);
    }

    public ImageSaveDialog(@NonNull Context context, @StyleRes int themeResId) {
        // A theme of 0 selects R.style.ImageDialog, so the one-argument constructor always gets
        // that style.
        super(context, themeResId != 0 ? themeResId : R.style.ImageDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_image_dialog);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed and the start toast shown before the URL is checked, so
                // both happen even when saving then fails.
                dismiss();
                ToastTool.showToast(R.string.start_download);
                if (TextUtils.isEmpty(imageUrl)) {
                    MJLogger.d(TAG, "onBitmapLoaded:  empty");
                    ToastTool.showToast(com.dradenix.tool.R.string.pic_save_fail);
                } else {
                    ImageUtils.saveBitmapToLocal(imageUrl);
                }
            }
        });
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}

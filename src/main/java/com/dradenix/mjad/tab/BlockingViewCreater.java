package com.dradenix.mjad.tab;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.tab.data.AdBlocking;

/** Builds a blocking ad's popup: its picture with a close button, in a dialog of its own. */
public final class BlockingViewCreater {

    /** The popup's views: the whole view, its picture and its close button. */
    public static class BlockingView {
        public View view;
        public ImageView blocking;
        public View close;
    }

    private BlockingViewCreater() {
    }

    /** The popup of the ad, or null when the ad has no popup picture. */
    public static BlockingView create(Context context, AdBlocking adBlocking) {
        if (context == null || adBlocking == null || adBlocking.blocking == null) {
            return null;
        }
        BlockingView blockingView = new BlockingView();
        blockingView.view = LayoutInflater.from(context).inflate(R.layout.ad_blocking_layout, null);
        blockingView.blocking = blockingView.view.findViewById(R.id.iv_blocking);
        blockingView.close = blockingView.view.findViewById(R.id.iv_blocking_close);
        blockingView.blocking.setImageDrawable(adBlocking.blocking);
        return blockingView;
    }

    /** A dialog without frame or background showing the view. */
    public static Dialog create_dialog(Context context, View view) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}

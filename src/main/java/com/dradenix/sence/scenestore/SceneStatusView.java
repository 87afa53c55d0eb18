package com.dradenix.sence.scenestore;

import android.view.View;
import android.widget.TextView;

import com.dradenix.sence.R;
import com.dradenix.sence.scenestore.model.SceneStatus;

/**
 * Renders a SceneStatus onto views it is given: a status text, a progress bar drawn by horizontal
 * scale, and a VIP view. Each known status sets the text and the bar scale and enables or disables
 * the root, text and VIP view together.
 */
public class SceneStatusView {
    private View root;
    private TextView statusText;
    private View vipView;
    private View progressView;

    public SceneStatusView(View root, TextView statusText, View progressView, View vipView) {
        this.root = root;
        this.statusText = statusText;
        this.progressView = progressView;
        this.vipView = vipView;
    }

    /**
     * The progress view is left out, so its enabled state never changes here.
     */
    private void setActionsEnabled(boolean enabled) {
        statusText.setEnabled(enabled);
        root.setEnabled(enabled);
        vipView.setEnabled(enabled);
    }

    public void hideVip() {
        vipView.setVisibility(View.GONE);
    }

    public void updateStatus(SceneStatus ss) {
        switch (ss.mSTATUS) {
            case USING:
                statusText.setText(R.string.scene_status_using);
                // scaleX multiplies the bar's laid-out width, so 0 collapses it and a progress of
                // 0.5 draws it at half width.
                progressView.setScaleX(0);
                // An in-use scene cannot be acted on again, so its views are disabled.
                setActionsEnabled(false);
                break;
            case UN_DOWNLOAD:
                statusText.setText(R.string.scene_status_undownload);
                progressView.setScaleX(0);
                setActionsEnabled(true);
                break;
            case DOWNLOADING:
                statusText.setText(R.string.scene_status_downloading);
                progressView.setScaleX(ss.mDownloadProgress);
                setActionsEnabled(true);
                break;
            case UN_USING:
                statusText.setText(R.string.scene_status_downloaded);
                progressView.setScaleX(0);
                setActionsEnabled(true);
                break;
            // Any other status leaves the text, the bar and the enabled state as they were.
            default:
                break;
        }
        // Requested for every status, since new text can change the label's size.
        statusText.requestLayout();
    }
}

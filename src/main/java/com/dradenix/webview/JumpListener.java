package com.dradenix.webview;

import android.view.View;

import com.dradenix.http.show.IWindowData;
import com.dradenix.share.EventJumpTool;

/**
 * Opens a slot's jump when clicked (the view may be null). A slot without data or with link type
 * 0 has no jump.
 */
public class JumpListener implements View.OnClickListener {

    protected final IWindowData mWindowData;

    public JumpListener(IWindowData windowData) {
        mWindowData = windowData;
    }

    @Override
    public void onClick(View v) {
        if (mWindowData == null || mWindowData.getLinkType() == 0) {
            return;
        }
        EventJumpTool.processJump(mWindowData.getLinkType(), mWindowData.getLinkSubType(), mWindowData.getLinkParam());
    }
}

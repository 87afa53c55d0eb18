/*
 * Sizes the base icon ad under the voice position to a square x29 dimension. It sets the icon's
 * layout params, mResizeHeight and icon size, but not the maximum width and height.
 */
package com.dradenix.mjad.common.view.creater.position;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.view.creater.style.AdIconViewCreater;
import com.dradenix.tool.DeviceTool;

public class AdVoiceUnderViewCreater extends AdIconViewCreater {
    public AdVoiceUnderViewCreater(Context context) {
        super(context);
    }


    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        int wh = (int) DeviceTool.getDeminVal(R.dimen.x29);
        // The cast requires gifView to sit inside a LinearLayout, otherwise it throws
        // ClassCastException. The dimension is read again for width and height, giving the same
        // value as wh.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gifView.getLayoutParams();
        layoutParams.width = (int) DeviceTool.getDeminVal(R.dimen.x29);
        layoutParams.height = (int) DeviceTool.getDeminVal(R.dimen.x29);
        gifView.setLayoutParams(layoutParams);
        mResizeHeight = wh;
        setIconWH(wh, wh);
    }
}

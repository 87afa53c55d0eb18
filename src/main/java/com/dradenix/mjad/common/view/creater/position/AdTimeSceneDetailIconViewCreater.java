/*
 * Sizes the base icon ad for the time-scene detail position. After the parent sets up its views,
 * the icon's maximum size, layout params, mResizeHeight and icon size are all set to one square
 * dimension, ad_time_scene_detail_icon_width.
 */
package com.dradenix.mjad.common.view.creater.position;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dradenix.mjad.R;
import com.dradenix.mjad.common.view.creater.style.AdIconViewCreater;
import com.dradenix.tool.DeviceTool;

public class AdTimeSceneDetailIconViewCreater extends AdIconViewCreater {

    public AdTimeSceneDetailIconViewCreater(Context context) {
        super(context);
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        int wh = (int)DeviceTool.getDeminVal(R.dimen.ad_time_scene_detail_icon_width);
        gifView.setMaxWidth(wh);
        gifView.setMaxHeight(wh);
        // The cast requires gifView's parent to be a LinearLayout. Any other parent throws
        // ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gifView.getLayoutParams();
        layoutParams.width = wh;
        layoutParams.height = wh;
        gifView.setLayoutParams(layoutParams);
        mResizeHeight = wh;
        setIconWH(wh, wh);
    }
}

/*
 * Routes a tap on an index item to EventJumpTool using the link type, subtype and parameter of its
 * IWindowData. With no data, or a link type of 0, it falls back to the overridable doDefaultClick
 * instead. When the item was built with a position, a statistics tag is added to the parameter
 * first.
 */
package com.dradenix.index.jump;

import android.text.TextUtils;
import android.view.View;

import com.dradenix.http.show.IWindowData;
import com.dradenix.share.EventJumpTool;

import org.json.JSONObject;

public class IndexClickListener implements View.OnClickListener {
    protected IWindowData mWindowData;
    private String statIndex;
    private String propertiesKey = "propertys";

    public IndexClickListener(IWindowData windowData) {
        this(windowData, null, null, -1);
    }

    public IndexClickListener(IWindowData windowData, String type, String title, int position) {
        mWindowData = windowData;
        if (position != -1) {
            // For example, type "life", title "umbrella" and position 3 give "life-umbrella-3".
            // Position -1, which the one-argument constructor passes, leaves statIndex null, so no
            // tag is added.
            statIndex = type + "-" + title + "-" + position;
        }
    }

    @Override
    public void onClick(View view) {
        if (null == mWindowData || mWindowData.getLinkType() == 0) {
            doDefaultClick(view);
            return;
        }
        int type = mWindowData.getLinkType();
        String params = mWindowData.getLinkParam();
        if (!TextUtils.isEmpty(statIndex) && !TextUtils.isEmpty(params)) {
            if (type == 2) {
                JSONObject jump = null;
                try {
                    // For link type 2 the parameter is JSON and the tag goes into its "propertys"
                    // object. If parsing fails, jump stays null and the original string is sent
                    // unchanged.
                    jump = new JSONObject(params);
                    JSONObject data = jump.optJSONObject(propertiesKey);
                    if (null != data) {
                        data.put("stat_index", statIndex);
                    }
                } catch (Exception e) {
                }
                if (jump != null) {
                    params = jump.toString();
                }
            } else if (type == 1 && mWindowData.getLinkSubType() == 1) {
                // For link type 1 with subtype 1, the marker and tag are appended straight onto
                // the end of the raw parameter string.
                params = mWindowData.getLinkParam() + "stat_mj_index" + statIndex;
            }
        }
        EventJumpTool.processJump(type, mWindowData.getLinkSubType(), params);
    }

    public void doDefaultClick(View view) {

    }

}

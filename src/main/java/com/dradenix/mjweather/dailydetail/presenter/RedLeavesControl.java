/*
 * Shows an operation banner image on the daily detail page when the event has both a picture path
 * and a link parameter, and hides it otherwise. createRedLeavesView looks up the banner view and
 * does the first refresh; refreshRedLeaveState can then be called again with a newer event. When
 * the banner is shown, its image is loaded with Picasso and a show event is reported with the
 * entrance id. A tap jumps using the event's link type, subtype and parameter, and reports a
 * click.
 */
package com.dradenix.mjweather.dailydetail.presenter;

import android.text.TextUtils;
import android.view.View;

import com.dradenix.base.common.view.ObservableScrollView;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.squareup.picasso.Picasso;

import moji.com.mjweather.R;

/**
 * @describe: 红叶 banner
 */
public class RedLeavesControl {

    /**
     * Set by createRedLeavesView; refreshRedLeaveState dereferences it, so that method must run
     * first.
     */
    private RoundCornerImageView banner;

    public void createRedLeavesView(final OperationEvent operationEvent, ObservableScrollView parent) {
        banner = parent.findViewById(R.id.red_leaves_daily_banner);
        refreshRedLeaveState(operationEvent);
    }


    public void refreshRedLeaveState(final OperationEvent operationEvent) {
        if (operationEvent != null && !TextUtils.isEmpty(operationEvent.picture_path) && !TextUtils.isEmpty(operationEvent.link_param)) {
            banner.setVisibility(View.VISIBLE);
            Picasso.get().load(operationEvent.picture_path).into(banner);
            EventManager.getInstance().notifEvent(EVENT_TAG.DAILY_BANNER_SHOW, String.valueOf(operationEvent.entrance_id));
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventJumpTool.processJump(operationEvent.link_type, operationEvent.link_sub_type, operationEvent.link_param);
                    EventManager.getInstance().notifEvent(EVENT_TAG.DAILY_BANNER_CLICK, String.valueOf(operationEvent.entrance_id));
                }
            });
        } else {
            banner.setVisibility(View.GONE);
        }
    }
}

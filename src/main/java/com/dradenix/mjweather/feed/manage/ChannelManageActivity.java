/*
 * Builds a scrollable list of channel names from the subscription JSON cached in FeedPrefer,
 * parsed with Gson into FeedManagerSubscribe. Each row posts an EventBusChannelBack carrying its
 * categoryId and then closes the screen, leaving the choice of channel to whoever receives the
 * event. With no cache, or a cache without add_card_list, the screen shows an empty list.
 */
package com.dradenix.mjweather.feed.manage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dradenix.base.MJActivity;
import com.dradenix.http.fdsapi.entity.FeedManagerSubscribe;
import com.dradenix.http.fdsapi.entity.FeedManagerSubscribeItem;
import com.dradenix.mjweather.feed.data.FeedPrefer;
import com.dradenix.mjweather.feed.manage.event.EventBusChannelBack;
import com.dradenix.tool.DeviceTool;

import org.greenrobot.eventbus.EventBus;

/**
 * The channel manager: lists the subscribed feeds channels (from the last channel list); tapping
 * one goes back to the feeds on that channel.
 */
public class ChannelManageActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        String cache = FeedPrefer.getInstance().getSubscribeRequestCache();
        // An empty cache is treated as no subscription and is never handed to Gson.
        FeedManagerSubscribe subscribe = TextUtils.isEmpty(cache) ? null : new Gson().fromJson(cache, FeedManagerSubscribe.class);
        if (subscribe != null && subscribe.add_card_list != null) {
            for (final FeedManagerSubscribeItem item : subscribe.add_card_list) {
                TextView channel = new TextView(this);
                channel.setText(item.name);
                channel.setTextSize(16);
                // Padding is given in dp and converted to pixels, so rows keep the same size
                // across screen densities.
                channel.setPadding(DeviceTool.dp2px(16), DeviceTool.dp2px(12), DeviceTool.dp2px(16), DeviceTool.dp2px(12));
                channel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Because item is final, each row's listener keeps its own channel. The
                        // receiver gets only the category id, not the whole item.
                        EventBus.getDefault().post(new EventBusChannelBack(item.categoryId));
                        finish();
                    }
                });
                list.addView(channel);
            }
        }
        // ScrollView takes a single direct child, so all rows sit in the vertical LinearLayout,
        // which then scrolls as one piece.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }
}

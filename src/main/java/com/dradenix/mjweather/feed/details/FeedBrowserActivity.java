/*
 * Web view screen for a feed item that measures how long the page stays in the foreground. It
 * reports that time, with the item's click data, on every pause. onResume stamps the start time,
 * and onPause turns it into a duration for an ArticleReportClickRequest. The request's fields come
 * from whichever of three item types arrived in the launching intent. onCreate runs initView
 * before initData, because initData may hide part of the title bar.
 */
package com.dradenix.mjweather.feed.details;

import android.content.Intent;
import android.os.Bundle;

import com.dradenix.http.fdsapi.ArticleReportClickRequest;
import com.dradenix.http.fdsapi.entity.FeedItem;
import com.dradenix.http.fdsapi.entity.SimilarRecommendList;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.router.annotation.Router;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.webview.BrowserActivity;

@Router(path = "feed/webDetail")
public  class FeedBrowserActivity extends BrowserActivity {
    private MJTitleBar titleBar;
    private long pageStartTime;
    /**
     * Held as Object because the item may be any of three types, arriving either as a Serializable
     * or as a Parcelable extra.
     */
    private Object feedItem;
    /**
     * When the "from_state" extra equals this value, the title bar's right layout is hidden.
     */
    public static final String FROM_FEEDDETAILSACTIVITY = "from_feeddetailsactivity";

    private void initData() {
        Intent callIntent = getIntent();
        if (callIntent == null) {
            return;
        }
        String fromState = callIntent.getStringExtra("from_state");
        if (FROM_FEEDDETAILSACTIVITY.equals(fromState)) {
            titleBar.hideRightLayout();
        }
        // The Serializable key is tried first; the Parcelable key is read only when that yields
        // null.
        feedItem = callIntent.getSerializableExtra("feeddetail_feed_item");
        if (feedItem == null) {
            feedItem = callIntent.getParcelableExtra("feeddetail_feed_item_parcelable");
        }
    }

    private void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.mj_title_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleBar must exist before initData can hide its right layout.
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Measured from the last onResume: resumed at 10000 ms and paused at 25000 ms gives 15000
        // ms.
        long pageSpentTime = System.currentTimeMillis() - pageStartTime;
        // Without an item nothing is reported, though the time is still computed.
        if (feedItem == null) {
            return;
        }
        if (feedItem instanceof ZakerFeed) {
            ZakerFeed item = (ZakerFeed) feedItem;
            new ArticleReportClickRequest(item.action_type, item.article_id, item.action_from,
                    item.channel_code, item.from_type,
                    item.token, item.click_parameter, item.rec_json,
                    pageSpentTime).execute();
        } else if (feedItem instanceof SimilarRecommendList.Item) {
            SimilarRecommendList.Item sItem = (SimilarRecommendList.Item) feedItem;
            new ArticleReportClickRequest(sItem.action_type, sItem.article_id, sItem.action_from,
                    sItem.channel_code, sItem.from_type,
                    sItem.token, sItem.click_parameter, sItem.rec_json,
                    pageSpentTime).execute();
        } else if (feedItem instanceof FeedItem) {
            FeedItem item = (FeedItem) feedItem;
            // A FeedItem supplies only from_type, click_parameter and rec_json; the other request
            // fields are sent as null.
            new ArticleReportClickRequest(null, null, null, null,
                    item.from_type, null, item.click_parameter, item.rec_json, pageSpentTime).execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, so each foreground stretch is timed and reported on its own.
        pageStartTime = System.currentTimeMillis();
    }
}

package com.dradenix.mjweather.feed.details;

import android.content.Intent;
import android.os.Bundle;

/**
 * A video feed: its page (feeddetail_feed_url) in the feeds browser under feeddetail_title, which reports
 * the reading time of the feed item (feeddetail_feed_item) when it is left.
 */
public class VideoDetailsActivity extends FeedBrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.putExtra("target_url", intent.getStringExtra("feeddetail_feed_url"));
        intent.putExtra("title", intent.getStringExtra("feeddetail_title"));
        super.onCreate(savedInstanceState);
    }
}

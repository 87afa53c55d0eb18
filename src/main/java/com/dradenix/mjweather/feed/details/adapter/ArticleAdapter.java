package com.dradenix.mjweather.feed.details.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.dradenix.http.fdsapi.entity.FeedComment;
import com.dradenix.mjad.common.view.FeedAdView;

import java.util.List;

/** Detail rows of one of the feeds' own articles: its page, loaded by address, and its rows. */
public class ArticleAdapter extends DetailAdapter {

    public ArticleAdapter(Activity activity, List<FeedComment.Comment> commentList, FeedAdView commonAdView,
                          ViewGroup fullScreenVideoContainer, ViewGroup noneViewContainer, int categoryId) {
        super(activity, commentList, commonAdView, fullScreenVideoContainer, noneViewContainer, categoryId);
    }
}

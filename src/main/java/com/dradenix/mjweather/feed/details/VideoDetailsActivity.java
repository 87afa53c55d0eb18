/*
 * Shows one video feed on top of AbsDetailsActivity. The adapter made in getAdapter loads mFeedUrl
 * as the head of the detail list, and the comment, praise and share actions all send requests
 * keyed by that same URL. initView uses detailAdapter right after super.initView, so it relies on
 * the base class having called getAdapter by then. Loading and reloading both go through
 * requestDetailHeader, which checks the network first.
 */
package com.dradenix.mjweather.feed.details;

import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.http.fdsapi.NativeCommentAddRequest;
import com.dradenix.http.fdsapi.NativeCommentDelRequest;
import com.dradenix.http.fdsapi.NativeCommentListRequest;
import com.dradenix.http.fdsapi.NativePraiseRequest;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.details.adapter.AbsDetailAdapter;
import com.dradenix.mjweather.feed.details.adapter.DetailAdapter;
import com.dradenix.praise.PraiseView;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.tool.DeviceTool;

/**
 * A video feed: its page (feeddetail_feed_url), which plays the video, at the head of the detail
 * list, with the feed's comments, praise and share.
 */
@Router(path = "feed/videoDetail")
public class VideoDetailsActivity extends AbsDetailsActivity {

    private DetailAdapter detailAdapter;

    @Override
    protected AbsDetailAdapter getAdapter() {
        // The full-screen video view and the placeholder view are looked up in the content, so the
        // layout must already be set when this runs.
        detailAdapter = new DetailAdapter(this, mCommentList, commonAdView,
                findViewById(R.id.feeds_full_screen_video_view), findViewById(R.id.feeds_none_view_view), mCategoryId);
        return detailAdapter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_feed_details;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle();
        // When the page finishes loading, the adapter reports it to onWebViewLoadFinished.
        detailAdapter.setWebViewLoadFinishedListener(this::onWebViewLoadFinished);
    }

    @Override
    protected void initData() {
        requestDetailHeader();
    }

    @Override
    public void reloadVideo() {
        // A reload repeats the first load, including the network check.
        requestDetailHeader();
    }

    @Override
    protected void requestDetailHeader() {
        // Offline, only the no-network view is shown and no request is made.
        if (DeviceTool.isConnected()) {
            mStatusLayout.showLoadingView();
            loadUrl(mFeedUrl, 0, detailAdapter);
        } else {
            mStatusLayout.showNoNetworkView();
        }
    }

    @Override
    protected void requestComment(int pageIndex) {
        // The page index, page size and cursor come from the base class's comment paging fields.
        new NativeCommentListRequest(mFeedUrl, pageIndex, mPageSize, mPageCursor).execute(getCommentCallback());
    }

    @Override
    protected void sendComment(String content, long commentId) {
        // The comment is sent with the user's city id and name.
        new NativeCommentAddRequest(mFeedUrl, commentId, content, "", 0, 0, getCityId(), getCityName())
                .execute(getSendCommentCallback(true));
    }

    @Override
    protected void deleteComment(ILiveViewComment item) {
        new NativeCommentDelRequest(item).execute(getDeleteCommentCallback(false));
    }

    @Override
    protected void sendPraise(int channel, PraiseView praiseView, LottieAnimationView lottieView) {
        // While the flag is set, further taps send nothing.
        if (mIsPraiseLoading) {
            return;
        }
        mIsPraiseLoading = true;
        new NativePraiseRequest(mFeedUrl, channel).execute(getSendPraiseCallBack(praiseView, false, lottieView));
    }

    @Override
    protected void share(ShareChannelType type) {
        // With no feed URL there is nothing to share.
        if (TextUtils.isEmpty(mFeedUrl)) {
            return;
        }
        // With no activity title, the app's feed string is used instead.
        String title = TextUtils.isEmpty(mActivityTitle) ? getString(R.string.moji_feed) : mActivityTitle;
        // The same text fills both of the builder's text arguments. QQ and the WeChat timeline
        // share a web page, Weibo shares text, and the message channel is removed.
        ShareContentConfig config = new ShareContentConfig.Builder(title, title)
                .shareUrl(mFeedUrl)
                .putShareType(ShareChannelType.QQ, ShareContentType.WEBPAGE)
                .putShareType(ShareChannelType.WB, ShareContentType.TEXT)
                .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.WEBPAGE)
                .removeShareType(ShareChannelType.MESSAGE)
                .build();
        // A new share manager is made for each share.
        mShareManager = new MJThirdShareManager(this, null);
        // A null type uses the doShare overload without a channel; a given type is passed on.
        if (type == null) {
            mShareManager.doShare(ShareFromType.Feed, config, false);
        } else {
            mShareManager.doShare(ShareFromType.Feed, type, config, false);
        }
    }
}

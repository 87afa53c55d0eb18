/*
 * Shows a feed article as a web page in the detail screen from AbsDetailsActivity, using an
 * ArticleAdapter to load the URL. Comment list, comment sending, deletion, praise and header hooks
 * are left empty, so this screen posts no native comments. The share button stays hidden until the
 * adapter's load-finished listener delivers a ShareJS. share then builds its text from that
 * ShareJS. initData loads the URL, asks for a similar list with the item's click parameter, and
 * reports the view event.
 */
package com.dradenix.mjweather.feed.details;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.http.fdsapi.entity.FeedItem;
import com.dradenix.http.fdsapi.entity.ShareJS;
import com.dradenix.http.fdsapi.entity.SimilarRecommendList;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.mjweather.feed.details.adapter.AbsDetailAdapter;
import com.dradenix.mjweather.feed.details.adapter.ArticleAdapter;
import com.dradenix.praise.PraiseView;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

@Router(path = "feed/articleDetail")
public class ArticleDetailsActivity extends AbsDetailsActivity {

    private ShareJS shareJs;
    private ArticleAdapter articleAdapter;
    private ViewGroup fullScreenVideoContainer;
    private ViewGroup noneViewContainer;

    /**
     * Takes click_parameter from whichever of the three feed types mItemData is (empty string for
     * any other type) and passes it to requestSimilar. A null mItemData sends no request at all.
     */
    private void onCommentDeleted() {
        if (mItemData == null) {
            return;
        }
        String clickParameter = "";
        if (mItemData instanceof ZakerFeed) {
            clickParameter = ((ZakerFeed) mItemData).click_parameter;
        } else if (mItemData instanceof SimilarRecommendList.Item) {
            clickParameter = ((SimilarRecommendList.Item) mItemData).click_parameter;
        } else if (mItemData instanceof FeedItem) {
            clickParameter = ((FeedItem) mItemData).click_parameter;
        }
        requestSimilar(0, mCategoryId, mRecJson, 0, clickParameter);
    }

    @Override
    protected AbsDetailAdapter getAdapter() {
        // Built with the two containers found in initView, so they must be looked up before this
        // runs.
        articleAdapter = new ArticleAdapter(this, mCommentList, commonAdView, fullScreenVideoContainer, noneViewContainer, mCategoryId);
        return articleAdapter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_feed_article_details;
    }

    @Override
    protected void initData() {
        // With no URL there is nothing to show, so no load, similar request or view event happens.
        if (TextUtils.isEmpty(mFeedUrl))
            return;

        MJLogger.i("ArticleDetailsActivity", "url---" + mFeedUrl);
        articleAdapter.loadUrl(mFeedUrl, mRecyclerView);

        // Runs after the page load starts, so the similar list is requested alongside the article.
        onCommentDeleted();
        // Caps the reported URL at 255 characters: a 300-character URL is sent as its first 255, a
        // shorter one as is.
        String shortUrl = mFeedUrl != null && mFeedUrl.length() > 255 ? mFeedUrl.substring(0, 255) : mFeedUrl;
        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL, shortUrl);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The adapter reports page completion through this listener, which is what can reveal the
        // share button.
        articleAdapter.setWebViewLoadFinishedListener(new ArticleAdapter.onWebViewLoadFinishedListener() {
            @Override
            public void onFinished(ShareJS shareJS) {
                ArticleDetailsActivity.this.onWebViewLoadFinished(shareJS);
            }
        });
    }

    @Override
    protected void initView() {
        // Both containers are looked up before super.initView. articleAdapter is used right after
        // that call, so this relies on the base class having created it by then.
        fullScreenVideoContainer = (ViewGroup) findViewById(R.id.feeds_full_screen_video_view);
        noneViewContainer = (ViewGroup) findViewById(R.id.feeds_none_view_view);
        super.initView();
        initTitle();
        articleAdapter.setNeedJs(true);
        // Hidden until onWebViewLoadFinished receives a non-null ShareJS.
        hideShareBtn();
    }

    @Override
    protected void initWindow() {
        // Set before the base window setup runs.
        setStatusTranslucent(true);
        super.initWindow();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Guards the case where no adapter was ever created.
        if (articleAdapter != null) {
            articleAdapter.onStop();
        }
    }

    @Override
    protected void onWebViewLoadFinished(ShareJS shareJs) {
        super.onWebViewLoadFinished(shareJs);
        // A null result keeps the button hidden and leaves any earlier shareJs in place.
        if (shareJs != null) {
            this.shareJs = shareJs;
            showShareBtn();
        }
    }

    @Override
    protected void requestComment(int position) {
    }

    @Override
    protected void requestDetailHeader() {

    }

    @Override
    protected void sendComment(String commentContent, long parentPid) {
    }

    @Override
    protected void deleteComment(ILiveViewComment liveViewComment) {
    }

    @Override
    protected void sendPraise(int pid, final PraiseView praiseView, final LottieAnimationView lottieAnimationView) {
    }

    @Override
    protected void share(ShareChannelType shareChannelType) {
        if (TextUtils.isEmpty(mFeedUrl))
            return;
        String des;
        // Falls back to a fixed text when the page gave no description. The same text is used as
        // both title and description.
        if (shareJs != null && !TextUtils.isEmpty(shareJs.mDes)) {
            des = shareJs.mDes;
        } else {
            des = "天气资讯";
        }
        // QQ and WeChat timeline share a web page, WB shares text, and the message channel is
        // taken off the list.
        ShareContentConfig config = new ShareContentConfig.Builder(des, des)
                .shareUrl(mFeedUrl).netImagePath("https://static.newsapp.example/images/share-logo.png")
                .putShareType(ShareChannelType.QQ, ShareContentType.WEBPAGE)
                .putShareType(ShareChannelType.WB, ShareContentType.TEXT)
                .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.WEBPAGE)
                .removeShareType(ShareChannelType.MESSAGE)
                .build();
        // A new manager is made on each share and stored in the inherited mShareManager.
        mShareManager = new MJThirdShareManager(this, null);
        // A null channel calls the overload without a channel; a given channel shares straight to
        // it. Both calls mark the origin as Feed.
        if (shareChannelType == null) {
            mShareManager.doShare(ShareFromType.Feed, config, false);
        } else {
            mShareManager.doShare(ShareFromType.Feed, shareChannelType, config, false);
        }
    }
}

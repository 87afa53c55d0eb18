/*
 * Base screen for a feed article detail page. It reads the article's identity from the launching
 * Intent and hosts a RecyclerView whose adapter, supplied by a subclass, shows the article web
 * view, comments, similar recommendations and ads. Subclasses supply the layout, the adapter and
 * the requests for the header, comments, praise, share, send and delete, and this class hands them
 * the callbacks that feed results back into shared fields such as mCommentList, mPageIndex and the
 * loading flags. The first scroll of the list loads the first comment page and the mid-article ad.
 * Writing a comment goes through an input screen opened for a result, and through login when
 * needed, before sendComment runs. Lifecycle methods pause and resume video ads, report reading
 * time and article clicks, and refresh member state after VIP or ad-free login events.
 */
package com.dradenix.mjweather.feed.details;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.ISwitchFrontAndBack;
import com.dradenix.base.event.VipUserLoginEvent;
import com.dradenix.http.fdsapi.ArticleReportClickRequest;
import com.dradenix.http.fdsapi.FeedSimilarRequest;
import com.dradenix.http.fdsapi.entity.FeedComment;
import com.dradenix.http.fdsapi.entity.FeedItem;
import com.dradenix.http.fdsapi.entity.FeedPraise;
import com.dradenix.http.fdsapi.entity.ShareJS;
import com.dradenix.http.fdsapi.entity.SimilarRecommendList;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.iapi.jc.IJCVideoPlayerAPI;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.cache.data.LocalAdHolder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.AdFeedArticleStreamParamManager;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.network.AdFeedStreamRequestCallBack;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjweather.feed.FeedBaseFragmentActivity;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.ZakerRootActivity;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.mjweather.feed.details.adapter.AbsDetailAdapter;
import com.dradenix.mjweather.feed.details.adapter.DetailAdapter;
import com.dradenix.mjweather.feed.details.adapter.WrapContentLinearLayoutManager;
import com.dradenix.mjweather.feed.details.view.CommentNumView;
import com.dradenix.mjweather.feed.details.view.FeedDetailRecyclerView;
import com.dradenix.mjweather.feed.details.view.FeedDetailWebView;
import com.dradenix.mjweather.feed.event.UpdateCommentCountEvent;
import com.dradenix.mjweather.feed.utils.FeedUtils;
import com.dradenix.mjweather.ipc.view.ActionDownListenerLinearLayout;
import com.dradenix.mjweather.ipc.view.liveviewcomment.LiveViewReplyCommentView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.MenuPopWindow;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.praise.PraiseView;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.StatusManager;
import com.dradenix.share.entity.LoginChannelType;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 新闻详情基类
 */
public abstract class AbsDetailsActivity extends FeedBaseFragmentActivity implements
        ActionDownListenerLinearLayout.OnActionDownListener, MenuPopWindow.OnMenuItemClickListener<ILiveViewComment>, View.OnClickListener, ISwitchFrontAndBack {
    public static final String TAG = "AbsDetailsActivity";
    /**
     * Intent extra keys read in initView. A parcelable FeedItem under
     * FEEDDETAIL_FEED_ITEM_PARCELABLE takes precedence over the separate id, category, URL and
     * serializable item extras.
     */
    public static final String FEEDDETAIL_FEED_ID = "feeddetail_feed_id";
    public static final String FEEDDETAIL_CATEGORY_ID = "feeddetail_category_id";
    public static final String FEEDDETAIL_TITLE = "feeddetail_title";
    public static final String FEEDDETAIL_REC_JSON = "feeddetail_rec_json";
    public static final String FEEDDETAIL_FROM_TYPE = "feeddetail_from_type";
    public static final String FEEDDETAIL_FEED_URL = "feeddetail_feed_url";
    public static final String FEEDDETAIL_FEED_ITEM = "feeddetail_feed_item";
    public static final String FEEDDETAIL_FEED_ITEM_PARCELABLE = "feeddetail_feed_item_parcelable";
    public static final String FEEDDETAIL_SIMILAR_RECOMMEND = "feeddetail_similar_recommend";
    public static final String FEEDDETAIL_WIDTH = "feeddetail_width";
    public static final String FEEDDETAIL_HEIGHT = "feeddetail_height";
    /**
     * Page selectors for loadCommentPage. PAGE_NEW (0) also serves as the adapter position of the
     * first row, which scrollToComment and scrollToTop treat as the article container holding the
     * web view.
     */
    public static final int PAGE_NEW = 0;
    public static final int PAGE_NEXT = 1;

    /**
     * Channel value passed to sendPraise when the adapter's praise button is tapped.
     */
    protected final int PRAISE = 1;

    /**
     * Created by the subclass through getAdapter in initView. Several methods below use it without
     * a null check, so initView must run before initEvent, the scroll callbacks or the lifecycle
     * methods that touch it.
     */
    protected AbsDetailAdapter mAdapter;

    protected abstract int getLayoutRes();

    protected abstract AbsDetailAdapter getAdapter();

    protected FeedDetailRecyclerView mRecyclerView;
    protected TextView mEditContent;
    protected CommentNumView mCommentNumView;
    protected MJTitleBar mMjTitleBar;
    protected MJTitleBar.Action mTitleShareAction;
    /**
     * Mid-article ad view, created in initView and filled by loadCommonAd. It counts as shown only
     * while the adapter's adPosition row lies inside the visible range saved in firstPosition and
     * lastPosition and the view is VISIBLE.
     */
    protected FeedAdView commonAdView;
    /**
     * Ad slot that loadCommonAd requests and the idle-scroll handler reports. When it is null,
     * both the ad load and its statistics are skipped.
     */
    protected AdCommonInterface.AdPosition adPosition = AdCommonInterface.AdPosition.POS_FEED_STREAM_MIDDLE_ARTICLE;

    // 新闻源地址
    protected String mSourceUrl;
    protected PullToFreshContainer mPullToFreshContainer;

    protected MJMultipleStatusLayout mStatusLayout;

    protected MJThirdShareManager mShareManager;

    /**
     * Set by scrollWebViewToComment and consumed the next time the list goes idle, when
     * scrollToCommentHeader aligns the comment header with the top of the list.
     */
    protected boolean isScrollToComment;//是否需要边栏后定位到评论区
    protected boolean isScrollToBottom;
    /**
     * Set by scrollToTop before it scrolls the list back. The next scroll-state change clears it
     * and scrolls the web view's own content to its top.
     */
    protected boolean isWebViewToTop;
    /**
     * Kept as a field so the praise animation can lock list scrolling with setForbidScroll and
     * unlock it afterwards.
     */
    private WrapContentLinearLayoutManager layoutManager;

    /**
     * Article identity filled in initView. Wherever a key is needed, an empty mFeedUrl falls back
     * to mFeedId as text.
     */
    protected long mFeedId;
    protected int mCategoryId;
    protected String mActivityTitle;
    /**
     * Holds the item the page was opened for. reportArticleClick picks its report fields by the
     * runtime type: FeedItem, ZakerFeed or SimilarRecommendList.Item. A null value sends a report
     * with empty fields, and any other type sends none.
     */
    protected Object mItemData;
    protected int mFromType;
    /**
     * Defaults to -100 when the launching Intent carries no from type.
     */
    protected String mRecJson;
    protected String mFeedUrl;
    /**
     * Reset on every onResume. onPause and reportArticleClick subtract it from the current time to
     * get the milliseconds spent since the last resume.
     */
    protected long mStartTime;
    /**
     * Sent as property4 with the detail events. Nothing in this class assigns it, so it stays 0
     * unless a subclass sets it.
     */
    protected int mGeneralType;

    /**
     * Guards loadCommentPage against overlapping requests. onCommentListLoaded and
     * resetCommentLoading clear it.
     */
    protected boolean commentIsRequesting;
    protected boolean isLoadingCommentList;
    /**
     * This class only clears the flag: when a praise request fails, and when the praise animation
     * ends or is cancelled.
     */
    protected boolean mIsPraiseLoading;

    /**
     * Comments gathered across pages. A fresh load at PAGE_NEW clears it, onCommentListLoaded
     * appends each page, and the adapter is notified after every change.
     */
    protected List<FeedComment.Comment> mCommentList = new ArrayList<>();

    /**
     * Visible range saved each time the list goes idle. Ad exposure checks in loadCommonAd and
     * controlVideoAd compare the adapter's ad row against it. Both fields stay 0 until the first
     * idle state.
     */
    protected int firstPosition;
    protected int lastPosition;

    /**
     * Cursor returned with the last comment page. It is reset to null when a fresh first page is
     * requested.
     */
    protected String mPageCursor;

    /**
     * Set by the VIP and ad-free login events so that the next onResume runs the adapter's member
     * refresh once more, then clears it.
     */
    private boolean needRefreshOnResume = false;//是否需要在onResume时刷新

    @Override
    protected String getPageTag() {
        return "news_article";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Inflates the subclass layout. Every findViewById in initTitle and initView relies on the ids
     * this layout contains.
     */
    @Override
    protected void initWindow() {
        setContentView(getLayoutRes());
    }

    protected int getCityId() {
        return FeedUtils.getCityId();
    }

    protected String getCityName() {
        return FeedUtils.getCityName();
    }

    /**
     * Binds the title bar and builds the share icon action without adding it; showShareBtn adds it
     * once the web view has loaded. A tap on the bar itself reaches onClick, which scrolls back to
     * the top.
     */
    protected void initTitle() {
        mMjTitleBar = (MJTitleBar) findViewById(R.id.rl_title_bar);
        mMjTitleBar.setTitleText(DeviceTool.getStringById(R.string.moji_feed));
        mMjTitleBar.setOnClickListener(this);

        mMjTitleBar.useLeftIconAndText();

        // Passes a null channel, so the subclass's share decides which channel to use.
        mTitleShareAction = new MJTitleBar.ActionIcon(R.drawable.share_black_selector) {
            @Override
            public void performAction(View view) {
                statisticsClick();
                share(null);
            }
        };
    }

    private ActionDownListenerLinearLayout rootLayout;

    @Override
    @SuppressLint("CutPasteId")
    protected void initView() {
        // Binds the views, reads the launch extras, installs the subclass adapter and shows a
        // loading or no-network state. The extras are read before mAdapter.setFeedId so that the
        // adapter is keyed by the values from this launch.
        this.rootLayout = (ActionDownListenerLinearLayout) findViewById(R.id.ll_root);
        if (rootLayout != null) {
            // Every touch under the root layout reaches onActionDown first, which closes an open
            // comment menu.
            rootLayout.setOnActionDownListener(this);
        }
        mStatusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        // Built in code rather than found in the layout; loadCommonAd fills it later and the
        // scroll handler tracks its exposure.
        commonAdView = new FeedAdView(this);

        mPullToFreshContainer = (PullToFreshContainer) findViewById(R.id.feed_detail_container);

        if (mPullToFreshContainer != null) {
            // Pull-to-refresh is turned off on the detail page.
            mPullToFreshContainer.setCancelPullToRefresh(true);
            mPullToFreshContainer.setFeedDetail(true);
        }

        mRecyclerView = (FeedDetailRecyclerView) findViewById(R.id.recyclerview);
        // Gives the list the title bar view.
        mRecyclerView.setTitleView(findViewById(R.id.rl_title_bar));
        mEditContent = (TextView) findViewById(R.id.edit_comment);
        mCommentNumView = (CommentNumView) findViewById(R.id.v_comment_num);
        layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        Intent intent = getIntent();
        if (intent != null) {
            // A parcelable FeedItem wins. Otherwise each field comes from its own extra, with 0 as
            // the default id and category and null as the default URL.
            FeedItem feedItem = intent.getParcelableExtra(FEEDDETAIL_FEED_ITEM_PARCELABLE);
            if (feedItem == null) {
                mItemData = intent.getSerializableExtra(FEEDDETAIL_FEED_ITEM);
                mFeedId = intent.getLongExtra(FEEDDETAIL_FEED_ID, 0);
                mCategoryId = intent.getIntExtra(FEEDDETAIL_CATEGORY_ID, 0);
                mFeedUrl = intent.getStringExtra(FEEDDETAIL_FEED_URL);
            } else {
                mItemData = feedItem;
                mFeedId = feedItem.feed_id;
                mCategoryId = (int) feedItem.category_id;
                mFeedUrl = feedItem.full_feed_url;
            }

            mActivityTitle = intent.getStringExtra(FEEDDETAIL_TITLE);
            mRecJson = intent.getStringExtra(FEEDDETAIL_REC_JSON);
            // -100 marks that no from type was passed.
            mFromType = intent.getIntExtra(FEEDDETAIL_FROM_TYPE, -100);
        }
        mAdapter = getAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // The bottom comment input stays disabled until onWebViewLoadFinished enables it.
        bottomCommentInput = findViewById(R.id.ll_bottom_comment_input);
        if (bottomCommentInput != null) {
            bottomCommentInput.setEnabled(false);
        }

        // Key for the adapter: the feed URL when present, otherwise the numeric id as text. For
        // example, id 123 with no URL gives "123".
        mAdapter.setFeedId(TextUtils.isEmpty(mFeedUrl) ? (mFeedId + "") : mFeedUrl);
        mAdapter.setFeedVideoId(mFeedId);
        // The loading view stays until the web view passes 50 percent progress in
        // webViewProgressListener. Offline, the no-network view is shown, and its retry button
        // calls retry.
        if (DeviceTool.isConnected()) {
            mStatusLayout.showLoadingView();
        } else {
            mStatusLayout.showNoNetworkView();
        }
    }

    @Override
    public boolean onActionDown() {
        if (menuPopWindow != null && menuPopWindow.isShowing()) {
            menuPopWindow.dismiss();
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two request codes continue the comment flow. 101 returns from
        // FeedDetailCommentInputActivity with the text and the target comment id; these are kept
        // in pendingCommentIntent and sent. 100 returns from the login started by onSend and
        // resends the kept text once login succeeds. Other codes are ignored here.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (pendingCommentIntent != null) {
                    // A missing id defaults to 0, which startComment uses for a new top-level
                    // comment rather than a reply.
                    long commentId = pendingCommentIntent.getLongExtra("key_comment_id", 0);
                    onSend(pendingCommentIntent.getStringExtra("key_comment_key"), commentId);
                }
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Kept so that the same text can be sent again if onSend first has to detour
                    // through login.
                    pendingCommentIntent = data;
                    long commentId = data.getLongExtra("key_comment_id", 0);
                    onSend(data.getStringExtra("key_comment_key"), commentId);
                }
            }
        }
    }

    @Override
    protected void initEvent() {
        // Wires list scrolling, the comment count button, the adapter callbacks, the comment field
        // and the retry button. It uses mRecyclerView, mAdapter and mStatusLayout without null
        // checks, so it depends on initView having run.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Per-listener flag. The first onScrolled call starts the first comment page and the
            // mid-article ad; RecyclerView also reports a zero scroll after layout, so this can
            // fire before the user drags.
            private boolean isFirstScroll = true;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Exposure is measured only when scrolling stops, using the first and last visible
                // positions. For example, with rows 3 to 7 on screen and the ad at row 5, the
                // mid-article ad counts as shown if its view is VISIBLE.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    firstPosition = manager.findFirstVisibleItemPosition();
                    lastPosition = manager.findLastVisibleItemPosition();
                    boolean isShow = false;
                    //评论详情页各种ad，列表ad， 列表底部推荐位广告
                    if ((mAdapter != null && mAdapter.adPosition >= firstPosition && mAdapter.adPosition <= lastPosition) &&
                            (commonAdView != null && commonAdView.getVisibility() == View.VISIBLE)) {
                        commonAdView.recordShow(true, false);
                        isShow = true;
                    } else if (commonAdView != null) {
                        commonAdView.recordShow(false, false);
                    }
                    // Recommendation ads are checked one by one in recordFeedAdShow, but only
                    // while the adapter's similar-ad row is within the visible range.
                    if (mAdapter != null && mAdapter.adSimilarPosition >= firstPosition && mAdapter.adSimilarPosition <= lastPosition) {
                        recordFeedAdShow(true);
                    } else {
                        recordFeedAdShow(false);
                    }

                    if (adPosition != null) {
                        // Sent on every idle state, with isShow false when the mid-article ad is
                        // off screen or hidden.
                        AdStatistics.getInstance().sendCommonStatistics(adPosition.getNumber(), isShow);
                    }
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A pending jump to the comments finishes here. Once the list has stopped, the
                    // header is scrolled up by whatever offset remains.
                    if (isScrollToComment) {
                        isScrollToComment = false;
                        scrollToCommentHeader();
                    }

                }
                // Checked on every state change, not only idle, to finish scrollToTop by scrolling
                // the web view's content to its top.
                if (isWebViewToTop) {
                    isWebViewToTop = false;
                    mRecyclerView.getWebView().scrollToTop();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isFirstScroll) {
                    isFirstScroll = false;

                    mPageIndex = PAGE_NEW;
                    loadCommentPage(mPageIndex);
                    loadCommonAd();
                }
            }
        });

        if (mCommentNumView != null) {
            mCommentNumView.setOnClickListener(this);
            // The down event is forwarded to the list so the list also sees the touch, and the up
            // event becomes a click. Returning false lets the button handle the touch as usual
            // too.
            mCommentNumView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            mRecyclerView.dispatchTouchEvent(event);
                            break;
                        case MotionEvent.ACTION_UP:
                            v.performClick();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }

        // Routes adapter events back to this activity: article actions, taps in comment rows, and
        // web view load progress.
        mAdapter.setOnUserHandlerListener(userHandlerListener);
        mAdapter.setOnReplyCommentListener(replyCommentListener);
        mAdapter.setOnWebViewProgressChangedListener(webViewProgressListener);

        if (mEditContent != null) {
            mEditContent.setOnClickListener(this);
        }

        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
    }

    /**
     * 隐藏title栏的分享按钮
     */
    protected void hideShareBtn() {
        if (mMjTitleBar != null && mTitleShareAction != null) {
            mMjTitleBar.removeAction(mTitleShareAction);
        }
    }

    /**
     * 显示title栏的分享按钮
     */
    protected void showShareBtn() {
        if (mMjTitleBar != null && mTitleShareAction != null) {
            // All actions are removed first, so repeated calls leave exactly one share icon.
            mMjTitleBar.removeAllActions();
            mMjTitleBar.addAction(mTitleShareAction);
        }
    }

    /***
     * footer 打点
     */
    protected void statisticsClick() {
        // Sends the same FEEDS_DETAIL_WRITE event as startComment, with mGeneralType as property4.
        // A JSON error is only logged, and the event is still sent.
        JSONObject param = new JSONObject();
        try {
            param.put("property4", mGeneralType);
        } catch (JSONException e) {
            MJLogger.e(TAG, e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_WRITE, "", param);
    }

    private AbsDetailAdapter.OnUserHandlerListener userHandlerListener = new AbsDetailAdapter.OnUserHandlerListener() {
        @Override
        public void onCheckOriginal() {
            // When a subclass turns feedback on, the original-article action goes to
            // clickFeedback. Otherwise mSourceUrl opens in FeedBrowserActivity through
            // SecurityDialogActivity.
            if (showFeedback()) {
                clickFeedback();
            } else {
                statisticsClick();
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_ORIGINAL, TextUtils.isEmpty(mFeedUrl) ? (mFeedId + "") : mFeedUrl);
                Intent startIntent = new Intent(AbsDetailsActivity.this, FeedBrowserActivity.class);
                Bundle bundle = new Bundle(5);
                bundle.putString("from_state", "from_feeddetailsactivity");
                bundle.putString("target_url", mSourceUrl);
                startIntent.putExtras(bundle);
                SecurityDialogActivity.open(AbsDetailsActivity.this, startIntent);
            }
        }

        @Override
        public void onFaceClick(FeedComment.Comment comment) {
            statisticsClick();
            AccountProvider.getInstance().openUserCenterActivity(AbsDetailsActivity.this, comment.sns_id);
        }

        @Override
        public void onComment() {
            statisticsClick();
            startComment(null, 0);
        }

        @Override
        public void onShare(ShareChannelType shareChannelType) {
            // Sharing is refused offline with a toast, before any statistics are sent.
            if (!DeviceTool.isConnected()) {
                PatchedToast.makeText(AppDelegate.getAppContext(), com.dradenix.http.R.string.network_exception,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            statisticsClick();
            share(shareChannelType);
        }

        @Override
        public void onPraise(PraiseView praiseView, LottieAnimationView lottieView) {
            // A view that is already praised only shows a toast, and no request is made.
            if (praiseView.isPraised()) {
                ToastTool.showToast(R.string.u_praised_already);
            } else {
                statisticsClick();
                JSONObject param = new JSONObject();
                try {
                    param.put("property4", mGeneralType);
                } catch (JSONException e) {
                    MJLogger.e(TAG, e);
                }
                // The statistics label is cut to its first 255 characters; for example, a
                // 300-character URL sends characters 0 to 254. When the URL is empty, the feed id
                // is sent instead.
                String url = mFeedUrl;
                if (url != null && url.length() > 255) {
                    url = url.substring(0, 255);
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_TOP,
                        TextUtils.isEmpty(mFeedUrl) ? (mFeedId + "") : url, param);
                sendPraise(PRAISE, praiseView, lottieView);
            }
        }

        @Override
        public void onLoadMoreComment() {
            statisticsClick();
            // Only the request receives PAGE_NEXT. The clearing step in loadCommentPage checks
            // mPageIndex, which is already past PAGE_NEW after a loaded page, so this call appends
            // to the list.
            loadCommentPage(PAGE_NEXT);
        }

        @Override
        public void goFeedListPage(int categoryId, String categoryName) {
            // Opens the category's feed list in ZakerRootActivity, passing the category id and
            // name as extras.
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_CATEGORYL_CLICK);
            Intent intent = new Intent(AbsDetailsActivity.this, ZakerRootActivity.class);
            Bundle bundle = new Bundle(5);
            bundle.putInt("target_channel_categoryid", categoryId);
            bundle.putString("target_channel_category_name", categoryName);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    protected MJBaseHttpCallback<FeedComment> getCommentCallback() {
        // Callback for the subclass's requestComment. A response that reports OK is appended
        // through onCommentListLoaded. A failure clears both loading flags and sets the footer to
        // status 2 in resetCommentLoading.
        return new MJBaseHttpCallback<FeedComment>() {
            @Override
            protected void onSuccess(FeedComment commentResp) {
                isLoadingCommentList = false;
                if (commentResp != null && commentResp.OK()) {
                    onCommentListLoaded(commentResp);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                isLoadingCommentList = false;
                resetCommentLoading();
            }
        };
    }

    //加载评论列表
    protected abstract void requestComment(int pageIndex);

    /**
     * 初始化时获取新闻内容
     */
    protected abstract void requestDetailHeader();

    private AbsDetailAdapter.OnWebViewProgressChangedListener webViewProgressListener = new AbsDetailAdapter.OnWebViewProgressChangedListener() {
        @Override
        public void onWebViewProgressChanged(int newProgress) {
            // Content is revealed once progress passes 50, so 51 shows it and 50 does not. The
            // loading view covers the page until then.
            if (newProgress > 50) {
                mStatusLayout.showContentView();
            }
        }
    };

    // 评论操作弹窗
    MenuPopWindow menuPopWindow;

    private LiveViewReplyCommentView.OnReplyCommentListener replyCommentListener = new LiveViewReplyCommentView.OnReplyCommentListener() {
        @Override
        public void openUserCenter(long userId) {
            AccountProvider.getInstance().openUserCenterActivity(AbsDetailsActivity.this, userId);
        }

        @Override
        public void startToActivity(Intent intent) {

        }

        @Override
        public void onClickExpandMoreComment() {
            // Expanding the replies changes row content, so the whole adapter is rebound.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onReplyComment(View view, ILiveViewComment item) {
            // Created on first use and then reused, with this activity as its item click listener.
            if (menuPopWindow == null) {
                menuPopWindow = new MenuPopWindow(AbsDetailsActivity.this);
                menuPopWindow.setOnMenuItemClickListener(AbsDetailsActivity.this);
            }
            if (!menuPopWindow.isShowing()) {
                // A logged-in user's own comment or reply, matched by sns id, gets a delete item.
                // Other items get a reply item only if they are top-level FeedComment.Comment
                // objects. A logged-out user sees reply on those objects and no menu on other
                // items.
                if (AccountProvider.getInstance().isLogin()) {
                    String userId = AccountProvider.getInstance().getSnsId();
                    if (String.valueOf(item.getSnsId()).equals(userId)) {
                        menuPopWindow.show(view, DeviceTool.getStringById(R.string.delete), item);
                    } else {
                        if (item instanceof FeedComment.Comment) {
                            menuPopWindow.show(view, DeviceTool.getStringById(R.string.reply), item);
                        }
                    }
                } else {
                    if (item instanceof FeedComment.Comment) {
                        menuPopWindow.show(view, DeviceTool.getStringById(R.string.reply), item);
                    }
                }
            }
        }
    };

    @Override
    public void onMenuItemClick(String label, ILiveViewComment item) {
        // Chooses the action by comparing label text, so the labels must match the strings used
        // when the menu was shown. Reply logs the target comment and opens the input addressed to
        // its author; delete is handed to the subclass.
        if (label.equals(DeviceTool.getStringById(R.string.reply))) {
            //回复
            JSONObject param = new JSONObject();
            try {
                param.put("property1", item.getCommentId());
                param.put("property2", item.getSnsId());
            } catch (JSONException e) {
                MJLogger.e(TAG, e);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_REPLY_COMMENT,
                    TextUtils.isEmpty(mFeedUrl) ? (mFeedId + "") : mFeedUrl, param);
            if (item == null) {
                startComment("", 0);
            } else {
                startComment(item.getNick(), item.getCommentId());
            }
        } else if (label.equals(DeviceTool.getStringById(R.string.delete))) {
            deleteComment(item);
        }
    }

    /**
     * The subclass sends the delete request. getDeleteCommentCallback supplies the callback that
     * refreshes the list on success.
     */
    protected abstract void deleteComment(ILiveViewComment item);

    // 屏幕的点击事件
    @Override
    public void onClick(View v) {
        // One handler serves three views: the comment count button scrolls to the comments, the
        // comment field opens a blank comment, and the title bar scrolls to the top.
        int id = v.getId();
        if (id == R.id.v_comment_num) {
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_RIGHTCOMMENT_CLICK,
                    TextUtils.isEmpty(mFeedUrl) ? (mFeedId + "") : mFeedUrl);
            scrollToComment();
        } else if (id == R.id.edit_comment) {
            startComment("", 0);
        } else if (id == R.id.rl_title_bar) {
            scrollToTop();
        }
    }

    /**
     * Last result from the comment input screen, kept so the text survives a login round trip.
     * startComment clears it.
     */
    private Intent pendingCommentIntent;

    protected void jumpInsideBrowser(String url) {
        // Opens the URL in the in-app browser through SecurityDialogActivity and finishes this
        // screen, so the detail page is gone from the back stack.
        Intent intent = new Intent(AbsDetailsActivity.this, FeedBrowserActivity.class);
        Bundle bundle = new Bundle(5);
        bundle.putString("target_url", url);
        bundle.putString("title", mActivityTitle);
        intent.putExtras(bundle);
        SecurityDialogActivity.open(AbsDetailsActivity.this, intent);
        finish();
    }

    /**
     * 按打开方式加载地址：0 当前页加载，1 内部浏览器，2 外部浏览器
     */
    protected void loadUrl(String url, int openType, DetailAdapter adapter) {
        // An empty URL shows the network error toast and opens nothing. An openType other than 0,
        // 1 or 2 does nothing.
        if (TextUtils.isEmpty(url)) {
            PatchedToast.makeText(AppDelegate.getAppContext(), com.dradenix.http.R.string.network_exception,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (openType == 0) {
            adapter.loadUrl(url, mRecyclerView);
        } else if (openType == 1) {
            jumpInsideBrowser(url);
        } else if (openType == 2) {
            jumpOutsideBrowser(url);
        }
    }

    private void jumpOutsideBrowser(String url) {
        // Hands the URL to any app that handles ACTION_VIEW, in a new task, and finishes this
        // screen.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        startActivity(intent);
        finish();
    }

    private void startComment(String nick, long commentId) {
        // Opens the comment input for result 101. A commentId of 0 with an empty nick starts a new
        // top-level comment; otherwise the input replies to that comment. The startToComment hook
        // runs before the input opens.
        JSONObject param = new JSONObject();
        try {
            param.put("property4", mGeneralType);
        } catch (JSONException e) {
            MJLogger.e(TAG, e);
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_WRITE, "", param);

        // Clears any earlier text so that an old pending comment cannot be resent after a later
        // login.
        pendingCommentIntent = null;
        startToComment();
        Intent intent = new Intent(this, FeedDetailCommentInputActivity.class);
        intent.putExtra("key_comment_id", commentId);
        intent.putExtra("key_comment_nick", nick);
        startActivityForResult(intent, 101);
    }

    protected void startToComment() {
    }

    public void onSend(String content, long commentId) {
        // Validates a comment and sends it, or routes through login first. A logged-out user goes
        // to login with request code 100, and onActivityResult then retries with the kept text.
        statisticsClick();
        // trim removes leading and trailing whitespace, then every remaining ASCII space is
        // removed; other inner whitespace such as newlines is kept. For example, " a b " becomes
        // "ab", and that stripped text is what gets sent.
        String text = content.trim().replace(" ", "");
        if (text.length() < 1) {
            PatchedToast.makeText(this, R.string.text_not_null, Toast.LENGTH_SHORT).show();
            return;
        }
        // The limit counts characters after stripping: 499 passes and 500 is rejected.
        if (text.length() >= 500) {
            PatchedToast.makeText(this, R.string.can_enter_500_words_please_modification, Toast.LENGTH_SHORT).show();
            return;
        }
        if (AccountProvider.getInstance().isLogin()) {
            sendComment(text, commentId);
        } else {
            AccountProvider.getInstance().loginForResultWithSource(this, 100, 11);
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_LOGIN);
        }
    }

    /**
     * Join flags for the two parallel requests in requestSimilar; whichever callback finishes
     * second merges the ads into the list. volatile makes each write visible across threads.
     */
    volatile boolean similarLoaded = false, adLoaded = false;
    List<SimilarRecommendList.Item> similarList = new ArrayList<>();
    ArrayList<AdCommon> adList = new ArrayList<>();

    /**
     * 加载全信息流推荐数据和广告
     */
    protected void requestSimilar(long mFeedId, long mCategoryId, String title, int mFromType, String recJson) {
        // Starts the recommendation request and the article-stream ad request together. If
        // recommendations arrive first, they are shown without ads, and the ad callback merges ads
        // in when they arrive. If ads arrive first, the recommendation callback merges them in.
        new FeedSimilarRequest(mFeedId, mCategoryId, title, mFromType, recJson).execute(new MJBaseHttpCallback<SimilarRecommendList>() {
            @Override
            protected void onSuccess(SimilarRecommendList similarRecommendList) {
                if (similarRecommendList == null) {
                    return;
                }
                similarList = similarRecommendList.list;

                // When ads have arrived and at least one is usable, they are merged now. Otherwise
                // the plain list is shown with an empty ad map and an empty session id.
                if (adLoaded && adList.size() > 0) {
                    mergeAdsIntoSimilar(similarList, adList, "");
                } else {
                    mAdapter.setSimilarData(similarList, new HashMap<Integer, AdCommon>(), "");
                }
                similarLoaded = true;
            }

            @Override
            protected void onFailed(MJException e) {

            }
        });
        // Cleared before the ad request so that ads from an earlier call cannot be merged into
        // this list.
        adList.clear();
        //请求广告
        new MojiAdRequest(AbsDetailsActivity.this).getFeedArticleStream(AdFeedArticleStreamParamManager.getInstance().getFeedintervals(),
                AdFeedArticleStreamParamManager.getInstance().getAvertIDs(), AbsDetailsActivity.this, new AdFeedStreamRequestCallBack() {
                    @Override
                    public void onSuccess(List<AdCommon> list, String sessionId) {
                        // The stored exclusion lists went out with this request, so they are reset
                        // here and refilled later from this response and from mergeAdsIntoSimilar.
                        AdFeedArticleStreamParamManager.getInstance().clearAdvertIDs();
                        AdFeedArticleStreamParamManager.getInstance().clearFeedIntervals();
                        adList.clear();
                        if (list != null && !list.isEmpty()) {
                            for (AdCommon bean : list) {
                                // Keeps only available ads for the article-stream position. Their
                                // feedIntervals are stored for the next request.
                                if (bean != null && bean.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE && bean.position == MojiAdPosition.POS_FEED_ARTICLE_STREAM) {
                                    if (bean.feedIntervals != null && !bean.feedIntervals.isEmpty()) {
                                        AdFeedArticleStreamParamManager.getInstance().addFeedIntervals(bean.feedIntervals);

                                    }
                                    adList.add(bean);
                                }
                            }
                        }
                        adLoaded = true;
                        if (similarLoaded && adList.size() > 0) {
                            mergeAdsIntoSimilar(similarList, adList, sessionId);
                        }
                    }

                    @Override
                    public void onFailed(ERROR_CODE code, String msg) {
                        adList.clear();
                    }
                });
    }

    /**
     * 把广告插入推荐列表
     */
    private synchronized void mergeAdsIntoSimilar(List<SimilarRecommendList.Item> similarInfos, List<AdCommon> ads, String sessionId) {
        // Each ad carries a target index into the recommendation list. Ads whose index lies past
        // the end are removed from adList, and their ids are stored so the next request can
        // exclude them: AD_THIRD_SDK_PRIORITY ads by id, other ads by a positive advertId. The
        // method is synchronized so the two request callbacks cannot merge at the same time.
        if (similarInfos.size() > 0) {
            Map<Integer, AdCommon> adMap = new HashMap<>();
            List<Long> avertIDList = new ArrayList<>();
            Iterator<AdCommon> it = adList.iterator();
            while (it.hasNext()) {
                AdCommon adItem = it.next();
                if (adItem != null && adItem.index > similarInfos.size()) {
                    if (adItem.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                        avertIDList.add(adItem.id);
                        it.remove();
                    } else if (adItem.advertId > 0) {
                        avertIDList.add(adItem.advertId);
                        it.remove();
                    }
                }
            }
            int adCount = 0;
            for (AdCommon ad : adList) {
                // Remaining ads with a non-negative id are inserted at their index plus the number
                // already inserted, because each insertion shifts later items by one. Example:
                // with 5 items and ads at index 1 and 3, the first goes to slot 1, making 6 items,
                // and the second to slot 4. adMap keys them by the original indexes 1 and 3.
                if (ad.id >= 0) {
                    SimilarRecommendList.Item info = new SimilarRecommendList().new Item();
                    info.adIndex = (int) ad.index;
                    adMap.put(info.adIndex, ad);
                    if (ad.index + adCount < similarInfos.size()) {
                        similarInfos.add((int) ad.index + adCount, info);
                    } else if (ad.index + adCount == similarInfos.size()) {
                        similarInfos.add(info);
                    } else {
                        continue;
                    }
                    adCount++;
                }
            }
            //加载好展示的广告，但是排除掉的
            if (avertIDList.size() > 0) {
                AdFeedArticleStreamParamManager.getInstance().addAdvertIDs(avertIDList);
            }
            mAdapter.setSimilarData(similarInfos, adMap, sessionId);
        } else {
            //添加为展示的广告，以使下次去请求
            ArrayList<Long> advertIDlist = new ArrayList<>();
            // With no recommendations nothing is shown, and each available ad's id is stored for
            // exclusion using the same id rule as above.
            for (AdCommon ad : ads) {
                if (ad != null && ad.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE) {
                    if (ad.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                        advertIDlist.add(ad.id);
                    } else if (ad.advertId > 0) {
                        advertIDlist.add(ad.advertId);
                    }
                }
            }
            AdFeedArticleStreamParamManager.getInstance().addAdvertIDs(advertIDlist);
        }
    }

    /**
     * 用户反馈
     */
    protected void clickFeedback() {

    }

    /**
     * Returning true sends the original-article action to clickFeedback, which does nothing by
     * default.
     */
    protected boolean showFeedback() {
        return false;
    }

    /**
     * Called from retry; empty by default.
     */
    public void reloadVideo() {
    }

    /**
     * 重试时需要需要刷新的内容
     */
    protected void retry() {
        // Runs when the status layout's retry button is tapped: the article header and the video
        // are requested again.
        showLoadDialog("正在载入...", 1000L);
        dismissLoadDialog();
        requestDetailHeader();
        reloadVideo();
    }

    protected void scrollToComment() {
        // Scrolls to the comment header in one of three ways. When row 0 is laid out, its first
        // child is taken as the web view. If the web view reports status 2 and the header row is
        // laid out, the list scrolls by the header's top. Otherwise the web view scrolls to its
        // end and the list smooth-scrolls to the header. When row 0 is off screen, the header is
        // aligned directly if laid out, or smooth-scrolled into view.
        statisticsClick();
        // The casts below require row 0 to be a LinearLayout whose first child is a
        // FeedDetailWebView.
        LinearLayout layout = (LinearLayout) mRecyclerView.getLayoutManager().findViewByPosition(PAGE_NEW);
        int commentHeaderPosition = mAdapter.getCommentHeaderPosition();
        if (layout != null) {
            FeedDetailWebView childWebView = (FeedDetailWebView) layout.getChildAt(0);
            if (childWebView != null) {
                if (childWebView.getStatus() == 2) {
                    View vh = mRecyclerView.getLayoutManager().findViewByPosition(commentHeaderPosition);
                    if (vh != null) {
                        scrollByViewTop(vh);
                    } else {
                        scrollWebViewToComment(childWebView);
                    }
                } else {
                    scrollWebViewToComment(childWebView);
                }
            }
        } else {
            View vh = mRecyclerView.getLayoutManager().findViewByPosition(commentHeaderPosition);
            if (vh != null) {
                scrollByViewTop(vh);
            } else {
                mRecyclerView.smoothScrollToPosition(commentHeaderPosition);
            }
        }
    }

    protected void scrollToTop() {
        // When the list's isTop check passes, the list scrolls back by the web view's bottom edge
        // and then, through isWebViewToTop, the web view scrolls its own content. If that edge is
        // not positive, only the web view scrolls. Otherwise the list is flagged and
        // smooth-scrolled to row 0.
        boolean isWebViewAtTop = mRecyclerView.isTop();

        if (isWebViewAtTop) {
            FeedDetailWebView webView = mRecyclerView.getWebView();
            if (webView != null) {
                int distance = webView.getBottom();
                if (distance > 0) {
                    isWebViewToTop = true;
                    // For example, a web view bottom at 800 pixels scrolls the list back by 800
                    // pixels.
                    mRecyclerView.smoothScrollBy(0, -1 * distance);
                } else {
                    webView.scrollToTop();
                }
            }
        } else {
            mRecyclerView.setScrollToTop(true);
            mRecyclerView.smoothScrollToPosition(PAGE_NEW);
        }
    }

    //加载跟帖
    protected int mPageIndex = 0;
    /**
     * Set in loadCommentPage from mPageIndex: 15 for indexes 0 and 1, and 30 from index 2 on.
     */
    protected int mPageSize = 0;

    private void loadCommentPage(int page) {
        // Starts a comment request unless one is already running; overlapping calls are dropped.
        // The page argument is passed only to requestComment. At PAGE_NEW, the list, the cursor
        // and the adapter are reset, and every load after the first also scrolls to the comments.
        if (!commentIsRequesting) {
            commentIsRequesting = true;
            // For example, mPageIndex 0 or 1 gives 15, and 2 gives 30.
            mPageSize = mPageIndex >= 2 ? 30 : 15;
            if (mPageIndex == PAGE_NEW) {
                mCommentList.clear();
                mAdapter.notifyDataSetChanged();
                mPageCursor = null;
                // The first load comes from the initial scroll and must not jump the reader to the
                // comments. Later fresh loads, after a send or a delete, do scroll there.
                if (!isFirstLoad) {
                    scrollToComment();
                }
                if (isFirstLoad) {
                    isFirstLoad = false;
                }
            }
            requestComment(page);
        }
    }
    /**
     * True until the first fresh comment load has started.
     */
    private boolean isFirstLoad = true;

    private void resetCommentLoading() {
        // Releases the guard so the page can be requested again. Footer status 2 marks a failed
        // load; onCommentListLoaded uses 3 when more pages exist and 4 when none do.
        commentIsRequesting = false;
        mAdapter.refreshFooterStatus(2);
    }

    private void onCommentListLoaded(FeedComment commentResp) {
        // Applies one page. It stores the cursor for the next request and updates both comment
        // counters. Praise is updated only when the count is positive, so a zero count keeps the
        // current praise state. The new count is posted on EventBus with this feed's id and URL.
        mPageCursor = commentResp.page_cursor;
        mAdapter.setCommentNum(commentResp.comment_number);
        mCommentNumView.setCommentNum(commentResp.comment_number);

        if (commentResp.praise_number > 0) {
            mAdapter.setPraiseNum(commentResp.praise_number, commentResp.is_praised);
        }
        mCommentList.addAll(commentResp.comment_list);
        mAdapter.notifyDataSetChanged();
        if (commentResp.has_more) {
            mAdapter.refreshFooterStatus(3);
        } else {
            mAdapter.refreshFooterStatus(4);
        }

        // Incremented only on success, so a failed page is asked for again with the same index and
        // page size.
        mPageIndex++;
        commentIsRequesting = false;

        EventBus.getDefault().post(new UpdateCommentCountEvent(commentResp.comment_number, mFeedId, mFeedUrl));
    }

    protected MJBaseHttpCallback<FeedPraise> getSendPraiseCallBack(final PraiseView praiseView, final boolean isMain,
                                                                   final LottieAnimationView lottieView) {
        // Callback for the subclass's sendPraise. The count shown is the larger of praise_number
        // and praise_count, so 12 and 0 give 12. A failed request only clears mIsPraiseLoading.
        return new MJBaseHttpCallback<FeedPraise>() {
            @Override
            protected void onSuccess(FeedPraise praiser) {
                if (praiser != null && praiser.OK()) {
                    int number = Math.max(praiser.praise_number, praiser.praise_count);
                    playPraiseAnimation(number, praiseView, lottieView);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mIsPraiseLoading = false;
            }
        };
    }

    private void playPraiseAnimation(int number, final PraiseView praiseView, final LottieAnimationView lottieView) {
        // Locks list scrolling, marks the view as praised with the new count, and swaps the static
        // icon for the Lottie animation. Either the end or the cancel of the animation restores
        // the icon and clears mIsPraiseLoading.
        layoutManager.setForbidScroll(true);
        mAdapter.setPraiseNum(number, true);
        praiseView.praise();
        praiseView.setPraiseNum(number + "", true);
        praiseView.hidePraiseIcon();

        lottieView.setVisibility(View.VISIBLE);
        lottieView.playAnimation();
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                onPraiseAnimationEnd(praiseView, lottieView);
                mIsPraiseLoading = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onPraiseAnimationEnd(praiseView, lottieView);
                mIsPraiseLoading = false;
            }
        });
    }

    private void onPraiseAnimationEnd(final PraiseView praiseView, final LottieAnimationView lottieView) {
        lottieView.setVisibility(View.INVISIBLE);
        praiseView.showPraiseIcon();
        // Scrolling is unlocked 200 ms later through a runnable posted on the list.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutManager.setForbidScroll(false);
            }
        }, 200);
    }

    protected void onWebViewLoadFinished(ShareJS shareInfo) {
        // Called when the article page has loaded: the share icon appears and the bottom comment
        // input becomes usable.
        showShareBtn();
        if (bottomCommentInput != null) {
            bottomCommentInput.setEnabled(true);
        }
    }

    protected MJBaseHttpCallback<MJBaseRespRc> getSendCommentCallback(boolean isMain) {
        // check is overridden so that a response with a non-zero code shows its description as a
        // toast instead of going through the base check. Code 0 or a null response uses the base
        // check. On success a toast and the comment event are sent, then onCommentSent reloads the
        // list; on failure only the loading dialog is dismissed.
        return new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void check(MJBaseRespRc resp) {
                if (resp != null && resp.getCode() != 0) {
                    if (!TextUtils.isEmpty(resp.getDesc())) {
                        ToastTool.showToast(resp.getDesc());
                    }
                } else {
                    super.check(resp);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                dismissLoadDialog();
            }

            @Override
            protected void onSuccess(MJBaseRespRc resp) {
                if (resp == null) {
                    return;
                }
                ToastTool.showToast("评论成功！");
                JSONObject param = new JSONObject();
                try {
                    param.put("property4", mGeneralType);
                } catch (JSONException e) {
                    MJLogger.e(TAG, e);
                }
                // Same 255-character cut of the URL label as for praise.
                String url = mFeedUrl;
                if (url != null && url.length() > 255) {
                    url = url.substring(0, 255);
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_COMMENT,
                        TextUtils.isEmpty(mFeedUrl) ? (mFeedId + "") : url, param);
                onCommentSent();
            }
        };
    }

    protected MJBaseHttpCallback<MJBaseRespRc> getDeleteCommentCallback(boolean isMain) {
        // A successful delete lowers the counters and reloads the comments. A failure does
        // nothing.
        return new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc resp) {
                onCommentDeleted();
            }

            @Override
            protected void onFailed(MJException e) {

            }
        };
    }

    private void onCommentSent() {
        //当成功发送评论后，刷新列表
        dismissLoadDialog();
        // The counters are raised at once on the device. The reload from PAGE_NEW then replaces
        // the list, and onCommentListLoaded sets the counts from the server response.
        mEditContent.setText("");
        mCommentNumView.refreshCommentNumAdd();
        mAdapter.refreshCommentNumAdd();
        mPageIndex = PAGE_NEW;
        loadCommentPage(mPageIndex);
    }

    private void onCommentDeleted() {
        //删除评论后刷新评论列表
        mCommentNumView.refreshCommentNumRemove();
        mAdapter.refreshCommentNumRemove();
        mPageIndex = PAGE_NEW;
        loadCommentPage(mPageIndex);
        PatchedToast.makeText(AbsDetailsActivity.this, R.string.delete_comment_success, Toast.LENGTH_LONG).show();
    }


    /**
     * 分享
     */
    protected abstract void share(ShareChannelType type);

    /**
     * 点赞
     */
    protected abstract void sendPraise(int channel, PraiseView praiseView, LottieAnimationView lottieView);

    @Override
    protected void onBackBtnClick() {
        super.onBackBtnClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter.onDestroy();
        if (menuPopWindow != null) {
            menuPopWindow = null;
        }
        if (commonAdView != null) {
            commonAdView.gdtVideoControl(GDTVideoControlType.DESTROY);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //控制视频广告
        controlVideoAd(false);
        JCVideoPlayer.releaseAllVideos();
        long time = System.currentTimeMillis() - mStartTime;
        if (!(this instanceof VideoDetailsActivity)) {
            JSONObject param = new JSONObject();
            try {
                param.put("property4", mGeneralType);
            } catch (JSONException e) {
                MJLogger.e(TAG, e);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_DURATION,
                    TextUtils.isEmpty(mFeedUrl) ? (mFeedId + "") : mFeedUrl, time, param);
        }

        mAdapter.onPause();
        // The click report goes out on every pause, so a page paused several times sends one
        // report for each stretch of reading.
        reportArticleClick();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMemberSuccessEvent(VipUserLoginEvent openMemberSuccessEvent) {
        MJLogger.v("zdxvip", "        feed底部推荐111111 vip ");
        if (mAdapter != null) {
            mAdapter.onOpenMemberSuccess();
            mAdapter.notifyDataSetChanged();
        }
        needRefreshOnResume = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeAdStateChangedEvent(FreeAdUserLoginEvent freeAdUserLoginEvent) {
        MJLogger.v("zdxvip", "        feed底部推荐111111 vip ");
        if (mAdapter != null) {
            mAdapter.onOpenMemberSuccess();
            mAdapter.notifyDataSetChanged();
        }
        needRefreshOnResume = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefreshOnResume) {
            if (mAdapter != null) {
                mAdapter.onOpenMemberSuccess();
                mAdapter.notifyDataSetChanged();
            }
        }

        needRefreshOnResume = false;
        mStartTime = System.currentTimeMillis();
        //显示视频广告
        controlVideoAd(true);
        handleVideoPlayback(false);
        if (commonAdView != null) {
            commonAdView.gdtVideoControl(GDTVideoControlType.ONRESUME);
        }
        // A new StatusManager checks installs on each resume, so apps added or removed while away
        // are picked up.
        StatusManager mStatusManager = new StatusManager();
        boolean mWxAuth = mStatusManager.loginInstalledCheck(LoginChannelType.WX, this);
        boolean mQqAuth = mStatusManager.loginInstalledCheck(LoginChannelType.QQ, this);
        mAdapter.setIsInstallWeiXin(mWxAuth);
        mAdapter.setIsInstallQQ(mQqAuth);
        mAdapter.onResume();
    }

    @Override
    public void onBackPressed() {
        try {
            boolean isGoBack = handleVideoPlayback(true);
            if (isGoBack) {
                return;
            }
            super.onBackPressed();
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mISwitchFrontAndBack = this;
        ICreditApi service = APIManager.getLocal(ICreditApi.class);
        if (service != null) {
            service.opCredit(16);
        }
    }

    @Override
    public void onForeToBackground() {

    }

    @Override
    public void onBackToForeground() {
        loadCommonAd();
    }

    /**
     * Receives only stripped, length-checked text from a logged-in user. getSendCommentCallback
     * supplies the callback that reloads the list on success.
     */
    protected abstract void sendComment(String content, long commentId);

    /**
     * 加载文章中部广告，请求失败时使用本地打底广告
     */
    private void loadCommonAd() {
        // Loads the mid-article ad. If the view goes away after a network or display error, a
        // local fallback ad for the current area is loaded into the same view. If the user closes
        // the ad, the adapter is rebound so its row can change. Each visible callback records the
        // ad as shown only when its row was inside the last idle visible range.
        if (commonAdView != null && adPosition != null) {
            //首先正常请求流程 然后监听看是否展示底部广告图片
            commonAdView.loadPositionData(adPosition, new AbsCommonViewVisibleListenerImpl(commonAdView) {
                @Override
                public void onAdCommonViewGone(MojiAdGoneType goneType) {
                    if (goneType != null && (goneType == MojiAdGoneType.GONE_WITH_NET_ERROR
                            || goneType == MojiAdGoneType.GONE_WITH_SHOW_ERROR)) {
                        // The fallback comes from the local holder for the current area. When
                        // there is none, the slot stays empty.
                        AdCommon adcommon = new LocalAdHolder(MJAreaManager.getCurrentArea()).getLocalAdHolder(adPosition);
                        if (adcommon != null) {
                            commonAdView.loadAd(adcommon, new AbsCommonViewVisibleListenerImpl(commonAdView) {
                                @Override
                                public void onAdCommonViewGone(MojiAdGoneType goneType) {
                                    MJLogger.v("zdxcache",
                                            "  feed文章中部没有展示打底广告  ");
                                    if (goneType == MojiAdGoneType.GONE_WITH_CLICK_CLOSE) {
                                        if (mAdapter != null) {
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }

                                @Override
                                public void onAdCommonViewVisible() {
                                    MJLogger.v("zdxcache",
                                            "  feed文章中部展示了打底广告  ");
                                    if (mAdapter != null && mAdapter.adPosition >= firstPosition && mAdapter.adPosition <= lastPosition &&
                                            commonAdView != null && commonAdView.getVisibility() == View.VISIBLE) {
                                        commonAdView.recordShow(true, true);

                                    } else if (commonAdView != null) {
                                        commonAdView.recordShow(false, true);
                                    }
                                }
                            }, adcommon.sessionId);
                        }
                    } else if (goneType == MojiAdGoneType.GONE_WITH_CLICK_CLOSE) {
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onAdCommonViewVisible() {
                    if (mAdapter != null && mAdapter.adPosition >= firstPosition && mAdapter.adPosition <= lastPosition &&
                            commonAdView != null && commonAdView.getVisibility() == View.VISIBLE) {
                        commonAdView.recordShow(true, true);

                    } else if (commonAdView != null) {
                        commonAdView.recordShow(false, true);
                    }
                }
            });
        }
    }

    //上报文章点击事件
    private void reportArticleClick() {
        // Sends one click report with the milliseconds since the last resume, taking its fields
        // from mItemData's type. For a FeedItem the action fields are sent as null. A null
        // mItemData sends empty strings with this activity's from type and rec json.
        final long time = System.currentTimeMillis() - mStartTime;
        if (mItemData == null) {
            new ArticleReportClickRequest("", "", "", "", mFromType, "", "", mRecJson, time).execute();
        } else {
            if (mItemData instanceof ZakerFeed) {
                ZakerFeed zakerFeed = (ZakerFeed) mItemData;
                new ArticleReportClickRequest(zakerFeed.action_type, zakerFeed.article_id, zakerFeed.action_from, zakerFeed.channel_code
                        , zakerFeed.from_type, zakerFeed.token, zakerFeed.click_parameter, zakerFeed.rec_json, time).execute();
            } else if (mItemData instanceof SimilarRecommendList.Item) {
                SimilarRecommendList.Item item = (SimilarRecommendList.Item) mItemData;
                new ArticleReportClickRequest(item.action_type, item.article_id, item.action_from, item.channel_code
                        , item.from_type, item.token, item.click_parameter, item.rec_json, time).execute();
            } else if (mItemData instanceof FeedItem) {
                FeedItem item = (FeedItem) mItemData;
                new ArticleReportClickRequest(null, null, null, null, item.from_type, null, item.click_parameter, item.rec_json, time).execute();
            }
        }
    }

    private void controlVideoAd(boolean isStart) {
        // Starts the mid-article video ad only when starting, the ad row is within the visible
        // range and the view is VISIBLE. Every other case, including isStart false, stops it.
        boolean isShow = false;
        if (isStart) {
            if (mAdapter != null && mAdapter.adPosition >= firstPosition && mAdapter.adPosition <= lastPosition &&
                    commonAdView != null && commonAdView.getVisibility() == View.VISIBLE) {
                commonAdView.videoAdControl(true);
                isShow = true;
            }
        }
        if (!isShow && commonAdView != null) {
            commonAdView.videoAdControl(false);
        }
    }

    /**
     * 记录feed流推荐广告 展示
     */
    private void recordFeedAdShow(boolean isStart) {
        // Records exposure for each recommendation ad view. When isStart is false, every view is
        // marked as not shown. Otherwise a VISIBLE view counts as shown while its top on screen
        // lies strictly between the title bar height minus the view height and the screen height
        // minus the title bar height. Views outside that band are marked as not shown and their
        // video is stopped.
        List<FeedAdView> list = mAdapter.getAdFeedViewList();
        if (list == null || list.size() <= 0) {
            return;
        }
        int actionbarHeight = mMjTitleBar != null ? mMjTitleBar.getHeight() : 0;
        for (int i = 0; i < list.size(); i++) {
            FeedAdView adView = list.get(i);
            if (adView == null) {
                continue;
            }
            if (!isStart) {
                adView.recordShow(false, false);
                continue;
            }
            if (adView.getVisibility() != View.VISIBLE) {
                continue;
            }
            int[] ints = new int[2];
            adView.getLocationOnScreen(ints);
            int adViewHeight = adView.getHeight();
            // Example: with a 2000-pixel screen, a 150-pixel title bar and a 300-pixel ad, tops
            // from -149 to 1849 count as shown. A view of height 0 needs a top above 0.
            if ((ints[1] < (DeviceTool.getScreenHeight() - actionbarHeight) && ints[1] > (adViewHeight == 0 ? 0 : actionbarHeight - adViewHeight)) &&
                    adView.getVisibility() == View.VISIBLE) {
                adView.recordShow(true, true);
            } else {
                adView.recordShow(false, true);
                adView.videoAdControl(false);
            }
        }
    }

    private boolean handleVideoPlayback(boolean isBackPressed) {
        // On back, returns what JCVideoPlayer.backPress reports. Otherwise it asks the video
        // player API, when present, to go to full-screen playback, and returns false.
        if (isBackPressed) {
            return JCVideoPlayer.backPress();
        } else {
            IJCVideoPlayerAPI videoPlayerApi = APIManager.getLocal(IJCVideoPlayerAPI.class);
            if (videoPlayerApi != null) {
                videoPlayerApi.goPlayFullVideo();
            }
        }
        return false;
    }

    //滚动使评论头部置顶
    private void scrollToCommentHeader() {
        int commentPosition = mAdapter.getCommentHeaderPosition();
        View vh = mRecyclerView.getLayoutManager().findViewByPosition(commentPosition);
        // If the header row is not laid out, nothing happens.
        if (vh != null) {
            int top = vh.getTop();
            if (top != 0) {
                mRecyclerView.smoothScrollBy(0, top);
            }
        }
    }

    private void scrollWebViewToComment(FeedDetailWebView webView) {
        // Scrolls the web view to its end, then smooth-scrolls the list to the header.
        // isScrollToComment lets the idle handler finish the alignment, since
        // smoothScrollToPosition can stop with the row anywhere on screen.
        webView.scrollToBottom();
        isScrollToComment = true;
        mRecyclerView.smoothScrollToPosition(mAdapter.getCommentHeaderPosition());
    }

    private void scrollByViewTop(View vh) {
        int top = vh.getTop();
        // A top of 0 means the row already sits at the top of the list, so no scroll is started.
        if (top != 0) {
            mRecyclerView.smoothScrollBy(0, top);
        }

    }

    /**
     * Disabled in initView and enabled in onWebViewLoadFinished. It stays null when the layout has
     * no such view, and both uses check for that.
     */
    private View bottomCommentInput;
}

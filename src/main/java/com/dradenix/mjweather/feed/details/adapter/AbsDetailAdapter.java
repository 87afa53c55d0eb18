/*
 * Lays out an article's detail as one RecyclerView list whose row positions are computed rather
 * than stored. Rows 0 and 1 are the page and the praise/share row, and adPosition holds the
 * mid-article ad. Similar articles with their header follow only when some were set, then come the
 * comment header, the comments or a single empty row, and the footer. One WebView, built in the
 * constructor inside a fixed LinearLayout, is handed to whichever holder asks for row 0, and its
 * load events go to overridable hooks. Setters store state and notify only the rows it affects,
 * and user taps go out through OnUserHandlerListener.
 */
package com.dradenix.mjweather.feed.details.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.http.fdsapi.entity.FeedComment;
import com.dradenix.http.fdsapi.entity.SimilarRecommendList;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.details.AbsDetailsActivity;
import com.dradenix.mjweather.feed.details.ArticleDetailsActivity;
import com.dradenix.mjweather.feed.details.view.FeedDetailWebView;
import com.dradenix.mjweather.ipc.view.CommentFooterView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.CommentView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.LiveViewReplyCommentView;
import com.dradenix.praise.PraiseView;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of an article's detail: the page (row 0), praise and share, the mid-article ad, the
 * similar articles with their ads, the comment header, the comments (or a word that there are
 * none) and the comment footer.
 */
public abstract class AbsDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Gets the user's taps from the rows; every binding checks for a null listener, so taps do
     * nothing until one is set.
     */
    public interface OnUserHandlerListener {
        void onCheckOriginal();

        void onFaceClick(FeedComment.Comment comment);

        void onComment();

        void onShare(ShareChannelType shareChannelType);

        /**
         * Receives the action row's praise and animation views so the listener can update them
         * after a tap; the adapter itself only redraws them from setPraiseNum.
         */
        void onPraise(PraiseView praiseView, LottieAnimationView lottieView);

        /**
         * Called only from a footer tap while the footer status is neither LOADING nor NO_MORE.
         */
        void onLoadMoreComment();

        /**
         * Called from the similar header with the adapter's category id and the header's own shown
         * text.
         */
        void goFeedListPage(int categoryId, String categoryName);
    }

    /**
     * Receives each progress value the WebChromeClient reports for the page, from 0 to 100.
     */
    public interface OnWebViewProgressChangedListener {
        void onWebViewProgressChanged(int newProgress);
    }

    /**
     * View types from getItemViewType; TYPE_SIMILAR_HEADER, TYPE_SIMILAR, TYPE_COMMENT_HEADER and
     * TYPE_COMMENT_EMPTY have no case of their own in onCreateViewHolder and all get a plain
     * TextView.
     */
    protected static final int TYPE_WEB = 0;
    protected static final int TYPE_ACTION = 1;
    protected static final int TYPE_AD = 2;
    protected static final int TYPE_SIMILAR_HEADER = 3;
    protected static final int TYPE_SIMILAR = 4;
    protected static final int TYPE_SIMILAR_AD = 5;
    protected static final int TYPE_COMMENT_HEADER = 6;
    protected static final int TYPE_COMMENT = 7;
    protected static final int TYPE_COMMENT_EMPTY = 8;
    protected static final int TYPE_FOOTER = 9;

    /** Row of the mid-article ad. */
    public int adPosition = 2;
    /** Row of the first similar article, -1 while there is none. */
    public int adSimilarPosition = -1;

    protected final Activity mActivity;
    /**
     * The caller's list, kept by reference: the comment rows and the row count read it directly,
     * so the adapter has to be notified after the caller changes it.
     */
    protected final List<FeedComment.Comment> mCommentList;
    /**
     * One ad view shared by row adPosition; binding moves it into that row's frame, detaching it
     * from any earlier parent.
     */
    protected final FeedAdView mCommonAdView;
    /**
     * Where the page's full-screen video goes; when null, the WebView's full-screen request is
     * refused at once.
     */
    protected final ViewGroup mFullScreenVideoContainer;
    protected final ViewGroup mNoneViewContainer;
    protected final int mCategoryId;
    /**
     * The single page view; it stays inside mWebLayout, so row 0 always shows the same loaded
     * page.
     */
    protected final FeedDetailWebView mWebView;
    private final LinearLayout mWebLayout;

    protected OnUserHandlerListener mUserHandlerListener;
    protected LiveViewReplyCommentView.OnReplyCommentListener mReplyCommentListener;
    private OnWebViewProgressChangedListener mProgressListener;

    private final List<SimilarRecommendList.Item> mSimilarList = new ArrayList<>();
    /**
     * Similar-list ads keyed by the adIndex of the list entry that stands in for each ad.
     */
    private final Map<Integer, AdCommon> mSimilarAds = new HashMap<>();
    /**
     * Every similar-ad view this adapter has created, so onOpenMemberSuccess and onDestroy reach
     * them even when scrolled off.
     */
    private final List<FeedAdView> mAdFeedViewList = new ArrayList<>();
    private String mSimilarSessionId;

    protected String mFeedId;
    protected long mFeedVideoId;
    /**
     * Count shown in the comment header, kept at 0 or above by setCommentNum; it does not follow
     * mCommentList's size.
     */
    private int mCommentNum;
    private int mPraiseNum;
    private boolean mPraised;
    /**
     * Starts at LOADING, so the footer ignores taps until refreshFooterStatus sets another state.
     */
    private int mFooterStatus = CommentFooterView.LOADING;
    private boolean mInstallWeiXin;
    private boolean mInstallQQ;
    /**
     * Set only by onOpenMemberSuccess and never reset here; showAd reads it.
     */
    private boolean mAdClosed;
    /**
     * The full-screen view the WebView last handed over, kept so onHideCustomView removes exactly
     * that view.
     */
    private View mCustomView;

    /**
     * Builds the page view once: scripts and DOM storage on, page start and finish sent to the
     * overridable hooks, progress sent to mProgressListener, and full-screen video shown in
     * mFullScreenVideoContainer. The WebView sits in a vertical LinearLayout given RecyclerView
     * layout params, so that layout can serve as a row's item view as it is.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public AbsDetailAdapter(Activity activity, List<FeedComment.Comment> commentList, FeedAdView commonAdView,
                            ViewGroup fullScreenVideoContainer, ViewGroup noneViewContainer, int categoryId) {
        mActivity = activity;
        mCommentList = commentList;
        mCommonAdView = commonAdView;
        mFullScreenVideoContainer = fullScreenVideoContainer;
        mNoneViewContainer = noneViewContainer;
        mCategoryId = categoryId;
        mWebView = new FeedDetailWebView(activity);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                onPageLoadStarted(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onPageLoadFinished(url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mProgressListener != null) {
                    mProgressListener.onWebViewProgressChanged(newProgress);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (mFullScreenVideoContainer == null) {
                    // With no container to show it in, reporting the view hidden at once ends the
                    // WebView's full-screen request.
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomView = view;
                mFullScreenVideoContainer.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mFullScreenVideoContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideCustomView() {
                if (mFullScreenVideoContainer != null && mCustomView != null) {
                    mFullScreenVideoContainer.removeView(mCustomView);
                    mFullScreenVideoContainer.setVisibility(View.GONE);
                }
                mCustomView = null;
            }
        });
        mWebLayout = new LinearLayout(activity);
        mWebLayout.setOrientation(LinearLayout.VERTICAL);
        mWebLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mWebLayout.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Hooks for subclasses, called after the WebViewClient's own handling; both do nothing here.
     */
    protected void onPageLoadStarted(String url) {
    }

    protected void onPageLoadFinished(String url) {
    }

    // ---- rows

    private boolean showAd() {
        // False when there is no shared ad view or a member closed ads; row adPosition stays in
        // the list either way and is only emptied.
        return mCommonAdView != null && !mAdClosed;
    }

    private int similarHeaderPosition() {
        // The similar header is fixed at row 3, right after the ad row at its default adPosition
        // of 2.
        return mSimilarList.isEmpty() ? -1 : 3;
    }

    public int getCommentHeaderPosition() {
        // Example: 2 similar articles put the header at 3, the articles at 4 and 5, and the
        // comment header at 3 + 3 = 6; with none it sits at 3.
        return 3 + (mSimilarList.isEmpty() ? 0 : mSimilarList.size() + 1);
    }

    /**
     * Example: comment header at 6 with 3 comments gives 6 + 1 + 3 + 1 = 11 rows, the footer at
     * 10; an empty comment list still takes one row for the empty word.
     */
    @Override
    public int getItemCount() {
        // header rows, comments (or the empty word) and the footer
        return getCommentHeaderPosition() + 1 + Math.max(mCommentList.size(), 1) + 1;
    }

    /**
     * Fixed rows are checked first, so a position matching several rules takes the first: row 0,
     * row 1, adPosition, the similar header, the similar range, the comment header, the last row,
     * then comment or empty rows.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_WEB;
        }
        if (position == 1) {
            return TYPE_ACTION;
        }
        if (position == adPosition) {
            return TYPE_AD;
        }
        int header = similarHeaderPosition();
        if (position == header) {
            return TYPE_SIMILAR_HEADER;
        }
        int commentHeader = getCommentHeaderPosition();
        // header is -1 with no similar list, so this range exists only when the list has entries;
        // positions from header + 1 to commentHeader - 1 map to list entries.
        if (header > 0 && position < commentHeader) {
            SimilarRecommendList.Item item = similarItem(position);
            // an ad's place carries no article, only the ad's index
            return item.full_feed_url == null && mSimilarAds.containsKey(item.adIndex) ? TYPE_SIMILAR_AD : TYPE_SIMILAR;
        }
        if (position == commentHeader) {
            return TYPE_COMMENT_HEADER;
        }
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        // Any row left lies between the comment header and the footer; with no comments it is the
        // one empty row.
        return mCommentList.isEmpty() ? TYPE_COMMENT_EMPTY : TYPE_COMMENT;
    }

    private SimilarRecommendList.Item similarItem(int position) {
        // Example: position 5 with the header at 3 reads entry 5 - 3 - 1 = 1.
        return mSimilarList.get(position - similarHeaderPosition() - 1);
    }

    /**
     * Builds a fresh view for each type except row 0, which always gets mWebLayout. Views left
     * without layout params get full width and wrapped height so the list can lay them out.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_WEB:
                // A view can have only one parent, so mWebLayout is pulled out of any earlier
                // holder before this one takes it; adding it elsewhere while still attached would
                // throw.
                if (mWebLayout.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mWebLayout.getParent()).removeView(mWebLayout);
                }
                view = mWebLayout;
                break;
            case TYPE_ACTION:
                view = mActivity.getLayoutInflater().inflate(R.layout.item_feed_detail_action, parent, false);
                break;
            case TYPE_AD:
                // An empty frame; onBindViewHolder moves the shared ad view into it.
                view = new FrameLayout(mActivity);
                break;
            case TYPE_SIMILAR_AD:
                FeedAdView adView = new FeedAdView(mActivity);
                // Kept for onOpenMemberSuccess and onDestroy; nothing here removes entries from
                // this list.
                mAdFeedViewList.add(adView);
                view = adView;
                break;
            case TYPE_COMMENT:
                CommentView<FeedComment.Comment> commentView = new CommentView<>(mActivity);
                // The reply listener is read when the view is created, so a listener set later
                // reaches only comment views created after it.
                commentView.setOnReplyCommentListener(mReplyCommentListener);
                view = commentView;
                break;
            case TYPE_FOOTER:
                CommentFooterView footer = new CommentFooterView(mActivity);
                footer.setLoadingText(mActivity.getString(R.string.feed_comment_loading));
                footer.setDoneText(mActivity.getString(R.string.feed_comment_more));
                footer.setNoMoreText(mActivity.getString(R.string.feed_comment_no_more));
                footer.setFailText(mActivity.getString(R.string.feed_comment_fail));
                footer.setFailTextByNet(mActivity.getString(R.string.feed_comment_fail));
                footer.setFooterViewHeight(48);
                view = footer;
                break;
            default:
                TextView text = new TextView(mActivity);
                int padding = DeviceTool.dp2px(12);
                text.setPadding(padding, padding, padding, padding);
                // Similar titles are 16 and other text rows 14; only the empty-comments row is
                // centered.
                text.setTextSize(viewType == TYPE_SIMILAR ? 16 : 14);
                text.setGravity(viewType == TYPE_COMMENT_EMPTY ? Gravity.CENTER : Gravity.START);
                view = text;
                break;
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * Rebinds by type; row 0 needs no binding because its view is the one WebView.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        switch (getItemViewType(position)) {
            case TYPE_ACTION:
                bindAction(view);
                break;
            case TYPE_AD:
                FrameLayout adLayout = (FrameLayout) view;
                // Moves the shared ad view only when it is not already in this frame, so rebinding
                // the same row leaves it in place; when ads are off the frame is emptied.
                if (showAd() && mCommonAdView.getParent() != adLayout) {
                    if (mCommonAdView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mCommonAdView.getParent()).removeView(mCommonAdView);
                    }
                    adLayout.addView(mCommonAdView);
                } else if (!showAd()) {
                    adLayout.removeAllViews();
                }
                break;
            case TYPE_SIMILAR_HEADER:
                TextView header = (TextView) view;
                header.setText(R.string.feed_similar_title);
                header.setOnClickListener(v -> {
                    if (mUserHandlerListener != null) {
                        mUserHandlerListener.goFeedListPage(mCategoryId, header.getText().toString());
                    }
                });
                break;
            case TYPE_SIMILAR:
                final SimilarRecommendList.Item item = similarItem(position);
                ((TextView) view).setText(item.feed_title);
                // Each bind replaces the listener, so a recycled row opens the article it now
                // shows.
                view.setOnClickListener(v -> openSimilar(item));
                break;
            case TYPE_SIMILAR_AD:
                final FeedAdView feedAdView = (FeedAdView) view;
                // Looked up by the entry's adIndex; getItemViewType picks this type only when that
                // key is present.
                AdCommon ad = mSimilarAds.get(similarItem(position).adIndex);
                if (ad != null) {
                    // The visibility callbacks do nothing; the session id from setSimilarData goes
                    // with the load.
                    feedAdView.loadAd(ad, new AbsCommonViewVisibleListenerImpl(feedAdView) {
                        @Override
                        public void onAdCommonViewGone(MojiAdGoneType goneType) {
                        }

                        @Override
                        public void onAdCommonViewVisible() {
                        }
                    }, mSimilarSessionId);
                }
                break;
            case TYPE_COMMENT_HEADER:
                ((TextView) view).setText(mActivity.getString(R.string.feed_comment_header, mCommentNum));
                break;
            case TYPE_COMMENT_EMPTY:
                ((TextView) view).setText(R.string.feed_comment_empty);
                view.setOnClickListener(v -> {
                    if (mUserHandlerListener != null) {
                        mUserHandlerListener.onComment();
                    }
                });
                break;
            case TYPE_COMMENT:
                // Example: comment header at 6, position 8 reads comment 8 - 6 - 1 = 1.
                int index = position - getCommentHeaderPosition() - 1;
                ((CommentView<FeedComment.Comment>) view).setComment(mCommentList.get(index));
                break;
            case TYPE_FOOTER:
                CommentFooterView footer = (CommentFooterView) view;
                // Hidden when there are no comments, since the empty row stands in their place.
                footer.setVisibility(mCommentList.isEmpty() ? View.GONE : View.VISIBLE);
                footer.refreshStatus(mFooterStatus);
                footer.setOnClickListener(v -> {
                    if (mFooterStatus != CommentFooterView.LOADING && mFooterStatus != CommentFooterView.NO_MORE
                            && mUserHandlerListener != null) {
                        mUserHandlerListener.onLoadMoreComment();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Redraws praise, the original link and share buttons from stored state; setPraiseNum, the
     * install setters and DetailAdapter's setFeedbackData all notify row 1 to get here.
     */
    private void bindAction(View view) {
        final PraiseView praiseView = view.findViewById(R.id.praise_view);
        final LottieAnimationView lottieView = view.findViewById(R.id.lottie_praise);
        praiseView.setPraiseNum(String.valueOf(mPraiseNum), mPraised);
        // If the view still reports itself not praised after the number is set, praise() puts it
        // into the praised state to match mPraised.
        if (mPraised && !praiseView.isPraised()) {
            praiseView.praise();
        }
        praiseView.setOnClickListener(v -> {
            if (mUserHandlerListener != null) {
                mUserHandlerListener.onPraise(praiseView, lottieView);
            }
        });
        TextView original = view.findViewById(R.id.tv_check_original);
        original.setText(getOriginalText());
        original.setOnClickListener(v -> {
            if (mUserHandlerListener != null) {
                mUserHandlerListener.onCheckOriginal();
            }
        });
        // Both WX channels hang on the one mInstallWeiXin flag; buttons of an app that is not
        // installed are GONE.
        bindShare(view.findViewById(R.id.tv_share_wx), ShareChannelType.WX_FRIEND, mInstallWeiXin);
        bindShare(view.findViewById(R.id.tv_share_timeline), ShareChannelType.WX_TIMELINE, mInstallWeiXin);
        bindShare(view.findViewById(R.id.tv_share_qq), ShareChannelType.QQ, mInstallQQ);
    }

    private void bindShare(View shareView, final ShareChannelType type, boolean installed) {
        shareView.setVisibility(installed ? View.VISIBLE : View.GONE);
        shareView.setOnClickListener(v -> {
            if (mUserHandlerListener != null) {
                mUserHandlerListener.onShare(type);
            }
        });
    }

    /** The words of the link under the article. */
    protected String getOriginalText() {
        // DetailAdapter overrides this with the feedback title when one is set.
        return mActivity.getString(R.string.feed_check_original);
    }

    /**
     * Always opens ArticleDetailsActivity, passing the entry's address, title, rec_json and the
     * entry itself, with the adapter's own category id.
     */
    private void openSimilar(SimilarRecommendList.Item item) {
        Intent intent = new Intent(mActivity, ArticleDetailsActivity.class);
        intent.putExtra(AbsDetailsActivity.FEEDDETAIL_FEED_URL, item.full_feed_url);
        intent.putExtra(AbsDetailsActivity.FEEDDETAIL_TITLE, item.feed_title);
        intent.putExtra(AbsDetailsActivity.FEEDDETAIL_CATEGORY_ID, mCategoryId);
        intent.putExtra(AbsDetailsActivity.FEEDDETAIL_REC_JSON, item.rec_json);
        intent.putExtra(AbsDetailsActivity.FEEDDETAIL_FEED_ITEM, item);
        mActivity.startActivity(intent);
    }

    // ---- data

    public void setSimilarData(List<SimilarRecommendList.Item> list, Map<Integer, AdCommon> ads, String sessionId) {
        // Replaces both similar collections with the entries given, and null clears them; every
        // later row position shifts, so the whole list is notified.
        mSimilarList.clear();
        if (list != null) {
            mSimilarList.addAll(list);
        }
        mSimilarAds.clear();
        if (ads != null) {
            mSimilarAds.putAll(ads);
        }
        mSimilarSessionId = sessionId;
        // 4 with a non-empty list, since the first article follows the header at 3.
        adSimilarPosition = mSimilarList.isEmpty() ? -1 : similarHeaderPosition() + 1;
        notifyDataSetChanged();
    }

    public List<FeedAdView> getAdFeedViewList() {
        return mAdFeedViewList;
    }

    public void setCommentNum(int commentNum) {
        // Clamps at 0, so refreshCommentNumRemove at 0 stays 0; only the header row is redrawn, as
        // comment rows come from mCommentList.
        mCommentNum = Math.max(commentNum, 0);
        notifyItemChanged(getCommentHeaderPosition());
    }

    public void refreshCommentNumAdd() {
        setCommentNum(mCommentNum + 1);
    }

    public void refreshCommentNumRemove() {
        setCommentNum(mCommentNum - 1);
    }

    public void setPraiseNum(int praiseNum, boolean praised) {
        mPraiseNum = praiseNum;
        mPraised = praised;
        notifyItemChanged(1);
    }

    /** 1 loading, 2 failed, 3 more to load, 4 no more, 5 failed for want of network. */
    public void refreshFooterStatus(int status) {
        mFooterStatus = status;
        // The footer is always the last row.
        notifyItemChanged(getItemCount() - 1);
    }

    public void setFeedId(String feedId) {
        mFeedId = feedId;
    }

    public void setFeedVideoId(long feedVideoId) {
        mFeedVideoId = feedVideoId;
    }

    public void setIsInstallWeiXin(boolean installed) {
        // Notifies only on a change, so repeated calls with the same flag do not redraw row 1;
        // setIsInstallQQ works the same way.
        if (mInstallWeiXin != installed) {
            mInstallWeiXin = installed;
            notifyItemChanged(1);
        }
    }

    public void setIsInstallQQ(boolean installed) {
        if (mInstallQQ != installed) {
            mInstallQQ = installed;
            notifyItemChanged(1);
        }
    }

    public void setOnUserHandlerListener(OnUserHandlerListener listener) {
        mUserHandlerListener = listener;
    }

    public void setOnReplyCommentListener(LiveViewReplyCommentView.OnReplyCommentListener listener) {
        mReplyCommentListener = listener;
    }

    public void setOnWebViewProgressChangedListener(OnWebViewProgressChangedListener listener) {
        mProgressListener = listener;
    }

    /** A member sees no ads: the mid-article and the similar list's ads go. */
    public void onOpenMemberSuccess() {
        // No notify is sent: the mid-article ad row is emptied the next time it is bound, while
        // the similar-ad views created so far are hidden at once.
        mAdClosed = true;
        for (FeedAdView adView : mAdFeedViewList) {
            adView.setVisibility(View.GONE);
        }
    }

    // ---- life cycle

    public void onResume() {
        mWebView.onResume();
    }

    public void onPause() {
        mWebView.onPause();
    }

    public void onDestroy() {
        // Ends each similar ad's video, then detaches the WebView from mWebLayout and destroys it,
        // after which row 0 has no working page.
        for (FeedAdView adView : mAdFeedViewList) {
            adView.gdtVideoControl(GDTVideoControlType.DESTROY);
        }
        if (mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        mWebView.destroy();
    }
}

/*
 * Detail screen for feed entries, built on AbsDetailsActivity, with native comments, praise, a
 * feedback popup and sharing. A DetailAdapter renders the page. initData loads the ad slot and
 * fetches feedback options for push-opened URLs. It then loads the page through
 * requestDetailHeader and requests similar items. Comment, deletion and praise requests carry the
 * feed URL and use callbacks from the base class. Feedback options fetched here fill the popup
 * shown by clickFeedback. onPause reports the stay time, labelled with the source found in the
 * URL.
 */
package com.dradenix.mjweather.feed.details;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.http.fdsapi.FeedbackContentRequest;
import com.dradenix.http.fdsapi.FeedbackSubmitRequest;
import com.dradenix.http.fdsapi.NativeCommentAddRequest;
import com.dradenix.http.fdsapi.NativeCommentDelRequest;
import com.dradenix.http.fdsapi.NativeCommentListRequest;
import com.dradenix.http.fdsapi.NativePraiseRequest;
import com.dradenix.http.fdsapi.entity.FeedbackContent;
import com.dradenix.http.fdsapi.entity.ShareJS;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.details.adapter.AbsDetailAdapter;
import com.dradenix.mjweather.feed.details.adapter.DetailAdapter;
import com.dradenix.mjweather.ipc.view.MultiCheckPopupWindow;
import com.dradenix.praise.PraiseView;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@Router(path = "feed/feedDetail")
public class FeedDetailsActivity extends AbsDetailsActivity {

    /**
     * Created in getAdapter; initView and initEvent call it directly, so they rely on it being set
     * by then.
     */
    private DetailAdapter detailAdapter;
    private ShareJS shareJs;
    /**
     * Set only after a successful feedback fetch; showFeedback and clickFeedback both depend on
     * it.
     */
    private FeedbackContent feedbackContent;
    private MultiCheckPopupWindow popupWindow;
    private View popupBackground;
    private ViewGroup fullScreenVideoContainer;
    private ViewGroup noneViewContainer;

    /**
     * Fetches feedback options and, on an OK response, stores them and passes them to the adapter.
     * A null response, a missing adapter or a failed request leaves feedbackContent null.
     */
    private void onCommentDeleted() {
        new FeedbackContentRequest().execute(new MJHttpCallback<FeedbackContent>() {
            @Override
            protected void onSuccess(FeedbackContent feedbackContent) {
                if (feedbackContent == null) {
                    return;
                }
                if (feedbackContent.OK()) {
                    if (detailAdapter == null) {
                        return;
                    }
                    FeedDetailsActivity.this.feedbackContent = feedbackContent;
                    detailAdapter.setFeedbackData(feedbackContent);
                }
            }

            @Override
            protected void onFailed(MJException e) {

            }
        });
    }

    @Override
    protected void clickFeedback() {
        // The popup is built once and reused, but its menu is rebuilt from feedbackContent.options
        // on every click. This needs feedbackContent to be non-null, which showFeedback reports.
        popupBackground = findViewById(R.id.v_pop_bg);
        if (popupWindow == null) {
            popupWindow = new MultiCheckPopupWindow(this).setTitle(feedbackContent.title)
                    .setCustomWidth(DeviceTool.getScreenWidth() - DeviceTool.dp2px(20))
                    .setBackgroundDrawable(R.drawable.common_popup_window_background)
                    .setCustomAnimationStyle(R.style.CommonPopAnimation)
                    .setPopWindowActionListener(popWindowActionListener);
        }
        ArrayList<MultiCheckPopupWindow.Menu> menus = new ArrayList<>();
        for (FeedbackContent.Options option : feedbackContent.options) {
            // Menu is an inner class of the popup, so each item needs the popup instance to be
            // created.
            MultiCheckPopupWindow.Menu menu = popupWindow.new Menu();
            menu.optionId = option.optionId;
            menu.name = option.optionName;
            menus.add(menu);
        }
        popupWindow.setItems(menus);

        // A click while the popup is open closes it instead of reopening it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showWindowCenterHorizontal(mMjTitleBar, DeviceTool.dp2px(50));
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_PUSH_FEEDBACK_CLICK, mFeedUrl);
    }

    private MultiCheckPopupWindow.PopWindowActionListener popWindowActionListener = new MultiCheckPopupWindow.PopWindowActionListener() {

        @Override
        public void isShowing(boolean show) {
            // Dims the screen behind the popup while it shows and hides the dimming view when it
            // closes.
            if (popupBackground != null) {
                popupBackground.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onConfirmButtonClick(ArrayList<MultiCheckPopupWindow.Menu> menus) {
            // Joins the chosen option ids with commas and removes the trailing one: ids 3 and 7
            // give "3,7," and then "3,7".
            StringBuilder sb = new StringBuilder();
            for (MultiCheckPopupWindow.Menu menu : menus) {
                sb.append(menu.optionId);
                sb.append(",");
            }
            int len = sb.length();
            sb.delete(len - 1, len);
            // Sends the selection with the URL and popup title. An OK response shows a fixed
            // success toast; any other response shows the server's description.
            new FeedbackSubmitRequest(1, mFeedUrl, feedbackContent.title, sb.toString()).execute(new MJHttpCallback<MJBaseRespRc>() {
                @Override
                protected void onSuccess(MJBaseRespRc mjBaseRespRc) {
                    if (mjBaseRespRc == null) {
                        return;
                    }
                    if (mjBaseRespRc.OK()) {
                        ToastTool.showToast("提交成功！");
                    } else {
                        ToastTool.showToast(mjBaseRespRc.getDesc());
                    }
                }

                @Override
                protected void onFailed(MJException e) {

                }
            });
        }
    };

    @Override
    protected void deleteComment(ILiveViewComment liveViewComment) {
        new NativeCommentDelRequest(liveViewComment).execute(getDeleteCommentCallback(false));
    }

    @Override
    protected boolean showFeedback() {
        // The feedback entry is offered only once options have been fetched.
        return feedbackContent != null;
    }

    @Override
    protected AbsDetailAdapter getAdapter() {
        detailAdapter = new DetailAdapter(this, mCommentList, commonAdView, fullScreenVideoContainer, noneViewContainer, mCategoryId);
        return detailAdapter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_feed_details;
    }

    @Override
    protected void initData() {
        // The ad slot loads only when both the view and its position are present.
        if (commonAdView != null && adPosition != null) {
            commonAdView.loadPositionData(adPosition);
        }
        // Feedback options are fetched only for URLs containing openfrom=push.
        if (!TextUtils.isEmpty(mFeedUrl) && mFeedUrl.contains("openfrom=push")) {
            onCommentDeleted();
        }
        requestDetailHeader();
        // Unlike the article screen, this passes an empty click parameter.
        requestSimilar(1, 4, mRecJson, 1, "");

        // Caps the reported URL at 255 characters, as in the other detail screen.
        String shortUrl = mFeedUrl != null && mFeedUrl.length() > 255 ? mFeedUrl.substring(0, 255) : mFeedUrl;

        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_DETAIL_OTHER, shortUrl);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        detailAdapter.setWebViewLoadFinishedListener(new DetailAdapter.onWebViewLoadFinishedListener() {
            @Override
            public void onFinished(ShareJS shareJS) {
                FeedDetailsActivity.this.onWebViewLoadFinished(shareJS);
            }
        });
    }

    @Override
    protected void initView() {
        fullScreenVideoContainer = (ViewGroup) findViewById(R.id.feeds_full_screen_video_view);
        noneViewContainer = (ViewGroup) findViewById(R.id.feeds_none_view_view);
        super.initView();
        initTitle();
        detailAdapter.setNeedJs(true);
        hideShareBtn();
        // A "where" extra of "push" reports a successful push open, with the URL as property1.
        String from = getIntent().getStringExtra("where");
        if (!TextUtils.isEmpty(from) && "push".equals(from)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("property1", mFeedUrl);
            } catch (JSONException e) {
                MJLogger.e("FeedDetailsActivity", e);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_OPEN_SUCCESS, "xiaomo", jsonObject);
        }
    }

    @Override
    protected void initWindow() {
        setStatusTranslucent(true);
        super.initWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (TextUtils.isEmpty(mFeedUrl)) {
            return;
        }
        // Stay time runs from the inherited mStartTime. The source is matched as push, banner,
        // then splash, falling back to feeds: a URL containing openfrom=banner reports "banner".
        long dur = (System.currentTimeMillis() - mStartTime);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("property1", mFeedUrl);
            if (mFeedUrl.contains("openfrom=push")) {
                jsonObject.put("property2", "push");
            } else if (mFeedUrl.contains("openfrom=banner")) {
                jsonObject.put("property2", "banner");
            } else if (mFeedUrl.contains("openfrom=splash")) {
                jsonObject.put("property2", "splash");
            } else {
                jsonObject.put("property2", "feeds");
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.OPERATION_ARTICLE_STAY_TIME, "", dur, jsonObject);
        } catch (JSONException e) {
            MJLogger.e("FeedDetailsActivity", e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (detailAdapter != null) {
            detailAdapter.onStop();
        }
    }

    @Override
    protected void onWebViewLoadFinished(ShareJS shareJs) {
        super.onWebViewLoadFinished(shareJs);
        if (shareJs != null) {
            this.shareJs = shareJs;
            showShareBtn();
        }
    }

    @Override
    protected void requestComment(int position) {
        // Pages through comments with the base class's page size and cursor.
        new NativeCommentListRequest(mFeedUrl, position, mPageSize, mPageCursor).execute(getCommentCallback());
    }

    @Override
    protected void requestDetailHeader() {
        // Offline, the no-network view is shown and the page is not loaded.
        if (DeviceTool.isConnected()) {
            mStatusLayout.showLoadingView();
            MJLogger.i("FeedDetailsActivity", "url---" + mFeedUrl);
            loadUrl(mFeedUrl, 0, detailAdapter);
            detailAdapter.setFeedUrl(mFeedUrl);
        } else {
            mStatusLayout.showNoNetworkView();
        }
    }

    @Override
    protected void sendComment(String commentContent, long parentPid) {
        // Sends the reply with its parent id and the current city's id and name.
        new NativeCommentAddRequest(mFeedUrl, parentPid, commentContent
                , "", 0, 0, getCityId(), getCityName()).execute(getSendCommentCallback(true));
    }

    @Override
    protected void sendPraise(int pid, final PraiseView praiseView, final LottieAnimationView lottieAnimationView) {
        // Set true before the request starts; any further call while it is still true does
        // nothing.
        if (mIsPraiseLoading) {
            return;
        }
        mIsPraiseLoading = true;
        new NativePraiseRequest(mFeedUrl, pid).execute(getSendPraiseCallBack(praiseView, false, lottieAnimationView));
    }

    @Override
    protected void share(ShareChannelType shareChannelType) {
        if (TextUtils.isEmpty(mFeedUrl))
            return;
        String des;
        if (shareJs != null && !TextUtils.isEmpty(shareJs.mDes)) {
            des = shareJs.mDes;
        } else {
            des = "天气资讯";
        }
        ShareContentConfig config = new ShareContentConfig.Builder(des, des)
                .shareUrl(mFeedUrl).netImagePath("https://static.newsapp.example/images/share-logo.png")
                .putShareType(ShareChannelType.QQ, ShareContentType.WEBPAGE)
                .putShareType(ShareChannelType.WB, ShareContentType.TEXT)
                .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.WEBPAGE)
                .removeShareType(ShareChannelType.MESSAGE)
                .build();
        mShareManager = new MJThirdShareManager(this, null);
        if (shareChannelType == null) {
            // Same share setup as the article screen, but the origin is marked as Operation
            // instead of Feed.
            mShareManager.doShare(ShareFromType.Operation, config, false);
        } else {
            mShareManager.doShare(ShareFromType.Operation, shareChannelType, config, false);
        }
    }

}

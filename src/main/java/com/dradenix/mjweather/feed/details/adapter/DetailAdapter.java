package com.dradenix.mjweather.feed.details.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.fdsapi.entity.FeedComment;
import com.dradenix.http.fdsapi.entity.FeedbackContent;
import com.dradenix.http.fdsapi.entity.ShareJS;
import com.dradenix.mjad.common.view.FeedAdView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Detail rows of a page opened by its address: loads the page and, when it has loaded, tells
 * what the page gives for sharing (read from the page by script when needJs is set). A page with
 * feedback options offers the feedback under the article in place of the original.
 */
public class DetailAdapter extends AbsDetailAdapter {

    public interface onWebViewLoadFinishedListener {
        void onFinished(ShareJS shareJS);
    }

    /** Reads the page's title, description and first picture, as a JSON text. */
    private static final String SHARE_SCRIPT = "(function(){var d=document.querySelector('meta[name=description]');"
            + "var i=document.querySelector('img');return JSON.stringify({title:document.title,"
            + "des:d?d.content:'',img:i?i.src:''});})()";

    private boolean mNeedJs;
    private onWebViewLoadFinishedListener mLoadFinishedListener;
    private String mFeedUrl;
    private FeedbackContent mFeedbackContent;

    public DetailAdapter(Activity activity, List<FeedComment.Comment> commentList, FeedAdView commonAdView,
                         ViewGroup fullScreenVideoContainer, ViewGroup noneViewContainer, int categoryId) {
        super(activity, commentList, commonAdView, fullScreenVideoContainer, noneViewContainer, categoryId);
    }

    public void loadUrl(String url, RecyclerView recyclerView) {
        mWebView.loadUrl(url);
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void setNeedJs(boolean needJs) {
        mNeedJs = needJs;
    }

    public void setWebViewLoadFinishedListener(onWebViewLoadFinishedListener listener) {
        mLoadFinishedListener = listener;
    }

    public void setFeedUrl(String feedUrl) {
        mFeedUrl = feedUrl;
    }

    public void setFeedbackData(FeedbackContent feedbackContent) {
        mFeedbackContent = feedbackContent;
        notifyItemChanged(1);
    }

    @Override
    protected String getOriginalText() {
        if (mFeedbackContent != null && !TextUtils.isEmpty(mFeedbackContent.title)) {
            return mFeedbackContent.title;
        }
        return super.getOriginalText();
    }

    @Override
    protected void onPageLoadFinished(String url) {
        if (mLoadFinishedListener == null) {
            return;
        }
        if (!mNeedJs) {
            mLoadFinishedListener.onFinished(null);
            return;
        }
        mWebView.evaluateJavascript(SHARE_SCRIPT, value -> mLoadFinishedListener.onFinished(parseShareJs(value)));
    }

    /** The script's answer is a JSON string holding the JSON text; null when it gives nothing. */
    static ShareJS parseShareJs(String value) {
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            return null;
        }
        try {
            String text = value.startsWith("\"") ? new JSONObject("{\"v\":" + value + "}").getString("v") : value;
            JSONObject json = new JSONObject(text);
            ShareJS shareJS = new ShareJS();
            shareJS.mTitle = json.optString("title");
            shareJS.mDes = json.optString("des");
            shareJS.mImgUrl = json.optString("img");
            return shareJS;
        } catch (JSONException e) {
            return null;
        }
    }

    public void onStop() {
        mWebView.stopLoading();
    }
}

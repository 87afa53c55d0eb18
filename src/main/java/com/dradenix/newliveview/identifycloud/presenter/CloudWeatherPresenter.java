/*
 * Loads pages of cloud pictures, either across all categories or for one category, and opens a
 * share sheet for the page. Both load methods hand the paging values to their request unchanged.
 * They echo the caller's `isFirstPage` flag back with the success or failure, so the view can
 * decide whether a result replaces its list or extends it. `share` builds a share configuration
 * only when both the page URL and the image URL are present; otherwise it shows a toast.
 */
package com.dradenix.newliveview.identifycloud.presenter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snsforum.CloudWeatherCategoryRequest;
import com.dradenix.http.snsforum.CloudWeatherHomeRequest;
import com.dradenix.http.snsforum.entity.CloudWeatherHomeResult;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.tool.ToastTool;

/**
 * Description : 观云识天-首页
 */
public class CloudWeatherPresenter extends MJPresenter<CloudWeatherPresenter.CloudWeatherCallback> {

    /**
     * `isFirstPage` is exactly the value the caller passed to the load method that produced the
     * result.
     */
    public interface CloudWeatherCallback extends ICallback {

        void onLoadFailure(int errorCode, @NonNull String errorMsg, boolean isFirstPage);

        void onLoadSuccess(CloudWeatherHomeResult result, boolean isFirstPage);

    }

    /**
     * Replaced by a new manager on every successful `share` call.
     */
    private MJThirdShareManager shareManager;

    public CloudWeatherPresenter(CloudWeatherCallback callback) {
        super(callback);
        mCallback = callback;
    }

    //获取云类别列表
    public void loadCloudWeatherCategoryList(long categoryID, int pastPage, int currentPagePast, String pageCursor,
                                             final boolean isFirstPage) {
        // `categoryID` selects the category; `pastPage`, `currentPagePast` and `pageCursor` go to
        // the request as given.
        CloudWeatherCategoryRequest categoryRequest = new CloudWeatherCategoryRequest(categoryID, pastPage,
                currentPagePast, pageCursor);
        categoryRequest.execute(new MJSimpleCallback<CloudWeatherHomeResult>() {
            @Override
            protected void onSuccess(CloudWeatherHomeResult result) {
                // `isFirstPage` is captured as a final parameter, so each response carries the
                // flag of its own request even when several are in flight.
                mCallback.onLoadSuccess(result, isFirstPage);
            }

            @Override
            protected void onFailed(int errorCode, @NonNull String errorMsg) {
                mCallback.onLoadFailure(errorCode, errorMsg, isFirstPage);
            }
        });
    }

    //获取云列表
    public void loadCloudWeatherHomeList(int pastPage, int currentPagePast, String pageCursor, final boolean isFirstPage) {
        // Same paging values as the category load, without a category filter.
        CloudWeatherHomeRequest homeRequest = new CloudWeatherHomeRequest(pastPage, currentPagePast, pageCursor);
        homeRequest.execute(new MJSimpleCallback<CloudWeatherHomeResult>() {
            @Override
            protected void onSuccess(CloudWeatherHomeResult result) {
                mCallback.onLoadSuccess(result, isFirstPage);
            }

            @Override
            protected void onFailed(int errorCode, @NonNull String errorMsg) {
                mCallback.onLoadFailure(errorCode, errorMsg, isFirstPage);
            }
        });
    }

    public void share(String shareUrl, String bannerUrl, Activity activity) {
        // A null or empty value in either URL stops the share with a toast.
        if (TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(bannerUrl)) {
            ToastTool.showToast("暂无可分享内容");
        } else {
            // Channels get different content types: QQ and WX_TIMELINE share a web page, while WB
            // shares picture and text.
            ShareContentConfig config = new ShareContentConfig.Builder("观云识天",
                    "想知道头顶那朵云叫什么云吗？想知道哪朵云彩会下雨吗？快来参与吧：）").
                    shareUrl(shareUrl).netImagePath(bannerUrl).
                    putShareType(ShareChannelType.QQ, ShareContentType.WEBPAGE).
                    putShareType(ShareChannelType.WB, ShareContentType.PICANDTEXT).
                    putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.WEBPAGE).
                    build();
            // A fresh manager is created per share, bound to the calling activity, with null as
            // its second argument.
            shareManager = new MJThirdShareManager(activity, null);
            shareManager.doShare(ShareFromType.Operation, config, false);
        }
    }
}

package com.dradenix.index;

import androidx.annotation.NonNull;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.index.IndexArticlesRequest;
import com.dradenix.http.index.IndexResp;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the articles of an index level and region for the page's city. The articles of every
 * region the answer holds are shown in its order; an answer with none shows the empty view. Without a network the page keeps what it shows
 * and gets a toast; with nothing shown yet it gets the no-network layout.
 */
public class ArticlesPresenter {

    public interface ArticlesCallback {
        void onLoading();

        void onRequestSuccess(List<IndexResp.IndexRegionListBean.IndexContentListBean> content);

        void onEmpty();

        void onFailure();

        void onNetErrorToast();

        void onNetErrorLayout();
    }

    private final AreaInfo areaInfo;
    private final ArticlesCallback callback;
    private boolean hasContent;

    public ArticlesPresenter(AreaInfo areaInfo, ArticlesCallback callback) {
        this.areaInfo = areaInfo;
        this.callback = callback;
    }

    public void requestData(String level, int region) {
        if (!DeviceTool.isConnected()) {
            if (hasContent) {
                callback.onNetErrorToast();
            } else {
                callback.onNetErrorLayout();
            }
            return;
        }
        if (!hasContent) {
            callback.onLoading();
        }
        int cityId = areaInfo == null ? -1 : areaInfo.cityId;
        new IndexArticlesRequest(cityId, level, region).execute(new MJSimpleCallback<IndexResp>() {
            @Override
            protected void onSuccess(IndexResp resp) {
                List<IndexResp.IndexRegionListBean.IndexContentListBean> content = new ArrayList<>();
                if (resp != null && resp.index_region_list != null) {
                    for (IndexResp.IndexRegionListBean bean : resp.index_region_list) {
                        if (bean != null && bean.index_content_list != null) {
                            content.addAll(bean.index_content_list);
                        }
                    }
                }
                hasContent = !content.isEmpty();
                if (!hasContent) {
                    callback.onEmpty();
                    return;
                }
                callback.onRequestSuccess(content);
            }

            @Override
            protected void onFailed(int code, @NonNull String desc) {
                if (hasContent) {
                    callback.onNetErrorToast();
                } else {
                    callback.onFailure();
                }
            }
        });
    }
}

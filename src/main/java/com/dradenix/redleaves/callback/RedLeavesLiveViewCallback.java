package com.dradenix.redleaves.callback;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.snsforum.entity.WaterFallPicture;

import java.util.List;

/** The view of the red leaves live pictures. */
public interface RedLeavesLiveViewCallback extends MJPresenter.ICallback {
    void onLoadPictureSuccess(List<WaterFallPicture> pictures);

    void onLoadPictureFailure();
}

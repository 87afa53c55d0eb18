/*
 * Presenter-to-view contract: upload progress values, then the final outcome with server path and
 * picture id.
 */
package com.dradenix.thunder.thunderstorm;

import com.dradenix.base.MJPresenter;

public interface UpLoadCallback extends MJPresenter.ICallback {
    public void onProgressUpdate(int progress);
    public void onUploadFinish(boolean success, String path, long picId);
}

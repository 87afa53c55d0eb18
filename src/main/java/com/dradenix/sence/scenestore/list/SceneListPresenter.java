package com.dradenix.sence.scenestore.list;

import com.dradenix.base.MJPresenter;
import com.dradenix.http.scenestore.SceneList;
import com.dradenix.sence.scenestore.model.LoadSceneTask;
import com.dradenix.tool.thread.ThreadType;

/** Loads the scene store (merged with what this device holds) for the store screen. */
public class SceneListPresenter extends MJPresenter<SceneListPresenter.SceneShopView> {

    public SceneListPresenter(SceneShopView view) {
        super(view);
    }

    public void loadSceneList() {
        mCallback.showLoading();
        new LoadSceneTask(mCallback) {
            @Override
            protected void onPostExecute(SceneList sceneList) {
                super.onPostExecute(sceneList);
                if (sceneList != null) {
                    mCallback.showContent(sceneList);
                }
            }
        }.execute(ThreadType.IO_THREAD);
    }

    public interface SceneShopView extends MJPresenter.ICallback {
        void showLoading();

        void showContent(SceneList sceneList);

        /** The store could not be loaded: the server's code, 602 for an answer without scenes. */
        void showErrorView(int code);
    }
}

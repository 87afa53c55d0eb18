/*
 * Drives the scene edit screen: it loads the local scene list off the main thread and hands it to
 * the SceneEditView, and it deletes the scenes checked in a SceneEditAdapter. After a delete it
 * reloads the list and posts a SceneStatChangeEvent on the default EventBus so other screens can
 * react.
 */
package com.dradenix.sence.scenestore;

import com.dradenix.base.MJPresenter;
import com.dradenix.entity.ChildList;
import com.dradenix.sence.scenestore.model.LocalSceneModel;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SceneEditPresenter extends MJPresenter<SceneEditPresenter.SceneEditView> {

    private final LocalSceneModel model;

    public SceneEditPresenter(SceneEditView callback) {
        super(callback);
        model = new LocalSceneModel();
    }

    /**
     * 删除本地背景
     */
    public void deleteScene(SceneEditAdapter adapter) {
        // Reads the adapter's live selection set; ids are not removed from it here.
        Iterator<String> scenes = adapter.getSelectedScene().iterator();
        while (scenes.hasNext()) {
            String id = scenes.next();
            // Deletions run one at a time on the calling thread, and each is followed by a
            // statistics event carrying its id.
            model.deleteScene(id);
            // 统计
            EventManager.getInstance().notifEvent(EVENT_TAG.BACKGROUND_MANAGER_DELETE_CLICK, String.valueOf(id));
        }
        // The reload runs once, after all deletes are done, with isAllChange false; the broadcast
        // follows.
        getLocalScene(false);
        EventBus.getDefault().post(new SceneStatChangeEvent());
    }

    /**
     * 查询本地背景
     */
    public void getLocalScene(final boolean isAllChange) {
        // The model query runs on the IO thread, and onPostExecute delivers the result to the
        // callback.
        new MJAsyncTask<Void, Void, List<ChildList>>(ThreadPriority.NORMAL) {
            @Override
            protected List<ChildList> doInBackground(Void... params) {
                return model.getLocalSceneList();
            }

            @Override
            protected void onPostExecute(List<ChildList> scenes) {
                super.onPostExecute(scenes);
                // A null list and an empty list both show the empty view; isAllChange is passed on
                // only with data.
                if (scenes == null || scenes.size() == 0) {
                    mCallback.showEmptyView();
                } else {
                    mCallback.showDataView(scenes, isAllChange);
                }
            }
        }.execute(ThreadType.IO_THREAD);
    }


    public interface SceneEditView extends MJPresenter.ICallback {

        void showDataView(List<ChildList> scenes, boolean isAllChange);

        void showError();

        void showEmptyView();
    }
}

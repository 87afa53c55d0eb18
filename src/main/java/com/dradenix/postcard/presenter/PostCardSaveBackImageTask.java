/*
 * Runs in two phases over the edit page's fragments, in page order. onPreExecute collects each
 * postcard and a bitmap of its back, and doInBackground writes the bitmaps and sets back_image on
 * those same postcard objects. Because getItem returns the fragment's own item, the path also
 * lands on the fragment's postcard. The adapter must already hold every fragment when the task
 * starts, since both lists are filled once and paired by index.
 */
package com.dradenix.postcard.presenter;

import android.graphics.Bitmap;

import com.dradenix.postcard.domian.PostCardItem;
import com.dradenix.postcard.ui.EditBackgroundActivity;
import com.dradenix.postcard.ui.EditBackgroundFragment;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves the back of every postcard on the edit page: each back is drawn on the main thread,
 * written as a JPEG under the app's postcard folder off it, and its postcard, with what the back
 * says, is handed to the callback. Nothing is handed on when a back can't be saved.
 */
public class PostCardSaveBackImageTask extends MJAsyncTask<Void, Void, ArrayList<PostCardItem>> {

    public interface Callback {
        void onSaveSuccess(ArrayList<PostCardItem> postCardList);
    }

    private final EditBackgroundActivity activity;
    private final Callback callback;
    private final List<PostCardItem> items = new ArrayList<>();
    private final List<Bitmap> backs = new ArrayList<>();

    public PostCardSaveBackImageTask(EditBackgroundActivity activity, Callback callback) {
        super(ThreadPriority.NORMAL);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Both lists grow together, so index i of backs belongs to index i of items.
        for (EditBackgroundFragment fragment : activity.mAdapter.getAllFragments()) {
            items.add(fragment.getItem());
            backs.add(fragment.drawBack());
        }
    }

    @Override
    protected ArrayList<PostCardItem> doInBackground(Void... params) {
        File folder = FileTool.getFilesDir(activity.getApplicationContext(), "postcard");
        ArrayList<PostCardItem> saved = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            PostCardItem item = items.get(i);
            Bitmap back = backs.get(i);
            // A back that was not laid out has no bitmap; its postcard is still passed on with
            // back_image left as it was.
            if (back != null) {
                // The time and the index keep names apart, for example back_<millis>_0.jpg and
                // back_<millis>_1.jpg.
                File file = new File(folder, "back_" + System.currentTimeMillis() + "_" + i + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    back.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    item.back_image = file.getAbsolutePath();
                } catch (Exception e) {
                    MJLogger.e("PostCardSaveBackImageTask", e);
                    // One failed write drops the whole result, so onPostExecute hands nothing on.
                    return null;
                } finally {
                    // Frees each bitmap once its write ends, whether or not the write succeeded.
                    back.recycle();
                }
            }
            saved.add(item);
        }
        return saved;
    }

    @Override
    protected void onPostExecute(ArrayList<PostCardItem> result) {
        super.onPostExecute(result);
        // Also skipped when the task was cancelled or the page is closing.
        if (result != null && !isCancelled() && !activity.isFinishing()) {
            callback.onSaveSuccess(result);
        }
    }
}

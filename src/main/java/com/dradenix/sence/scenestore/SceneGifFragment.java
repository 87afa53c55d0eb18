/*
 * Shows one animated GIF on a scene detail page. The URL arrives in the fragment arguments, and
 * onCreateView starts a LoadGifTask that downloads the file into the temp directory, decodes it
 * into a GifDrawable and sets it on the ImageView when the task finishes. After layout, the view
 * is scaled from its bottom edge by the mScaleX and mScaleY values inherited from
 * DetailPageFragment.
 */
package com.dradenix.sence.scenestore;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.sence.R;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifDrawable;

public class SceneGifFragment extends DetailPageFragment {
    private static final String ARG_PARAM1 = "param1";

    private String imageUrl;

    /**
     * Passes the URL through the arguments Bundle so it is restored when the system recreates the
     * fragment.
     */
    public static SceneGifFragment newInstance(String param1) {
        SceneGifFragment fragment = new SceneGifFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments imageUrl stays null and is handed to the task as is.
            imageUrl = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout root itself is cast to ImageView, so fragment_gif has an ImageView as its root.
        final ImageView imageView = (ImageView) inflater.inflate(R.layout.fragment_gif, container, false);
        new LoadGifTask(imageUrl, imageView).execute(ThreadType.IO_THREAD);
        // Posted so it runs after measurement; a pivot at the measured height anchors the scale on
        // the bottom edge.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                imageView.setPivotY(imageView.getMeasuredHeight());
                imageView.setScaleX(mScaleX);
                imageView.setScaleY(mScaleY);
            }
        });
        return imageView;
    }

    /**
     * Static and holding only a weak reference, so a pending download does not keep the view or
     * fragment alive; if the view is collected first, the result is dropped.
     */
    static class LoadGifTask extends MJAsyncTask<Void, Void, Drawable> {
        private String url;
        private WeakReference<ImageView> imageViewRef;

        LoadGifTask(String url, ImageView imageView) {
            super(ThreadPriority.NORMAL);
            this.url = url;
            this.imageViewRef = new WeakReference<>(imageView);
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            super.onPostExecute(drawable);
            ImageView imageView = imageViewRef.get();
            // A failed download or decode yields null and leaves the view unchanged.
            if (imageView != null && drawable != null) {
                imageView.setImageDrawable(drawable);
            }
        }

        @Override
        protected Drawable doInBackground(Void... params) {
            try {
                String fileName = FilePathUtil.getDirTemp() + MD5Util.encryptMojiPsw(url);
                MJDownloadRequest request = new MJDownloadRequest(url, fileName);
                // startDownloadSync blocks this background thread until the download ends; only a
                // true result leads to decoding the file, and any exception is logged and gives
                // null.
                if (MJDownLoadManager.getInstance().startDownloadSync(request)) {
                    return new GifDrawable(fileName);
                }
            } catch (Exception e) {
                MJLogger.e("SceneGifFragment", e);
            }
            return null;
        }
    }
}

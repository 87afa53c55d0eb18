/*
 * Keeps a pre-built spare PageGLTextureView as a child so that a page can take a ready view at
 * once. When the shared EGL environment LiveData emits, onChanged adds a spare and publishes a
 * TextureViewFactoryShareManager. Each getAvailableTextureView call detaches child 0, puts a fresh
 * spare in its place, and pauses that spare after one second if this factory still holds it.
 */
package com.dradenix.weathersence.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.surfaceview.GLTextureView;
import com.dradenix.tool.log.MJLogger;

public class TextureViewFactoryView extends FrameLayout implements Observer<GLTextureView.ShareEGLEnv> {
    private MutableLiveData<TextureViewFactoryShareManager> factoryLiveData = new MutableLiveData<>();

    private int createdViewCount = 0;

    public TextureViewFactoryView(@NonNull Context context) {
        super(context);
    }

    public TextureViewFactoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureViewFactoryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each view gets its own PageRender, requests a GLES 2 context and keeps its EGL context when
     * paused.
     */
    private PageGLTextureView createTextureView() {
        createdViewCount++;
        MJLogger.d("TextureViewFactoryView", "genTextureView:" + createdViewCount);
        PageGLTextureView pageGLTextureView = new PageGLTextureView(getContext());
        pageGLTextureView.setEGLContextClientVersion(2);
        pageGLTextureView.setEGLConfigChooser(false);
        pageGLTextureView.setPreserveEGLContextOnPause(true);
        PageRender renderer = new PageRender();
        pageGLTextureView.setRenderer(renderer);
        return pageGLTextureView;
    }

    public PageGLTextureView getAvailableTextureView() {
        // Requires that onChanged has already added a spare; child 0 is the earliest one added.
        PageGLTextureView availableTextureView = ((PageGLTextureView) getChildAt(0));
        removeView(availableTextureView);
        final PageGLTextureView newPageGLTextureView = createTextureView();
        addView(newPageGLTextureView, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // after 1s, pause the spare view if it is still held by this factory
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (newPageGLTextureView.isAttachedToWindow() && newPageGLTextureView.getParent()  instanceof TextureViewFactoryView) {
                    newPageGLTextureView.onPause();
                }
            }
        }, 1000);
        return availableTextureView;
    }

    public LiveData<TextureViewFactoryShareManager> getTextureViewFactoryLiveData() {
        return factoryLiveData;
    }

    /**
     * The view's context must be a FragmentActivity, and the observation follows that activity's
     * lifecycle.
     */
    public void setContextLiveData(LiveData<GLTextureView.ShareEGLEnv> eglEnvLiveData) {
        eglEnvLiveData.observe(((FragmentActivity) getContext()), this);
    }

    @Override
    public void onChanged(GLTextureView.ShareEGLEnv shareEGLEnv) {
        addView(createTextureView(), Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        TextureViewFactoryShareManager manager = new TextureViewFactoryShareManager(this);
        // postValue hands the manager to observers on the main thread, after the spare above has
        // been added.
        factoryLiveData.postValue(manager);
    }

}

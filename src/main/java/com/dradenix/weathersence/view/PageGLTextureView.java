package com.dradenix.weathersence.view;

import android.content.Context;
import android.util.AttributeSet;

import com.badlogic.gdx.backends.android.surfaceview.GLTextureView;

/** The texture view of one weather page; its renderer (PageRender) draws the page's scene texture. */
public class PageGLTextureView extends GLTextureView {
    public PageGLTextureView(Context context) {
        super(context);
    }

    public PageGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.dradenix.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * An image view that loads its picture from a URL (setUrl, then loadImage) off the main thread,
 * and tells subclasses its size through viewWidth, viewHeight and initRect.
 */
public class AsyncImageView extends AppCompatImageView {

    protected int viewWidth;
    protected int viewHeight;
    protected Bitmap circleBitmap;
    private String mUrl;
    private boolean mNeedCache = true;
    private boolean mLoadAnimation = true;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    /** False to load past the memory cache and keep the picture out of it. */
    public void setNeedCache(boolean needCache) {
        mNeedCache = needCache;
    }

    /** False to show the loaded picture without fading it in. */
    public void setIsloadAnnimation(boolean loadAnimation) {
        mLoadAnimation = loadAnimation;
    }

    /** Loads the picture of the URL into this view; does nothing without a URL. */
    public void loadImage() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        RequestCreator request = Picasso.get().load(mUrl);
        if (!mNeedCache) {
            request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        }
        if (!mLoadAnimation) {
            request.noFade();
        }
        request.into(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        initRect();
    }

    /** Called when the size is known or changed; lays out what the subclass draws. */
    protected void initRect() {
    }
}

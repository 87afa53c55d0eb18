/*
 * Turns one tall image holding five stacked frames into a looping AnimationDrawable on an
 * ImageView. showGif first tries a URL-keyed cache of weak references; on a miss or a collected
 * entry, loadGif fetches and slices the image with Picasso on the io scheduler, then on the main
 * thread caches the drawable, sets it on the view and starts it. With an empty URL, shouldPlay
 * false or no drawable built, it loads the placeholder URL instead. One instance is shared through
 * double-checked locking and keeps the context from the first call.
 */
package com.dradenix.newliveview.home.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CategoryVideoAnimationPresenter {

    /**
     * Volatile so the double-checked lock in getInstance never exposes a half-built instance to
     * another thread.
     */
    private volatile static CategoryVideoAnimationPresenter instance;
    private Context context;

    /**
     * Weak references let a drawable be collected once nothing else holds it; the key stays, and a
     * lookup that finds the entry collected reloads.
     */
    private Map<String, WeakReference<AnimationDrawable>> gifCache;

    private CategoryVideoAnimationPresenter(Context context) {
        this.context = context;
        gifCache = new HashMap<>();
    }

    /**
     * The context only matters on the first call; later calls get the existing instance whatever
     * context they pass.
     */
    public static CategoryVideoAnimationPresenter getInstance(Context context) {
        if (instance == null) {
            synchronized (CategoryVideoAnimationPresenter.class) {
                if (instance == null) {
                    instance = new CategoryVideoAnimationPresenter(context);
                }
            }
        }
        return instance;
    }

    public void showGif(final ImageView imageView, final String url, final String placeholderUrl,
                        final int defaultImageID, final int w, final int h, final boolean shouldPlay,
                        final boolean isGifLowEnd, final int videoWidth, final int videoHeight) {
        if (!TextUtils.isEmpty(url) && gifCache.containsKey(url)) {
            AnimationDrawable cachedGifDrawable = null;
            WeakReference<AnimationDrawable> cache = gifCache.get(url);
            if (cache != null) {
                cachedGifDrawable = cache.get();
            }
            if (cachedGifDrawable != null) {
                imageView.setImageDrawable(cachedGifDrawable);
                cachedGifDrawable.start();
            } else {
                loadGif(imageView, url, placeholderUrl, defaultImageID, w, h, shouldPlay,
                        isGifLowEnd, videoWidth, videoHeight);
            }
        } else {
            loadGif(imageView, url, placeholderUrl, defaultImageID, w, h, shouldPlay,
                    isGifLowEnd, videoWidth, videoHeight);
        }
    }

    private void loadGif(final ImageView imageView, final String url, final String placeholderUrl, final int defaultImageID,
                         final int w, final int h, final boolean shouldPlay, final boolean isGifLowEnd,
                         final int videoWidth, final int videoHeight) {
        // Both a URL and shouldPlay are needed to animate; otherwise the else branch loads the
        // placeholder regardless of isGifLowEnd.
        if (!TextUtils.isEmpty(url) && shouldPlay) {
            Observable.create(new ObservableOnSubscribe<AnimationDrawable>() {
                @Override
                public void subscribe(ObservableEmitter<AnimationDrawable> e) throws Exception {
                    // Runs on an io thread because Picasso's get() blocks for the download.
                    AnimationDrawable animationDrawable = createAnimationDrawable(url, w, h, videoWidth, videoHeight);
                    if (animationDrawable != null) {
                        e.onNext(animationDrawable);
                    } else {
                        // RxJava 2 rejects null items, so a failed build signals completion
                        // instead of emitting.
                        e.onComplete();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<AnimationDrawable>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(AnimationDrawable animationDrawable) {
                            if (animationDrawable != null) {
                                // Cached by URL before display, so a later showGif for the same
                                // URL reuses it while it stays reachable.
                                gifCache.put(url, new WeakReference<AnimationDrawable>(animationDrawable));
                                imageView.setImageDrawable(animationDrawable);
                                animationDrawable.start();
                            } else {
                                // The placeholder is skipped when isGifLowEnd is set or no
                                // positive default image id is given, leaving the view unchanged.
                                if (!isGifLowEnd && defaultImageID > 0) {
                                    ImageUtils.loadImage(context, placeholderUrl, imageView, w, h, defaultImageID);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only logged; the view keeps whatever it showed.
                            MJLogger.i("CategoryVideoAnimationPresenter", "loadBGif Exception \uff1a  " + e.toString());
                        }

                        @Override
                        public void onComplete() {
                            // Completion without a drawable takes the placeholder branch.
                            onNext(null);
                        }
                    });
        } else {
            ImageUtils.loadImage(context, placeholderUrl, imageView, w, h, defaultImageID);
        }
    }

    /**
     * Returns null when the URL is blank or the download fails, and the eight-frame drawable
     * otherwise.
     */
    private AnimationDrawable createAnimationDrawable(String mUrl, int width, int height, int videoWidth, int videoHeight) {
        Bitmap bitmap = null;
        try {
            if (mUrl != null && mUrl.trim().length() > 0) {
                int newHeight;
                if (videoWidth != 0 && videoHeight != 0) {
                    // The requested height holds five frames at the video's aspect: width 300 with
                    // a 640x360 video gives 300*5*360/640=843, and without a video size, height
                    // 170 gives 850.
                    newHeight = (int) (width * 5 * videoHeight * 1.0f / videoWidth);
                } else {
                    newHeight = height * 5;
                }
                // RGB_565 stores two bytes per pixel instead of ARGB_8888's four, halving memory
                // for the tall strip at the cost of alpha.
                bitmap = Picasso.get().load(mUrl).resize(width, newHeight).config(Bitmap.Config.RGB_565).get();
            }
        } catch (Exception e) {
            MJLogger.i("CategoryVideoAnimationPresenter", "Bitmap Load Exception :  " + e.toString());
        }
        if (bitmap == null) {
            return null;
        }

        AnimationDrawable mAnimationDrawable = null;
        try {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // Each frame is bitmapHeight/5 rows by integer division; for 843 rows the frames are
            // 168 tall at offsets 0, 168, 336, 504 and 672, and the last 3 rows are dropped.
            Bitmap bitmap_1 = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight/5);
            Bitmap bitmap_2 = Bitmap.createBitmap(bitmap, 0, bitmapHeight/5, bitmapWidth, bitmapHeight/5);
            Bitmap bitmap_3 = Bitmap.createBitmap(bitmap, 0, bitmapHeight/5*2, bitmapWidth,
                    bitmapHeight/5);
            Bitmap bitmap_4 = Bitmap.createBitmap(bitmap, 0, bitmapHeight/5*3, bitmapWidth,
                    bitmapHeight/5);
            Bitmap bitmap_5 = Bitmap.createBitmap(bitmap, 0, bitmapHeight/5*4, bitmapWidth,
                    bitmapHeight/5);

            BitmapDrawable bitmapDrawable_1 = new BitmapDrawable(bitmap_1);
            BitmapDrawable bitmapDrawable_2 = new BitmapDrawable(bitmap_2);
            BitmapDrawable bitmapDrawable_3 = new BitmapDrawable(bitmap_3);
            BitmapDrawable bitmapDrawable_4 = new BitmapDrawable(bitmap_4);
            BitmapDrawable bitmapDrawable_5 = new BitmapDrawable(bitmap_5);

            mAnimationDrawable = new AnimationDrawable();
            // Eight 85 ms frames play 1-2-3-4-5-4-3-2, so the loop bounces back to frame 1 without
            // a jump, and one cycle lasts 680 ms.
            mAnimationDrawable.addFrame(bitmapDrawable_1, 85);
            mAnimationDrawable.addFrame(bitmapDrawable_2, 85);
            mAnimationDrawable.addFrame(bitmapDrawable_3, 85);
            mAnimationDrawable.addFrame(bitmapDrawable_4, 85);
            mAnimationDrawable.addFrame(bitmapDrawable_5, 85);
            mAnimationDrawable.addFrame(bitmapDrawable_4, 85);
            mAnimationDrawable.addFrame(bitmapDrawable_3, 85);
            mAnimationDrawable.addFrame(bitmapDrawable_2, 85);
        } catch (Exception e) {
            // A failure before the drawable is created leaves null, which the caller treats as no
            // animation.
            MJLogger.i("CategoryVideoAnimationPresenter", "AnimationDrawable Create Exception :  " + e.toString());
        }
        return mAnimationDrawable;
    }
}

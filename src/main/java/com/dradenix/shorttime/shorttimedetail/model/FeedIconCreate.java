/*
 * Builds marker bitmaps for feed points on the map by drawing a scaled weather icon over a
 * background chosen by type. getFeedbackMarker picks the icon's top offset by type and, for NORMAL
 * only, reuses results from an LRU cache keyed by the icon index. createFeedIcon does the drawing,
 * and getFeedBackground decodes each background once and keeps it for the object's lifetime.
 * destroy clears only the cache.
 */
package com.dradenix.shorttime.shorttimedetail.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import com.dradenix.base.WeatherDrawable;
import com.dradenix.shorttime.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

public class FeedIconCreate {

    /**
     * Without a sizeOf override, the androidx LruCache counts each entry as 1, so this limit is
     * 1,048,576 bitmaps rather than bytes.
     */
    private LruCache<Integer, Bitmap> bitmapCache;
    // 正常运营数据的背景
    private Bitmap normalBitmap;
    // 我的运营数据（有上传的运营数据）
    private Bitmap myFeedBitmap;
    // 我的运营数据（未有上传的运营数据）
    private Bitmap myNoFeedBitmap;
    public FeedIconCreate(){
        bitmapCache = new LruCache<>(1024 * 1024);
    }

    @NonNull
    private Bitmap createFeedIcon(Context context, int index, FEED_TYPE feed_type, Matrix matrix, int densityTop){
        // 型状
        WeatherDrawable weatherDrawable = (new WeatherDrawable(index));
        Bitmap weatherIcon = BitmapFactory.decodeResource(context.getResources(),
                weatherDrawable.getWeatherDrawable(true), null);
        // 根据宽度获得要显示的图片大小
        int size0 = (int) (weatherIcon.getWidth() * 0.13);

        int size;
        if(feed_type == FEED_TYPE.MY_FEED){
            size = (int) (size0 * 1.2F);
        } else {
            size = size0;
        }

        // Scaling ignores the source aspect ratio and always gives a square icon, with filtering
        // off.
        weatherIcon = Bitmap.createScaledBitmap(weatherIcon, size, size, false);

        //型状背景
        Bitmap bitmap = getFeedBackground(context, feed_type);

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The output takes the background's size, so the background must be non-null, which holds
        // for all three FEED_TYPE values.
        Bitmap weatherBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(weatherBitmap);

        mCanvas.drawBitmap(bitmap, 0, 0, mPaint);
        float iconLeft;
        // Centers the icon horizontally; for example, a 120 px background and a 46 px icon give a
        // left edge of 37 px.
        iconLeft = (weatherBitmap.getWidth() - weatherIcon.getWidth()) / 2f;

        // The top offset is given in dp and converted to pixels for the device, so it scales with
        // screen density.
        float iconTop = DeviceTool.dp2px(densityTop);

        MJLogger.d("FeedIconCreate",matrix.toShortString());
        // 无上传运营图标的时候不显示任何图标
        if (feed_type != FEED_TYPE.MY_NO_FEED){
            mCanvas.drawBitmap(weatherIcon, iconLeft, iconTop, mPaint);
        }
        return weatherBitmap;
    }

    /**
     * Clears the cached NORMAL markers only; the three decoded backgrounds stay referenced until
     * this object is dropped.
     */
    public void destroy(){
        bitmapCache.evictAll();
    }

    public Bitmap getFeedbackMarker(Context context, int index, FEED_TYPE feed_type) {
        MJLogger.d("FeedIconCreate","icon "+index);
        Bitmap weatherBitmap;
        Matrix matrix = new Matrix();
        // 正常运营数据用以减少重复创建
        if (feed_type == FEED_TYPE.NORMAL){
            // The cache key is the index alone, which is enough because only NORMAL markers reach
            // this path. MY_FEED and MY_NO_FEED are redrawn on every call, with top offsets of 15
            // and 14 dp against 13 dp for NORMAL.
            weatherBitmap = bitmapCache.get(index);
            if (weatherBitmap == null){
                weatherBitmap = createFeedIcon(context, index, feed_type, matrix,13);
                bitmapCache.put(index,weatherBitmap);
            }
        } else if(feed_type == FEED_TYPE.MY_FEED){
            weatherBitmap = createFeedIcon(context, index, feed_type, matrix,15);
        } else if(FEED_TYPE.MY_NO_FEED == feed_type){
            weatherBitmap = createFeedIcon(context, index, feed_type, matrix,14);
        } else {
            weatherBitmap = getFeedBackground(context, feed_type);
        }
        return weatherBitmap;
    }

    /**
     * Each background is decoded on first use and then shared, so every marker of one type draws
     * over the same Bitmap instance; callers must not recycle it.
     */
    private Bitmap getFeedBackground(Context context, FEED_TYPE feed_type) {
        Bitmap bitmap;
        switch (feed_type){
            case NORMAL:
                if (this.normalBitmap == null) {
                    this.normalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.feed_bg_smaller);
                }
                bitmap = this.normalBitmap;
                break;
            case MY_FEED:
                if (myFeedBitmap == null) {
                    myFeedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.feed_background);
                }
                bitmap = myFeedBitmap;
                break;
            case MY_NO_FEED:
                if (myNoFeedBitmap == null){
                    myNoFeedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.feed_no_feed);
                }
                bitmap = myNoFeedBitmap;
                break;
            default:
                bitmap = null;
                break;
        }
        return bitmap;
    }

    public enum FEED_TYPE{
        NORMAL,MY_FEED,MY_NO_FEED
    }

}

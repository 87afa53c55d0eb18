package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.dradenix.share.ShareImageManager;
import com.dradenix.viewcontrol.MJPreloadViewControl;

import java.util.ArrayList;
import java.util.List;

/**
 * A card of the weather page's list. The list tells it its own row (viewPosition, set on each bind)
 * and the rows now on screen (setAdapterPos), so the card can tell whether it is seen.
 */
public abstract class MJWhetherViewControl<T> extends MJPreloadViewControl<T> {

    protected int mAdapterFirPos = -1;
    protected int mAdapterLastPos = -1;
    private int viewPosition = -1;

    public MJWhetherViewControl(Context context) {
        super(context);
    }

    /** Called once when the list first makes a row for this control. */
    public void onCreate() {
    }

    /** Called with the control's view each time its row is bound. */
    public abstract void onBindView(View view);

    public void setAdapterPos(int firstPos, int lastPos) {
        mAdapterFirPos = firstPos;
        mAdapterLastPos = lastPos;
    }

    public int getViewPosition() {
        return viewPosition;
    }

    public void setViewPosition(int position) {
        viewPosition = position;
    }

    /** Whether the card's row lies among the rows on screen. */
    protected boolean isRecordShow() {
        return viewPosition >= 0 && mAdapterFirPos <= viewPosition && viewPosition <= mAdapterLastPos;
    }

    /** The card's pictures for a share of the page: by default the whole view drawn once. */
    public void getShareBitmaps(ShareBitmapsListener listener) {
        Bitmap bitmap = getShareBitmap();
        if (bitmap == null) {
            listener.onReady(null);
            return;
        }
        List<ShareImageManager.BitmapCompose> list = new ArrayList<>();
        list.add(ShareImageManager.BitmapCompose.getInstance(bitmap));
        listener.onReady(list);
    }

    /** Gets a card's share pictures, or null when it has none to give. */
    public interface ShareBitmapsListener {
        void onReady(List<ShareImageManager.BitmapCompose> bitmaps);
    }
}

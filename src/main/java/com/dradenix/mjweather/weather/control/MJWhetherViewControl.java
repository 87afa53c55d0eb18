package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.view.View;

import com.dradenix.share.ShareImageManager;
import com.dradenix.viewcontrol.MJPreloadViewControl;

import java.util.List;

/**
 * A card of the weather page's list. Besides the data binding of MJPreloadViewControl it knows its row
 * (view position) and the rows the list shows (adapter first..last, for ad and show records), may
 * build its view in code (directCreateView), is handed its row view before each binding
 * (onBindView), and can give the images of its card for a share.
 */
public abstract class MJWhetherViewControl<T> extends MJPreloadViewControl<T> {
    protected int mAdapterFirPos;
    protected int mAdapterLastPos;
    private int mViewPosition = -1;
    /** Set when the screen's configuration changed: the list binds the card anew. */
    public boolean mConfigChanged;

    public MJWhetherViewControl(Context context) {
        super(context);
    }

    /** Receives the share images of the card; null when it has none. */
    public interface ShareBitmapsListener {
        void onReady(List<ShareImageManager.BitmapCompose> bitmaps);
    }

    /** Called with the card's row view before each binding of data. */
    public abstract void onBindView(View view);

    @Override
    public void fillData(T data) {
        onBindView(createView());
        super.fillData(data);
    }

    /** The control starts: its view is built. */
    public void onCreate() {
        createView();
    }

    public void getShareBitmaps(ShareBitmapsListener listener) {
        listener.onReady(null);
    }

    public void setAdapterPos(int firstPos, int lastPos) {
        mAdapterFirPos = firstPos;
        mAdapterLastPos = lastPos;
    }

    public void setViewPosition(int position) {
        mViewPosition = position;
    }

    public int getViewPosition() {
        return mViewPosition;
    }

    /** Whether the card's row is among the rows the list shows. */
    protected boolean isRecordShow() {
        return mViewPosition >= 0 && mAdapterFirPos <= mViewPosition && mViewPosition <= mAdapterLastPos;
    }
}

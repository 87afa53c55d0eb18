/*
 * Base for feed list adapters, fixing the view-type codes and shared navigation helpers for
 * subclasses. It stores a VIP flag, a last-position click listener and an ad-shown listener for
 * subclasses to read. Its helpers open an in-app browser, open a native page from a URL, start a
 * credit page request, and redraw the list either now or after a delay.
 */
package com.dradenix.mjweather.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.credit.util.GoToCreditPage;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.mjweather.feed.details.FeedBrowserActivity;
import com.dradenix.open.OpenNewPage;

public abstract class BaseZakerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Distinct view-type codes from 0 to 14, shared by the subclasses.
     */
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_TOP = 1;
    public static final int TYPE_NORMAL_1_2 = 2;
    public static final int TYPE_NORMAL_0_3 = 3;
    public static final int TYPE_FOOTER_LOADING = 4;
    public static final int TYPE_JOKER_GIF = 5;
    public static final int TYPE_JOKER_LONG_IMAGE = 6;
    public static final int TYPE_JOKER_SHORT_IMAGE = 7;
    public static final int TYPE_JOKER_TEXT = 8;
    public static final int TYPE_SQUARE_ITEM = 9;
    public static final int TYPE_TOPIC_ITEM = 10;
    public static final int TYPE_CHANNEL_AD = 11;
    public static final int TYPE_VIDEO_BIG_PIC = 12;
    public static final int TYPE_VIDEO_SMALL_PIC = 13;
    public static final int TYPE_BANNER_AD = 14;

    protected boolean isVip = false;

    protected OnLastPositionClickListener lastPositionClickListener;
    protected OnAdViewShownListener onAdViewShownListener;

    protected void jumpInsideBrowser(Context context, ZakerFeed zakerFeed) {
        Intent intent = new Intent(context, FeedBrowserActivity.class);
        // The page URL comes from h5_url and the title is fixed. Passing ZakerFeed to putExtra
        // means it must be Parcelable or Serializable for this call to compile.
        intent.putExtra("target_url", zakerFeed.h5_url);
        intent.putExtra("title", "示例资讯");
        intent.putExtra("feeddetail_feed_item", zakerFeed);
        context.startActivity(intent);
    }

    protected void jumpNative(Context context, String jumpUrl) {
        OpenNewPage page = new OpenNewPage(context);
        page.jumpToNewPage(jumpUrl);
    }

    protected void jumpCredit(Context context, String adUrl) {
        GoToCreditPage page = new GoToCreditPage();
        page.FeedBannerDuiBaRequest(adUrl, context);
        // Unlike postDelayedNotifyDataSetChanged, this redraw happens immediately after the
        // request is started.
        notifyDataSetChanged();
    }


    protected void postDelayedNotifyDataSetChanged() {
        // A Handler built with no arguments binds to the calling thread's Looper, so this must run
        // on a thread that has one; the redraw then happens 500 ms later on that thread.
        AdatperHandler handler = new AdatperHandler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 500);
    }

    public void setLastPositionClickListener(OnLastPositionClickListener lastPositionClickListener) {
        this.lastPositionClickListener = lastPositionClickListener;
    }

    public void setOnAdViewShownListener(OnAdViewShownListener onAdViewShownListener) {
        this.onAdViewShownListener = onAdViewShownListener;
    }

    public void updateVIPState(boolean isVip) {
        this.isVip = isVip;
    }

    /**
     * Callers may call this on any subclass; a subclass that does not override it ignores the id.
     */
    public void setCategoryId(int categoryId) {
        //空实现 请在子类去实现
    }
    public interface OnAdViewShownListener {
        void onShow();
    }

    public interface OnLastPositionClickListener {
        void onClick();

    }
    /**
     * Empty Handler subclass that adds no behaviour to Handler.
     */
    protected static class AdatperHandler extends Handler {

    }
}

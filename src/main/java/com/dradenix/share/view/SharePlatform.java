/*
 * Builds a dialog anchored to the bottom of the screen, with a grid of share channels and a cancel
 * button, and reports the user's choice through IShareClickCallback. The constructor turns each
 * key of the channel map into a ShareType, in the map's key order. The grid's adapter and its
 * click handler both index that same list by position. A grid tap passes the tapped channel to the
 * callback and does not dismiss the dialog; cancel tells the callback and then dismisses. The
 * map's values are never read.
 */
package com.dradenix.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.share.R;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The dialog where the user picks a share channel, one entry per channel the share offers.
 */
public class SharePlatform extends Dialog {
    private final IShareClickCallback callback;
    private final List<ShareType> shareTypes = new ArrayList<>();

    public SharePlatform(Activity activity, Map<ShareChannelType, ShareContentType> channels, IShareClickCallback callback) {
        super(activity);
        this.callback = callback;
        // A null map gives an empty grid.
        if (channels != null) {
            for (ShareChannelType channel : channels.keySet()) {
                shareTypes.add(ShareType.of(channel));
            }
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_platform);
        GridView grid = findViewById(R.id.share_platform_grid);
        grid.setAdapter(new PlatformAdapter());
        // The grid position matches the list index, because PlatformAdapter serves shareTypes in
        // order.
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (this.callback != null) {
                this.callback.onShareCallback(shareTypes.get(position).type);
            }
        });
        // The callback is told before dismiss, and dismiss runs even when there is no callback.
        findViewById(R.id.share_platform_cancel).setOnClickListener(v -> {
            if (this.callback != null) {
                this.callback.onShareCancelBtnClick();
            }
            dismiss();
        });
        // With no window, the default placement stays.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /** The channels offered, in order. */
    public List<ShareType> getShareTypes() {
        // Returns the live list, not a copy, so changes made through it reach the grid and the
        // click handler.
        return shareTypes;
    }

    /**
     * Empties the list that the grid counts from and that the click handler indexes into.
     */
    public void releaseResource() {
        shareTypes.clear();
    }

    public interface IShareClickCallback {
        void onShareCallback(ShareChannelType channelType);

        void onShareCancelBtnClick();
    }

    /**
     * A channel entry: its icon, name and channel.
     */
    public static class ShareType {
        public int image;
        public String name;
        public ShareChannelType type;

        /**
         * Maps a channel to its icon and label. Every case sets both fields, and any channel not
         * listed gets the poster icon and name. Labels are read through the application context
         * from AppDelegate.
         */
        static ShareType of(ShareChannelType channel) {
            ShareType shareType = new ShareType();
            shareType.type = channel;
            android.content.Context context = com.dradenix.tool.AppDelegate.getAppContext();
            // A null channel throws here, because a switch on an enum reads its ordinal.
            switch (channel) {
                case WX_FRIEND:
                    shareType.image = R.drawable.share_wxfriend;
                    shareType.name = context.getString(R.string.pane_wx);
                    break;
                case WX_TIMELINE:
                    shareType.image = R.drawable.share_wxgroup;
                    shareType.name = context.getString(R.string.weixin_friends_circle);
                    break;
                case QQ:
                    shareType.image = R.drawable.share_qq;
                    shareType.name = context.getString(R.string.share_platform3);
                    break;
                case WB:
                    shareType.image = R.drawable.share_sina;
                    shareType.name = context.getString(R.string.pane_wb);
                    break;
                case MESSAGE:
                    shareType.image = R.drawable.share_message;
                    shareType.name = context.getString(R.string.share_message_name);
                    break;
                case SAVE_IMAGE:
                    shareType.image = R.drawable.share_save_image;
                    shareType.name = context.getString(R.string.share_save_image);
                    break;
                default:
                    shareType.image = R.drawable.share_poster;
                    shareType.name = context.getString(R.string.share_poster_name);
                    break;
            }
            return shareType;
        }
    }

    /**
     * Unlike PaneShareAdapter, it sets no tag or listener; clicks arrive through the grid's item
     * listener.
     */
    private class PlatformAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shareTypes.size();
        }

        @Override
        public ShareType getItem(int position) {
            return shareTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are refilled, so each bind overwrites both the icon and the name.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.share_platform_item, parent, false);
            ShareType item = getItem(position);
            ((ImageView) view.findViewById(R.id.share_platform_icon)).setImageResource(item.image);
            ((TextView) view.findViewById(R.id.share_platform_name)).setText(item.name);
            return view;
        }
    }
}

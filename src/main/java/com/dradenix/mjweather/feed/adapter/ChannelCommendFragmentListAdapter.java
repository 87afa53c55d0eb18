package com.dradenix.mjweather.feed.adapter;

import android.content.Context;

import com.dradenix.mjweather.feed.data.ZakerFeed;

import java.util.List;

/**
 * The recommended channel's list: the rows of the article channel, whose clicks also tell the
 * row's kind (BaseZakerListAdapter's view types) before and after the click.
 */
public class ChannelCommendFragmentListAdapter extends ChannelZakerFragmentListAdapter {

    public interface OnItemClickListener {
        void onClick(ZakerFeed feed, int lastStatus, int currentStatus);
    }

    public ChannelCommendFragmentListAdapter(Context context, List<ZakerFeed> bannerList, List<ZakerFeed> topList,
                                             List<ZakerFeed> zakerList, int fromType) {
        super(context, bannerList, topList, zakerList, fromType);
    }

    public void setItemClickListener(final OnItemClickListener listener) {
        super.setItemClickListener(new ChannelZakerFragmentListAdapter.OnItemClickListener() {
            @Override
            public void onClick(ZakerFeed zakerFeed, int position, int actionType) {
                listener.onClick(zakerFeed, actionType, actionType);
            }
        });
    }
}

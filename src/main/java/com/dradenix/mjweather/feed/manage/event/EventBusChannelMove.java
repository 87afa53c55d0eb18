package com.dradenix.mjweather.feed.manage.event;

import com.dradenix.http.fdsapi.entity.FeedManagerSubscribeItem;

/** A change of the subscribed channels: type 0 moves position to toPosition, 1 adds addItem at position, 2 deletes position. */
public class EventBusChannelMove {
    public int type;
    public int position;
    public int toPosition;
    public FeedManagerSubscribeItem addItem;

    public EventBusChannelMove(int type, int position, int toPosition, FeedManagerSubscribeItem addItem) {
        this.type = type;
        this.position = position;
        this.toPosition = toPosition;
        this.addItem = addItem;
    }
}

package com.dradenix.mjweather.feed.manage.event;

/** Leaving the channel manager: the channel to show next. */
public class EventBusChannelBack {
    public int jump2CategoryId;

    public EventBusChannelBack(int jump2CategoryId) {
        this.jump2CategoryId = jump2CategoryId;
    }
}

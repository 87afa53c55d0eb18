package com.dradenix.newliveview.channel;

/**
 * Posted when the live-view channels changed, so the discover page loads again.
 */
public class ChannelChangeEvent {
}

package com.dradenix.mjweather.assshop.event;

/** The user's avatar (suit) changed. */
public class AvatarSuitChangeEvent {
}

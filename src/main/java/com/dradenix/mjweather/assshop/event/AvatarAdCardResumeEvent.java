package com.dradenix.mjweather.assshop.event;

/** The weather page came back to the foreground: the avatar ad card may show again. */
public class AvatarAdCardResumeEvent {
}

package com.dradenix.mjad.event;

/** Posted when the user closed the operation banner ad of the me page. */
public class MeOperateBannerAdCloseEvent {}

package com.dradenix.mjad.tab.event;

/** Posted when an ad in the weather page's list changed its size, so the page lays out again. */
public class AdUpdateRecyclerViewEvent {}

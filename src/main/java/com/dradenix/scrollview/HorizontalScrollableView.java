package com.dradenix.scrollview;

/**
 * Marks a view that scrolls horizontally, so a parent that pages or pulls vertically leaves its
 * horizontal drags to it.
 */
public interface HorizontalScrollableView {
}

package com.dradenix.pulltorefresh;

/**
 * A page that can tell whether its feeds list has reached the top of the screen.
 */
public interface IFeedsTopChecker {
    boolean isFeedsTop();
}

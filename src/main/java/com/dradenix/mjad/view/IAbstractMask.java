package com.dradenix.mjad.view;

/** A veil drawn over an ad picture, shown or hidden with the ad. */
public interface IAbstractMask {
    void showMask(boolean show);
}

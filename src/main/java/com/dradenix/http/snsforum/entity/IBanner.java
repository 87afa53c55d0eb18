package com.dradenix.http.snsforum.entity;

/**
 * A banner of the live-view pages: its image, where a tap leads (an H5 page or a native page
 * named by its parameter), and the words shown on it.
 */
public interface IBanner {
    String getImageUrl();

    boolean isH5();

    String getJumpUrl();

    boolean isAd();

    String getNativeParam();

    boolean isPromotion();

    String getTitle();

    int getParticipationNum();

    String getTag();

    int width();

    int height();
}

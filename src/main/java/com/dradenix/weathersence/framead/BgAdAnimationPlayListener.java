/*
 * Reports to a frame ad's caller whether its animation could start.
 */
package com.dradenix.weathersence.framead;

@Deprecated
public interface BgAdAnimationPlayListener {
    void onPlaySuccess();

    void onPlayFail();
}

/*
 * Reports whether a static ad picture could be set on the scene.
 */
package com.dradenix.weathersence.framead;

public interface StaticAdCallBack {
    void onPlayStaticSuccess();

    void onPlayStaticFail();
}

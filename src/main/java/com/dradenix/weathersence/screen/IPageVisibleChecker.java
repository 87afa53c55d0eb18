package com.dradenix.weathersence.screen;

/** Tells the scene which city pages are on screen: fills index[0] (first) and index[1] (last). */
public interface IPageVisibleChecker {
    void getVisibleItem(int[] index);
}

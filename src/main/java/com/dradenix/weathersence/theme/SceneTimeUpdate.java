package com.dradenix.weathersence.theme;

/** New free time (ms) of a member scene theme, from the app's dynamic config. */
public class SceneTimeUpdate {
    public String themeId;
    public long beginTime;
    public long endTime;
}

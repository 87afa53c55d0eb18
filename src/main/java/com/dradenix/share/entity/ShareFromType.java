/*
 * Enumerates the screens a share may start from, as plain constants without fields or methods;
 * adding a screen means adding a constant, and reordering changes each constant's ordinal.
 */
package com.dradenix.share.entity;

/**
 * The screen a share starts from, recorded with each share.
 */
public enum ShareFromType {
    WeatherMainAct,
    DailyDetail,
    ShortTime,
    WeatherAlertAct,
    AQIWarn,
    AqiCamera,
    AqiDetail,
    AqiSortAct,
    Allergy,
    Days40Forecast,
    DrawLotsMain,
    DrawLotsResult,
    Feed,
    Operation,
    FishingHome,
    FishingSpot,
    MoonPhase,
    NewCorrect,
    WEATHER_CORRECT,
    PictureFragment,
    RFlowersInfo,
    SkiInfo,
    SkinDownloadDetailAct,
    StarGaze,
    Zodiac,
    SunStroke,
    Sunglow,
    TravelTips,
    TyphoonDetail
}

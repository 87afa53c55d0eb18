package com.dradenix;

/**
 * The subscribers of moji.com.mjweatherservicebase in the generated index (ModuleBusIndex).
 */
public class MJWeatherServiceBaseBusIndex extends ModuleBusIndex {
    public MJWeatherServiceBaseBusIndex() {
        super("moji.com.mjweatherservicebase");
    }
}

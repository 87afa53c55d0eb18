package com.dradenix.skinshop.entiy;

/** What a skin package's setting.xml says about it. */
public class SkinSettingInfo {
    public String Skinid;
    public float SkinEngineVersion;
    public String Mac;
    /** True when the package has no readable setting.xml. */
    public boolean noSetting;
}

package com.dradenix.http.weather.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * Texts and background pictures to share the weather with.
 */
public class MainShare extends MJBaseRespRc {
    public List<String> drafts;
    public List<String> images;
}

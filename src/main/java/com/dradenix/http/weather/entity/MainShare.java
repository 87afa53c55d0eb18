package com.dradenix.http.weather.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * Texts and background pictures to share the weather with, and the order of the share pages
 * (page kinds joined by '-', e.g. "0-1-2").
 */
public class MainShare extends MJBaseRespRc {
    public List<String> drafts;
    public List<String> images;
    public String order;
}

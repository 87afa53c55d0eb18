package com.dradenix.http.sakura.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The areas that have sakura spots, by name. */
public class SakuraCity extends MJBaseRespRc {
    public List<String> citys;
}

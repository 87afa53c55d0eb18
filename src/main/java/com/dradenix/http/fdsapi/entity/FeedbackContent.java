package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The feedback a reader can give on a pushed article: a title and the options to tick. */
public class FeedbackContent extends MJBaseRespRc {
    public String title;
    public List<Options> options;

    public static class Options {
        public int optionId;
        public String optionName;
    }
}

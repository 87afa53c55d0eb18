package com.dradenix.http.skywatchers.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A sky watcher's picture: where it was taken, its tags, and whether it earned a subsidy.
 */
public class SkyWatchersPicture {
    public long id;
    public String path;
    public int width;
    public int height;
    public String location;
    public boolean is_subsidy;
    public List<Tag> tag_list = new ArrayList<>();

    public static class Tag {
        public String title;
    }
}

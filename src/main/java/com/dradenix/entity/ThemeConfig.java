package com.dradenix.entity;

import com.google.gson.Gson;
import com.dradenix.tool.FileTool;

import java.util.List;
import java.util.Map;

/**
 * The config JSON of a scene theme: the scene folders it is made of (file_arr, each a zip under
 * base_url named by its md5) and which scene shows for which weather (match_arr).
 */
public class ThemeConfig {
    public String base_url;
    public List<String> file_arr;
    public List<Match> match_arr;
    /** The size (bytes) of each scene folder's zip, by md5. */
    public Map<String, String> file_size;

    /**
     * A scene (md5) for the weather icons it lists; day is 1 for daytime only, 0 for night only and
     * absent for both. An entry without icons matches every weather (the theme's fallback).
     */
    public static class Match {
        public String md5;
        public List<Integer> icons;
        public Integer day;

        public boolean matches(int icon, boolean daytime) {
            return (icons == null || icons.isEmpty() || icons.contains(icon))
                    && (day == null || day == (daytime ? 1 : 0));
        }
    }

    public static class ThemeConfigFactory {
        /** Null when the file is missing or not a config. */
        public static ThemeConfig createFromFile(String path) {
            StringBuilder json = FileTool.readFile(path, "UTF-8");
            return json == null ? null : fromJson(json.toString());
        }

        public static ThemeConfig fromJson(String json) {
            try {
                return new Gson().fromJson(json, ThemeConfig.class);
            } catch (Exception e) {
                return null;
            }
        }
    }
}

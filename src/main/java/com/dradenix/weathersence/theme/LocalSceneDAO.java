package com.dradenix.weathersence.theme;

import android.content.Context;

import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.MD5Util;

import java.io.File;

/** The downloaded scene themes (table local_scene of SceneDatabaseHelperV2) and their files. */
public class LocalSceneDAO {
    private final SceneDatabaseHelperV2 helper;

    public LocalSceneDAO(Context context) {
        helper = new SceneDatabaseHelperV2(context);
    }

    /**
     * The md5 of the theme's config: its config JSON is stored as <md5>.json in the theme folder,
     * the md5 being that of the file; the newest such file counts. Empty when there is none.
     */
    public String getThemeConfig(String themeId) {
        File[] files = new File(FilePathUtil.getDirWeatherbg(), themeId).listFiles((dir, name) -> name.endsWith(".json"));
        String md5 = "";
        long newest = Long.MIN_VALUE;
        if (files != null) {
            for (File file : files) {
                String name = file.getName().substring(0, file.getName().length() - ".json".length());
                if (file.lastModified() > newest && name.equalsIgnoreCase(MD5Util.encryptToMD5(file))) {
                    newest = file.lastModified();
                    md5 = name;
                }
            }
        }
        return md5;
    }
}

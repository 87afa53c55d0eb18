package com.dradenix.appwidget.skin;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.appwidget.SettingRepeater;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the drawn skins: a skin (named by its prefix, the skin id) is a folder under the app's
 * files, skin/<prefix>/, whose skin.json lists its SkinInfo for each size and resolution, the
 * picture paths relative to the folder. Parsed skins are kept in SkinInfoSqliteManager.
 */
public class SkinManager {
    private static final Type SKIN_TYPE = new TypeToken<SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>>() {
    }.getType();
    private static final Type LIST_TYPE = new TypeToken<List<SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>>>() {
    }.getType();

    /** The chosen skin (SettingRepeater) for the size, null when it has none for this screen. */
    public SkinInfo getSkinInfo(Context context, EWidgetSize size) {
        return getSkinInfo(context, new SettingRepeater().getSkinID(), size);
    }

    public SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText> getSkinInfo(Context context, String prefix, EWidgetSize size) {
        if (TextUtils.isEmpty(prefix) || size == null) {
            return null;
        }
        String resolution = new Resolution().getResolutionString(context);
        SkinInfoSqliteManager store = SkinInfoSqliteManager.getInstance();
        String json = store.getSkinInfo(prefix, resolution, size);
        if (json == null) {
            for (SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText> info : parseSkinProperty(context, prefix)) {
                store.saveSkinInfo(info.resolution, info.skinType, new Gson().toJson(info, SKIN_TYPE), prefix);
            }
            json = store.getSkinInfo(prefix, resolution, size);
        }
        return json == null ? null : new Gson().fromJson(json, SKIN_TYPE);
    }

    /** Every size and resolution the skin's skin.json lists, empty when the skin is not installed. */
    public List<SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>> parseSkinProperty(Context context, String prefix) {
        File dir = SkinFolder.getSkinFolderByID(context, prefix);
        File property = new File(dir, "skin.json");
        List<SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>> list = new ArrayList<>();
        if (!property.isFile()) {
            return list;
        }
        try (Reader reader = new FileReader(property)) {
            List<SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText>> parsed = new Gson().fromJson(reader, LIST_TYPE);
            if (parsed != null) {
                for (SkinInfo<SkinInfo.DrawPicture, SkinInfo.DrawText> info : parsed) {
                    for (SkinInfo.DrawPicture picture : info.pictures) {
                        picture.path = new File(dir, picture.path).getPath();
                    }
                    list.add(info);
                }
            }
        } catch (Exception e) {
            MJLogger.e("SkinManager", e);
        }
        return list;
    }
}

package com.dradenix.skinshop.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.dradenix.appwidget.skin.SkinFolder;
import com.dradenix.appwidget.MainThreadSkinUpdate;
import com.dradenix.skinshop.entiy.SkinPayedStateMgr;
import com.dradenix.skinshop.entiy.SkinPullParser;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.entiy.SkinSettingInfo;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Skin helpers: the built-in skins are named ORG or ORG_...; an installed skin <id> is unpacked
 * under the cache folder skin/<id> and listed as "skin<id>", and loading it copies it to the
 * skin folder the widgets draw from.
 */
public class SkinUtil {
    private static final String TAG = "SkinUtil";

    /** The built-in skins: "org" and the ORG_ variants, in any case. */
    public static boolean isDefaultSkin(String skinId) {
        if (TextUtils.isEmpty(skinId)) {
            return true;
        }
        String upper = skinId.toUpperCase();
        return upper.equals("ORG") || upper.startsWith("ORG_");
    }

    /**
     * Reads a skin's setting.xml: the elements (or attributes) Skinid, SkinEngineVersion and Mac.
     * Null when the file can't be read; noSetting when it holds none of them.
     */
    public static SkinSettingInfo readSettingInfoFromFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        SkinSettingInfo info = new SkinSettingInfo();
        info.noSetting = true;
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        put(info, parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    put(info, tag, parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
            return null;
        }
        return info;
    }

    private static void put(SkinSettingInfo info, String name, String value) {
        if (value == null || TextUtils.isEmpty(value.trim())) {
            return;
        }
        value = value.trim();
        if ("Skinid".equalsIgnoreCase(name)) {
            info.Skinid = value;
            info.noSetting = false;
        } else if ("SkinEngineVersion".equalsIgnoreCase(name)) {
            try {
                info.SkinEngineVersion = Float.parseFloat(value);
                info.noSetting = false;
            } catch (NumberFormatException e) {
                MJLogger.e(TAG, e);
            }
        } else if ("Mac".equalsIgnoreCase(name)) {
            info.Mac = value;
            info.noSetting = false;
        }
    }

    /** Copies the skin unpacked under the cache folder skin/<skinId> to the skin folder skin/<skinId>. */
    public static void loadSkin(Context context, String skinId) {
        copy(SkinFolder.getSkinCachesByID(context, skinId), SkinFolder.getSkinFolderByID(context, skinId));
    }

    private static void copy(File from, File to) {
        if (from.isDirectory()) {
            if (!to.exists() && !to.mkdirs()) {
                MJLogger.w(TAG, "createFolderFailed:" + to.getAbsolutePath());
            }
            File[] children = from.listFiles();
            if (children != null) {
                for (File child : children) {
                    copy(child, new File(to, child.getName()));
                }
            }
            return;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
            throw new RuntimeException(e);
        }
    }

    /** The installed skins, "skin<id>" for each folder under the cache folder skin/. */
    public static List<String> getSkinDirList() {
        List<String> list = new ArrayList<>();
        File[] dirs = SkinFolder.getSkinCachesByID(AppDelegate.getAppContext(), "").listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory() && !"temp".equals(dir.getName())) {
                    list.add("skin" + dir.getName());
                }
            }
        }
        return list;
    }

    /** A size in kilobytes ("2048") as megabytes with one decimal ("2.0M"); other text as it is. */
    public static String kToM(String kb) {
        try {
            return String.format(java.util.Locale.US, "%.1fM", Float.parseFloat(kb.trim()) / 1024f);
        } catch (NumberFormatException e) {
            return kb;
        }
    }

    /** Whether the widgets wear this skin now (the skin's ID, or a built-in skin's name). */
    public static boolean isCurrentSkinDir(String skinId) {
        String current = SkinShopPref.getsInstance().getCurrentSkinDir();
        return current != null && current.equalsIgnoreCase(skinId);
    }

    /** The setting.xml of a skin from the shop, unpacked under its cache folder; null when it can't be read. */
    public static SkinSettingInfo readSettingInfo(SkinSDInfo info) {
        if (info == null || TextUtils.isEmpty(info.getId())) {
            return null;
        }
        File folder = SkinFolder.getSkinCachesByID(AppDelegate.getAppContext(), info.getId());
        return readSettingInfoFromFile(new File(folder, "setting.xml").getAbsolutePath());
    }

    /**
     * Whether a skin from the shop may be put on: 0 when it may, 73 when its files are damaged,
     * 3 when it is sold and this device has not paid for it.
     */
    public static int validateLocalSkin(SkinSDInfo info) {
        SkinSettingInfo setting = readSettingInfo(info);
        if (setting == null || setting.noSetting) {
            return 73;
        }
        SkinSDInfo shop = new SkinSDInfo();
        File folder = SkinFolder.getSkinCachesByID(AppDelegate.getAppContext(), info.getId());
        SkinPullParser.getInstance().parseSkinInfo(shop, folder.getAbsolutePath(), "skininfo.txt");
        if (shop.getPrice() > 0 && !SkinPayedStateMgr.getInstance().containsPayedSkin(info.getId())) {
            return 3;
        }
        return 0;
    }

    /**
     * Puts the skin on the widgets: a shop skin is copied from its cache folder to the skin folder,
     * then it becomes the current skin and the widgets reload. 900 when done, 901 when it failed,
     * 902 when memory ran out.
     */
    public static int parseSetting(Context context, String skinId) {
        try {
            if (!isDefaultSkin(skinId)) {
                loadSkin(context, skinId);
            }
            SkinShopPref.getsInstance().setCurrentSkinDir(skinId);
            new MainThreadSkinUpdate().sendReLoadSkinBroadcast(context);
            return 900;
        } catch (OutOfMemoryError e) {
            MJLogger.e(TAG, e);
            return 902;
        } catch (Exception e) {
            MJLogger.e(TAG, e);
            return 901;
        }
    }

    /**
     * A skin's name, author, description, ID and engine version from its setting.xml (elements or
     * attributes Name, Author, Description, Skinid, SkinEngineVersion), read from the cache folder
     * when fromCache, else from the skin folder.
     */
    public static SkinSDInfo loadSkinInformation(String skinId, boolean fromCache) {
        Context context = AppDelegate.getAppContext();
        File folder = fromCache ? SkinFolder.getSkinCachesByID(context, skinId) : SkinFolder.getSkinFolderByID(context, skinId);
        SkinSDInfo info = new SkinSDInfo();
        try (InputStream in = new FileInputStream(new File(folder, "setting.xml"))) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        putInformation(info, parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    putInformation(info, tag, parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
        return info;
    }

    private static void putInformation(SkinSDInfo info, String name, String value) {
        if (value == null || TextUtils.isEmpty(value.trim())) {
            return;
        }
        value = value.trim();
        if ("Name".equalsIgnoreCase(name)) {
            info.setName(value);
        } else if ("Author".equalsIgnoreCase(name)) {
            info.setAuthor(value);
        } else if ("Description".equalsIgnoreCase(name)) {
            info.setDescription(value);
        } else if ("Skinid".equalsIgnoreCase(name)) {
            info.setId(value);
        } else if ("SkinEngineVersion".equalsIgnoreCase(name)) {
            try {
                info.setSkinEnginVersion(Float.parseFloat(value));
            } catch (NumberFormatException e) {
                MJLogger.e(TAG, e);
            }
        }
    }
}

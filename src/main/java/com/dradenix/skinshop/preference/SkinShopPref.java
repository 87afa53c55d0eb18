/*
 * Keeps skin-shop settings in one lazily created shared instance whose typed helpers read and
 * write a single SkinPreference store. Account and session values come straight from other
 * preference and account classes, and nothing of them is kept here. Several setters also copy the
 * value into AWPrefer, AWHotspotConfig or ProcessPrefer, so those stores keep the same value.
 * Widget hotspot names and actions are stored under enum keys built from a widget size plus a
 * hotspot position. Loved flags live only in a static in-memory map and are not persisted.
 */
package com.dradenix.skinshop.preference;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.appwidget.SettingRepeater;
import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.hotspot.AWCustomAction;
import com.dradenix.appwidget.hotspot.AWHotspotConfig;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.common.MJProperty;
import com.dradenix.preferences.AccountPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.IPreferKey;

import java.util.ArrayList;

public class SkinShopPref {
    /**
     * Created on the first getsInstance call and reused after that.
     */
    private static SkinShopPref sInstance = null;

    /**
     * Every typed helper below reads and writes through this one store, which is set once in the
     * constructor.
     */
    private SkinPreference preference;

    private SkinShopPref() {
        initPreference();
    }

    private void initPreference() {
        preference = new SkinPreference();
    }

    private void saveString(IPreferKey key, String value){
        preference.setString(key, value);
    }

    /**
     * The method is synchronized, so two threads calling it at the same time still get one
     * instance.
     */
    public synchronized static SkinShopPref getsInstance() {
        if (sInstance == null) {
            sInstance = new SkinShopPref();
        }
        return sInstance;
    }

    /**
     * ArrayList.add returns true, so the list is always rewritten as JSON. An id that is already
     * present is added again rather than skipped.
     */
    public void addSkinPayId(String skinId) {
        ArrayList<String> skinIds = getSkinPayList();
        boolean isSuccess = skinIds.add(skinId);
        if (isSuccess) {
            Gson gson = new Gson();
            String jsonIds = gson.toJson(skinIds);
            MJLogger.i("SkinShop add id", jsonIds);
            saveString(SkinPreference.KeyConstant.PAY_SKIN_ID, jsonIds);
        }
    }

    /**
     * The empty string is read back by getSkinPayList as an empty list.
     */
    public void clearSkinPayList() {
        saveString(SkinPreference.KeyConstant.PAY_SKIN_ID, "");
    }

    public boolean getAddWidgetClose() {
        return getBoolean(SkinPreference.KeyConstant.WIDGET_NOTADD_CLOSE, false);
    }

    public boolean getClockAnimationEnable() {
        return getBoolean(SkinPreference.KeyConstant.SKIN_CLOCK_AMIATION, true);
    }

    /**
     * The id comes from SettingRepeater, not from the key that setCurrentSkinDir writes. An id
     * containing "org" or "ORG" is uppercased whole, so "org_blue" becomes "ORG_BLUE". A
     * mixed-case "Org" is not matched, and an empty or null id is returned unchanged.
     */
    public String getCurrentSkinDir() {
        String apkID = new SettingRepeater().getSkinID();
        if (!TextUtils.isEmpty(apkID)) {
            if (apkID.contains("org") || apkID.contains("ORG")) {
                apkID = apkID.toUpperCase();
            }
        }
        return apkID;
    }

    public String getFace() {
        return AccountPrefer.getInstance().getFace();
    }

    public int getHasBugSkinNUm() {
        return getInt(SkinPreference.KeyConstant.SKIN_BUY_NUMBER, 0);
    }

    public String getHotAreaCustomLoaderName(EWidgetSize size,
                                             EHotspotPosition position) {
        // Throws IllegalArgumentException when no NAMEKEYS constant matches the size and position,
        // as getNameKey explains.
        return getString(getNameKey(size, position), "默认");
    }

    public String getHotAreaCustomLoaderValue(EWidgetSize size,
                                              EHotspotPosition position) {
        return getString(getValueKey(size, position), "default|default");
    }

    // In-memory "loved" flags, shared by all instances
    private static final SparseBooleanArray cache = new SparseBooleanArray();

    public boolean getIsLoved(int size) {
        return cache.get(size);
    }

    public String getNickName() {
        return AccountPrefer.getInstance().getNick();
    }

    public String getRegCode() {
        return new ProcessPrefer().getUserID();
    }

    public String getSerVersion() {
        return MJProperty.getAppVersion();
    }

    public String getSessionId() {
        return new ProcessPrefer().getSessionId();
    }

    public String getSkinApks() {
        return this.getString(
                SkinPreference.KeyConstant.SKIN_APKS, "");
    }

    public int getSkinCode() {
        return getInt(SkinPreference.KeyConstant.SKIN_VERSION, 0);
    }

    /**
     * An empty or absent stored value gives a new empty ArrayList. Callers get a list they may
     * change, and addSkinPayId and setSkinPayList rely on this.
     */
    public ArrayList<String> getSkinPayList() {
        String jsonIds = getString(SkinPreference.KeyConstant.PAY_SKIN_ID, "");
        MJLogger.i("SkinShop get all", jsonIds);

        ArrayList<String> skinIds = new ArrayList<String>();
        if (!TextUtils.isEmpty(jsonIds)) {
            Gson gson = new Gson();
            skinIds = gson.fromJson(jsonIds, new TypeToken<ArrayList<String>>() {
            }.getType());
        }

        return skinIds;
    }

    public String getSnsID() {
        return AccountProvider.getInstance().getSnsId();
    }

    public String getUserId() {
        return AccountPrefer.getInstance().getUsrId();
    }

    public int getWidgetUseBack() {
        return getInt(
                SkinPreference.KeyConstant.WIDGET_USE_BACK, 0);
    }

    public int getWidgetUseBackOrg() {
        return getInt(
                SkinPreference.KeyConstant.WIDGET_USE_BACK_ORG, 1);
    }

    public boolean isLogin() {
        return AccountProvider.getInstance().isLogin();
    }

    public void saveHotAreaCustomLoaderName(String loaderName,
                                            EWidgetSize size, EHotspotPosition position) {
        saveString(getNameKey(size, position), loaderName);
    }

    public void saveHotAreaCustomLoaderValue(EWidgetSize size,
                                             EHotspotPosition position, AWCustomAction value) {
        // The log tag and message are fixed text.
        MJLogger.i("/////////////////", "被存入的信息" + value.mAction);
        // Only the action string goes into SkinPreference. The full AWCustomAction goes to
        // AWHotspotConfig. getValueKey runs first, so a size and position with no matching key
        // throws before anything is saved.
        saveString(getValueKey(size, position), value.mAction);
        new AWHotspotConfig().saveCustomAction(size, position, value);

        // The 4x1 and 4x2 choices are copied onto the 5x1 and 5x2 sizes for the same position. 4x2
        // BOTTOM_MID has no branch and is not copied.
        if (size == EWidgetSize.ST_4x1) {
            if (position == EHotspotPosition.LEFT) {
                new AWHotspotConfig().saveCustomAction(EWidgetSize.ST_5x1,
                        EHotspotPosition.LEFT, value);
            } else if (position == EHotspotPosition.RIGHT) {
                new AWHotspotConfig().saveCustomAction(EWidgetSize.ST_5x1,
                        EHotspotPosition.RIGHT, value);
            }
        } else if (size == EWidgetSize.ST_4x2) {
            if (position == EHotspotPosition.LEFT) {
                new AWHotspotConfig().saveCustomAction(EWidgetSize.ST_5x2,
                        EHotspotPosition.LEFT, value);
            } else if (position == EHotspotPosition.RIGHT) {
                new AWHotspotConfig().saveCustomAction(EWidgetSize.ST_5x2,
                        EHotspotPosition.RIGHT, value);
            } else if (position == EHotspotPosition.BOTTOM_LEFT) {
                new AWHotspotConfig().saveCustomAction(EWidgetSize.ST_5x2,
                        EHotspotPosition.BOTTOM_LEFT, value);
            } else if (position == EHotspotPosition.BOTTOM_RIGHT) {
                new AWHotspotConfig().saveCustomAction(EWidgetSize.ST_5x2,
                        EHotspotPosition.BOTTOM_RIGHT, value);
            }
        }
    }

    public void setAddWidgetClose(boolean notAdd) {
        saveBoolean(SkinPreference.KeyConstant.WIDGET_NOTADD_CLOSE, notAdd);
    }

    public void setClockAnimationEnable(boolean enable) {
        saveBoolean(SkinPreference.KeyConstant.SKIN_CLOCK_AMIATION, enable);
        // The flag is kept in both stores, but getClockAnimationEnable reads only SkinPreference.
        new AWPrefer(AppDelegate.getAppContext())
                .setClockAnimationEnable(enable);
    }

    public void setCurrentSkinDir(String id) {
        // The id goes to two places: SKIN_CURREANT_SKIN in SkinPreference and SKIN_ID in
        // ProcessPrefer.
        saveString(SkinPreference.KeyConstant.SKIN_CURREANT_SKIN, id);
        new ProcessPrefer().setString(ProcessPrefer.KeyConstant.SKIN_ID, id);
    }

    public void setHasBuySKinNum(int selectedNum) {
        saveInt(SkinPreference.KeyConstant.SKIN_BUY_NUMBER, selectedNum);
    }

    public void setLoved(int size, boolean is) {
        // The flag is kept only in memory and is lost when the process ends.
        cache.put(size, is);
    }

    public void setRegCode(String value) {
        saveString(SkinPreference.KeyConstant.SKIN_REG_CODE, value);
    }

    public void setSkinApks(String apks) {
        saveString(SkinPreference.KeyConstant.SKIN_APKS, apks);
    }

    public void setSkinCode(int value) {
        saveInt(SkinPreference.KeyConstant.SKIN_VERSION, value);
    }

    /**
     * The given ids are added after the stored ones and do not replace them. Duplicates are kept.
     * Pass an empty list to leave the stored value unchanged, and use clearSkinPayList to reset
     * it.
     */
    public void setSkinPayList(ArrayList<String> skinIds) {
        ArrayList<String> allIds = getSkinPayList();
        allIds.addAll(skinIds);

        Gson gson = new Gson();
        String jsonIds = gson.toJson(allIds);
        MJLogger.i("SkinShop add list", jsonIds);
        saveString(SkinPreference.KeyConstant.PAY_SKIN_ID, jsonIds);
    }

    public void setWidgetUseBack(int type) {
        saveInt(SkinPreference.KeyConstant.WIDGET_USE_BACK, type);
        // The value is copied to AWPrefer, but getWidgetUseBack reads only SkinPreference.
        new AWPrefer(AppDelegate.getAppContext()).setWidgetUseBack(type);
    }

    public void setWidgetUseBackOrg(int type) {
        saveInt(SkinPreference.KeyConstant.WIDGET_USE_BACK_ORG, type);
        new AWPrefer(AppDelegate.getAppContext()).setWidgetUseBackOrg(type);
    }

    private String getString(IPreferKey key, String defValue){
        return preference.getString(key, defValue);
    }

    private void saveInt(IPreferKey key, int value){
        preference.setInt(key, value);
    }

    private int getInt(IPreferKey key, int defValue){
        return preference.getInt(key, defValue);
    }

    private void saveBoolean(IPreferKey key, boolean value){
        preference.setBoolean(key, value);
    }

    private boolean getBoolean(IPreferKey key, boolean defValue){
        return preference.getBoolean(key, defValue);
    }

    /**
     * The constant names must match exactly the EWidgetSize name + EHotspotPosition name +
     * "_VALUE" string built by getValueKey. Only the 4x2 and 4x1 combinations exist here.
     */
    public enum VALUEKEYS implements IPreferKey {
        ST_4x2LEFT_VALUE, ST_4x2RIGHT_VALUE, ST_4x2BOTTOM_LEFT_VALUE, ST_4x2BOTTOM_MID_VALUE, ST_4x2BOTTOM_RIGHT_VALUE, ST_4x1LEFT_VALUE, ST_4x1RIGHT_VALUE
    }

    public enum NAMEKEYS implements IPreferKey {
        ST_4x2LEFT_NAME, ST_4x2RIGHT_NAME, ST_4x2BOTTOM_LEFT_NAME, ST_4x2BOTTOM_MID_NAME, ST_4x2BOTTOM_RIGHT_NAME, ST_4x1LEFT_NAME, ST_4x1RIGHT_NAME
    }

    private VALUEKEYS getValueKey(EWidgetSize size,
                                  EHotspotPosition position) {
        // Enum valueOf needs an exact name. For example, ST_4x2 with BOTTOM_LEFT builds
        // "ST_4x2BOTTOM_LEFT_VALUE" and resolves. ST_5x1 with any position has no constant and
        // throws IllegalArgumentException.
        return VALUEKEYS.valueOf(size.name() + position.name() + "_VALUE");
    }

    private NAMEKEYS getNameKey(EWidgetSize size, EHotspotPosition position) {
        // Builds the name the same way as getValueKey, with a "_NAME" suffix, and throws for the
        // same combinations.
        return NAMEKEYS.valueOf(size.name() + position.name() + "_NAME");
    }
}

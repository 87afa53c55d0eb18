package com.dradenix.skinshop.entiy;

import com.dradenix.skinshop.preference.SkinShopPref;

/**
 * The skins this device has paid for, kept in the shop's preferences (its pay list) so that they
 * stay paid across starts. Only a finished payment adds a skin.
 */
public class SkinPayedStateMgr {

    private static SkinPayedStateMgr sInstance;

    private SkinPayedStateMgr() {
    }

    public static synchronized SkinPayedStateMgr getInstance() {
        if (sInstance == null) {
            sInstance = new SkinPayedStateMgr();
        }
        return sInstance;
    }

    public boolean containsPayedSkin(String skinId) {
        return skinId != null && SkinShopPref.getsInstance().getSkinPayList().contains(skinId);
    }

    public void addPayedSkin(String skinId) {
        SkinShopPref.getsInstance().addSkinPayId(skinId);
    }
}

/*
 * Builds an alert's display data in the constructor from three lookups: an icon resource by kind,
 * colors and level by type, and an icon name or path with fallback details by type. All results
 * are left in public fields.
 */
package com.dradenix.base;

public class AlertInfo {
    public int mAlertBg;
    public int mAlertColor;
    public int mAlertLevel;
    public int mAlertMainBg;
    public String mAlertNewIconPath;
    public boolean mAlertNewIconIsLocal;
    public int mAlertNewIconLocalRes;
    public int mAlertResID = -1;

    public AlertInfo(int alertKind, int alertType) {
        mAlertBg = -1;
        mAlertLevel = -1;
        mAlertColor = -1;
        initAlertRes(alertKind);
        initAlertColors(alertType);
        AlertIconDrawable alertIconDrawable = new AlertIconDrawable(alertKind, alertType);
        mAlertNewIconPath = alertIconDrawable.getIconFileName();
        mAlertNewIconIsLocal = alertIconDrawable.isDefault();
        mAlertNewIconLocalRes = alertIconDrawable.getDefaultIconRes();
    }

    private void initAlertColors(int alertType) {
        int[] alertColors = new int[3];
        alertColors[0] = -1;
        alertColors[1] = -1;
        // mAlertBg takes the returned icon drawable. Slot 2 is not preset, so mAlertMainBg stays 0
        // whenever a branch skips it.
        mAlertBg = AlertBGColor.getAlertBg(alertType, alertColors);
        mAlertColor = alertColors[0];
        mAlertLevel = alertColors[1];
        mAlertMainBg = alertColors[2];
    }

    private void initAlertRes(int alertKind) {
        AlertDrawable alertDrawable = new AlertDrawable(alertKind);
        mAlertResID = alertDrawable.getAlertIconRes();
    }
}

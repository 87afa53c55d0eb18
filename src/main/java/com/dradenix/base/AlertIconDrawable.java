/*
 * Resolves an alert type to an icon image name and, when a dynamically loaded icon set is
 * available, to a full .png path inside its directory. getIconFileName does the work and also sets
 * defaultFlag and defaultIconRes as a side effect. isDefault and getDefaultIconRes therefore
 * report the lookup's outcome only after it has run; before that they give true and -1. A mapped
 * type gives a name or path with the flag cleared. Any other type gives null, with the flag set
 * and the bundled fallback drawable id stored.
 */
package com.dradenix.base;

import android.text.TextUtils;

import com.dradenix.dynamic.DynamicLoadManager;
import com.dradenix.dynamic.DynamicLoadType;
import com.dradenix.tool.AppDelegate;

import java.io.File;

class AlertIconDrawable {
    /**
     * Starts true and is cleared by every mapped case in getIconFileName; it is read through
     * isDefault.
     */
    private boolean defaultFlag = true;
    /**
     * Stays -1 unless getIconFileName takes its default branch, which stores the fallback drawable
     * id here.
     */
    private int defaultIconRes = -1;
    /**
     * Fixed at construction, so repeated calls to getIconFileName give the same name and flags.
     */
    private int alertType;

    AlertIconDrawable(int alertKind, int alertType) {
        this.alertType = alertType;
    }

    /**
     * Looks up the image name for alertType, records whether the bundled fallback applies, and
     * prefixes the dynamic icon directory when one is available. For example, type 1 gives
     * "dw_6_4". If ALERT_ICON is ready and the local path is "/icons", the result becomes
     * "/icons/dw_6_4.png". Callers must therefore handle three shapes of result: a bare name, a
     * full file path, or null.
     */
    String getIconFileName() {
        String iconPath;
        int i = alertType;
        switch (i) {
            // Cases run in ascending type order. Types with no case (0, 4, 10, 16, 29, 86,
            // negatives and anything above 99) go to the default branch.
            case 1:
                // Each mapped case clears defaultFlag because the field starts true. A new case
                // that leaves it set would be reported by isDefault as using the fallback even
                // though it returns a name.
                defaultFlag = false;
                iconPath = "dw_6_4";
                break;
            case 2:
                defaultFlag = false;
                iconPath = "dw_19_2";
                break;
            // Types 3 and 5 resolve to one image, so both show the same icon.
            case 3:
            case 5:
                defaultFlag = false;
                iconPath = "dw_14_3";
                break;
            case 6:
                defaultFlag = false;
                iconPath = "dw_11_2";
                break;
            case 7:
                defaultFlag = false;
                iconPath = "dw_12_3";
                break;
            case 8:
                defaultFlag = false;
                iconPath = "dw_16_2";
                break;
            case 9:
                defaultFlag = false;
                iconPath = "dw_19_4";
                break;
            case 11:
                defaultFlag = false;
                iconPath = "dw_18_1";
                break;
            case 12:
                defaultFlag = false;
                iconPath = "dw_7_2";
                break;
            case 13:
                defaultFlag = false;
                iconPath = "dw_18_4";
                break;
            case 14:
                defaultFlag = false;
                iconPath = "dw_18_2";
                break;
            case 15:
                defaultFlag = false;
                iconPath = "dw_3_2";
                break;
            case 17:
                defaultFlag = false;
                iconPath = "dw_1_1";
                break;
            case 18:
                defaultFlag = false;
                iconPath = "dw_16_4";
                break;
            case 19:
                defaultFlag = false;
                iconPath = "dw_8_1";
                break;
            case 20:
                defaultFlag = false;
                iconPath = "dw_6_3";
                break;
            case 21:
                defaultFlag = false;
                iconPath = "dw_5_3";
                break;
            case 22:
                defaultFlag = false;
                iconPath = "dw_10_2";
                break;
            // Same image name as type 93, so replacing that file changes the icon for both types.
            case 23:
                defaultFlag = false;
                iconPath = "dw_9_4";
                break;
            // Shares its image name with type 80.
            case 24:
                defaultFlag = false;
                iconPath = "dw_15_4";
                break;
            case 25:
                defaultFlag = false;
                iconPath = "dw_7_1";
                break;
            case 26:
                defaultFlag = false;
                iconPath = "dw_13_1";
                break;
            case 27:
                defaultFlag = false;
                iconPath = "dw_7_4";
                break;
            case 28:
                defaultFlag = false;
                iconPath = "dw_2_1";
                break;
            case 30:
                defaultFlag = false;
                iconPath = "dw_6_1";
                break;
            // Shares its image name with type 67.
            case 31:
                defaultFlag = false;
                iconPath = "dw_14_1";
                break;
            case 32:
                defaultFlag = false;
                iconPath = "dw_11_4";
                break;
            case 33:
                defaultFlag = false;
                iconPath = "dw_16_3";
                break;
            // Shares its image name with type 64.
            case 34:
                defaultFlag = false;
                iconPath = "dw_15_3";
                break;
            case 35:
                defaultFlag = false;
                iconPath = "dw_11_3";
                break;
            case 36:
                defaultFlag = false;
                iconPath = "dw_3_1";
                break;
            case 37:
                defaultFlag = false;
                iconPath = "dw_12_1";
                break;
            case 38:
                defaultFlag = false;
                iconPath = "dw_2_2";
                break;
            case 39:
                defaultFlag = false;
                iconPath = "dw_8_4";
                break;
            // Shares its image name with type 59, so both types show the same icon.
            case 40:
                defaultFlag = false;
                iconPath = "dw_14_4";
                break;
            case 41:
                defaultFlag = false;
                iconPath = "dw_2_3";
                break;
            // Shares its image name with type 47; the two cases must be edited together to keep
            // them matched.
            case 42:
                defaultFlag = false;
                iconPath = "dw_15_2";
                break;
            case 43:
                defaultFlag = false;
                iconPath = "dw_4_3";
                break;
            case 44:
                defaultFlag = false;
                iconPath = "dw_17_3";
                break;
            // Shares its image name with type 96.
            case 45:
                defaultFlag = false;
                iconPath = "dw_13_4";
                break;
            case 46:
                defaultFlag = false;
                iconPath = "dw_18_3";
                break;
            case 47:
                defaultFlag = false;
                iconPath = "dw_15_2";
                break;
            case 48:
                defaultFlag = false;
                iconPath = "dw_10_1";
                break;
            case 49:
                defaultFlag = false;
                iconPath = "dw_1_5";
                break;
            case 50:
                defaultFlag = false;
                iconPath = "dw_17_1";
                break;
            // Shares its image name with type 62.
            case 51:
                defaultFlag = false;
                iconPath = "dw_15_1";
                break;
            case 52:
                defaultFlag = false;
                iconPath = "dw_12_4";
                break;
            case 53:
                defaultFlag = false;
                iconPath = "dw_11_1";
                break;
            case 54:
                defaultFlag = false;
                iconPath = "dw_1_3";
                break;
            case 55:
                defaultFlag = false;
                iconPath = "dw_6_2";
                break;
            case 56:
                defaultFlag = false;
                iconPath = "dw_4_1";
                break;
            case 57:
                defaultFlag = false;
                iconPath = "dw_19_3";
                break;
            case 58:
                defaultFlag = false;
                iconPath = "dw_17_2";
                break;
            case 59:
                defaultFlag = false;
                iconPath = "dw_14_4";
                break;
            case 60:
                defaultFlag = false;
                iconPath = "dw_10_4";
                break;
            case 61:
                defaultFlag = false;
                iconPath = "dw_17_4";
                break;
            case 62:
                defaultFlag = false;
                iconPath = "dw_15_1";
                break;
            case 63:
                defaultFlag = false;
                iconPath = "dw_9_1";
                break;
            case 64:
                defaultFlag = false;
                iconPath = "dw_15_3";
                break;
            // Shares its image name with type 95.
            case 65:
                defaultFlag = false;
                iconPath = "dw_13_3";
                break;
            // Shares its image name with type 91.
            case 66:
                defaultFlag = false;
                iconPath = "dw_9_2";
                break;
            case 67:
                defaultFlag = false;
                iconPath = "dw_14_1";
                break;
            // Shares its image name with type 85.
            case 68:
                defaultFlag = false;
                iconPath = "dw_14_2";
                break;
            case 69:
                defaultFlag = false;
                iconPath = "dw_12_2";
                break;
            case 70:
                defaultFlag = false;
                iconPath = "dw_16_1";
                break;
            case 71:
                defaultFlag = false;
                iconPath = "dw_5_2";
                break;
            // Shares its image name with type 92.
            case 72:
                defaultFlag = false;
                iconPath = "dw_9_3";
                break;
            case 73:
                defaultFlag = false;
                iconPath = "dw_8_3";
                break;
            case 74:
                defaultFlag = false;
                iconPath = "dw_5_4";
                break;
            case 75:
                defaultFlag = false;
                iconPath = "dw_10_3";
                break;
            case 76:
                defaultFlag = false;
                iconPath = "dw_4_4";
                break;
            // Shares its image name with type 94.
            case 77:
                defaultFlag = false;
                iconPath = "dw_13_2";
                break;
            case 78:
                defaultFlag = false;
                iconPath = "dw_4_2";
                break;
            case 79:
                defaultFlag = false;
                iconPath = "dw_1_4";
                break;
            case 80:
                defaultFlag = false;
                iconPath = "dw_15_4";
                break;
            case 81:
                defaultFlag = false;
                iconPath = "dw_2_4";
                break;
            case 82:
                defaultFlag = false;
                iconPath = "dw_3_4";
                break;
            case 83:
                defaultFlag = false;
                iconPath = "dw_3_3";
                break;
            case 84:
                defaultFlag = false;
                iconPath = "dw_19_1";
                break;
            case 85:
                defaultFlag = false;
                iconPath = "dw_14_2";
                break;
            case 87:
                defaultFlag = false;
                iconPath = "dw_7_3";
                break;
            case 88:
                defaultFlag = false;
                iconPath = "dw_8_2";
                break;
            case 89:
                defaultFlag = false;
                iconPath = "dw_5_1";
                break;
            case 90:
                defaultFlag = false;
                iconPath = "dw_1_2";
                break;
            case 91:
                defaultFlag = false;
                iconPath = "dw_9_2";
                break;
            case 92:
                defaultFlag = false;
                iconPath = "dw_9_3";
                break;
            case 93:
                defaultFlag = false;
                iconPath = "dw_9_4";
                break;
            case 94:
                defaultFlag = false;
                iconPath = "dw_13_2";
                break;
            case 95:
                defaultFlag = false;
                iconPath = "dw_13_3";
                break;
            case 96:
                defaultFlag = false;
                iconPath = "dw_13_4";
                break;
            case 97:
                defaultFlag = false;
                iconPath = "dw_20_2";
                break;
            case 98:
                defaultFlag = false;
                iconPath = "dw_20_3";
                break;
            case 99:
                defaultFlag = false;
                iconPath = "dw_20_4";
                break;
            default:
                // Unknown type: fall back to the bundled default icon resource
                defaultFlag = true;
                // A null name makes the prefix step below skip, so the method returns null for
                // these types. Callers then have to fall back to getDefaultIconRes for the icon.
                iconPath = null;
                defaultIconRes = R.drawable.alertdef_na;
                break;
        }
        // The prefix is applied only when a name was mapped and DynamicLoadManager reports the
        // ALERT_ICON type as ready. Otherwise the bare name is returned unchanged.
        if (!TextUtils.isEmpty(iconPath) && DynamicLoadManager.isTypeReady(DynamicLoadType.ALERT_ICON)) {
            String localFilePath = DynamicLoadManager.getLocalFilePath(AppDelegate.getAppContext(), DynamicLoadType.ALERT_ICON);
            // An empty path or the literal "UNKNOWN" counts as no directory, which leaves the bare
            // name as the result.
            if (!TextUtils.isEmpty(localFilePath) && !"UNKNOWN".equals(localFilePath)) {
                // The ".png" suffix is added only here, so names returned on the other paths carry
                // no extension.
                iconPath = localFilePath + File.separator + iconPath + ".png";
            }
        }
        return iconPath;
    }

    /**
     * Returns the fallback drawable id, or -1 when getIconFileName mapped the type or has not yet
     * been called.
     */
    int getDefaultIconRes() {
        return defaultIconRes;
    }

    /**
     * Returns true when no image name was mapped, and also before getIconFileName has been called.
     */
    boolean isDefault() {
        return defaultFlag;
    }
}

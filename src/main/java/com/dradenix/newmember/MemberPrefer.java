/*
 * A process-wide single instance that keeps two strings in a private preferences file named by
 * PreferenceNameEnum.MEMBER. BasePreferences does the reads and writes, keyed by the KeyConstant
 * enum. Callers reach it only through getInstance, because the constructor is private.
 */
package com.dradenix.newmember;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/** What the member pages keep on the device: the last blocking pictures shown. */
public class MemberPrefer extends BasePreferences {
    private static MemberPrefer instance;

    /**
     * The enum constants act as the stored keys, so renaming one loses the value saved under the
     * old name.
     */
    private enum KeyConstant implements IPreferKey {
        TAB_BLOCKING_URL,
        HOME_BLOCKING_URL
    }

    private MemberPrefer() {
        super(AppDelegate.getAppContext());
    }

    /**
     * It is synchronized so that two threads calling at the same moment cannot each build an
     * instance.
     */
    public static synchronized MemberPrefer getInstance() {
        if (instance == null) {
            instance = new MemberPrefer();
        }
        return instance;
    }

    @Override
    public int getFileMode() {
        return android.content.Context.MODE_PRIVATE;
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.MEMBER.toString();
    }

    public String getTabBlockingUrl() {
        // Passes "" as the default, so an unset key gives an empty string and not null.
        return getString(KeyConstant.TAB_BLOCKING_URL, "");
    }

    public void setTabBlockingUrl(String url) {
        setString(KeyConstant.TAB_BLOCKING_URL, url);
    }

    public String getHomeBlockingUrl() {
        // Like the tab value, an unset key falls back to "".
        return getString(KeyConstant.HOME_BLOCKING_URL, "");
    }

    public void setHomeBlockingUrl(String url) {
        setString(KeyConstant.HOME_BLOCKING_URL, url);
    }
}

package com.dradenix.appwidget.core;

import android.content.Context;

import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * The widgets' settings, shared by all processes: the sizes in use, the last drawn time, the
 * clock animation and the background choices the skin settings mirror here.
 */
public class AWPrefer extends BaseProcessSafePreference {

    public AWPrefer(Context context) {
        super(context, true);
    }

    @Override
    public String getPreferenceName() {
        return "appwidget_prefer";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public enum AWKey implements IPreferKey {
        EWIDGET_SIZE, PRE_TIME, CLOCK_ANIMATION, WIDGET_USE_BACK, WIDGET_USE_BACK_ORG
    }

    public boolean getClockAnimationEnable() {
        return getBoolean(AWKey.CLOCK_ANIMATION, true);
    }

    public void setClockAnimationEnable(boolean enable) {
        setBoolean(AWKey.CLOCK_ANIMATION, enable);
    }

    public int getWidgetUseBack() {
        return getInt(AWKey.WIDGET_USE_BACK, 0);
    }

    public void setWidgetUseBack(int type) {
        setInt(AWKey.WIDGET_USE_BACK, type);
    }

    public int getWidgetUseBackOrg() {
        return getInt(AWKey.WIDGET_USE_BACK_ORG, 0);
    }

    public void setWidgetUseBackOrg(int type) {
        setInt(AWKey.WIDGET_USE_BACK_ORG, type);
    }
}

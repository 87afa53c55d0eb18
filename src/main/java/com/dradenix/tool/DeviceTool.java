/*
 * Reads device, screen, network and system facts and resource values, reaching the application
 * context that AppDelegate supplies through ctx wherever no context or view is passed in. Most
 * look-ups go through small private helpers: metrics for display metrics, systemDimen for
 * framework dimensions, activeNetwork for the current connection, cpuInfo for /proc/cpuinfo fields
 * and systemProperty for system properties read by reflection. Reads of hardware ids, files,
 * network interfaces and properties catch their failures and return "" or 0 instead, so callers
 * test for empty values rather than catching exceptions. No state is kept between calls apart from
 * one constant.
 */
package com.dradenix.tool;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Device facts (screen, density, network, system) and resource look-ups on the application
 * context ({@link AppDelegate}).
 */
public final class DeviceTool {

    /**
     * Binary gigabyte, 1024^3 = 1,073,741,824 bytes, used for the 2 GB threshold in
     * isLowEndDevice.
     */
    private static final long GB = 1024L * 1024L * 1024L;

    private DeviceTool() {
    }

    /**
     * Single source of the context for every look-up here that does not take one as a parameter.
     */
    private static Context ctx() {
        return AppDelegate.getAppContext();
    }

    public static Resources getResources() {
        return ctx().getResources();
    }

    /**
     * Fetched fresh on each call, so values follow the current configuration, such as a rotation.
     */
    private static DisplayMetrics metrics() {
        return getResources().getDisplayMetrics();
    }

    // ---------------------------------------------------------------- units

    public static float getDensity() {
        return metrics().density;
    }

    /** dp to whole pixels, rounded (at least 1 for a positive dp). */
    public static int dp2px(float dp) {
        // applyDimension multiplies dp by density; for example 0.3dp at density 1.5 gives 0.45,
        // which rounds to 0 and is raised to 1 on the next line so a thin positive size never
        // vanishes. Zero and negative dp keep the plain rounded value.
        int rounded = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()));
        return rounded == 0 && dp > 0 ? 1 : rounded;
    }

    public static int dp2px(int dp) {
        // Widens to float so int and float callers share the same rounding and minimum-of-1 rule.
        return dp2px((float) dp);
    }

    public static float px2dp(float px) {
        // Plain division with no rounding, e.g. 90px at density 3 gives 30.0.
        return px / getDensity();
    }

    public static int sp2px(float sp) {
        // COMPLEX_UNIT_SP applies the user's font scale as well as density, unlike dp2px, and no
        // minimum of 1 is enforced.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()));
    }

    /** A dimension resource in pixels. */
    public static float getDeminVal(int dimenId) {
        // Unrounded float pixels; getDimensionPixelSize would round instead.
        return getResources().getDimension(dimenId);
    }

    // ---------------------------------------------------------------- resources

    public static int getColorById(Context context, int colorId) {
        // Takes an explicit context so a themed activity can be used instead of the application
        // context of the overload below.
        return ContextCompat.getColor(context, colorId);
    }

    public static String getStringById(int resId) {
        return getResources().getString(resId);
    }

    public static String getStringById(int resId, Object... formatArgs) {
        // formatArgs fill the string's placeholders, e.g. "%1$d days" with 3 gives "3 days".
        return getResources().getString(resId, formatArgs);
    }

    public static String[] getStringArray(int arrayId) {
        return getResources().getStringArray(arrayId);
    }

    public static int getColorById(int colorId) {
        return ContextCompat.getColor(ctx(), colorId);
    }

    public static Drawable getDrawableByID(int drawableId) {
        return ContextCompat.getDrawable(ctx(), drawableId);
    }

    public static Bitmap getBitmapById(int drawableId) {
        // Decodes anew on each call with no caching, so repeated calls allocate separate bitmaps.
        return BitmapFactory.decodeResource(getResources(), drawableId);
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        // A null view is ignored instead of throwing.
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    // ---------------------------------------------------------------- screen

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** A screen narrower than 360dp. */
    public static boolean isMiniDevice() {
        // Width converted to dp: 1080px at density 3 is 360dp, not mini; 720px at density 2.25 is
        // 320dp, mini. widthPixels is the width in the current orientation, so landscape raises
        // it.
        return getScreenWidth() / getDensity() < 360;
    }

    private static int systemDimen(String name) {
        Resources res = getResources();
        // Looks up the framework's own dimension by name in the "android" package; an id of 0
        // means it is absent and yields 0 here instead of a lookup exception.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The status bar's height from the system's dimension (25dp when it has none). */
    public static int getStatusBarHeight() {
        int height = systemDimen("status_bar_height");
        // Fallback of 25dp, e.g. 50px at density 2.
        return height > 0 ? height : dp2px(25);
    }

    public static int getStatusHeight() {
        return getStatusBarHeight();
    }

    /** The larger of the status bar dimension and the top inset a window reports (a notch). */
    public static int getMaxStatusHeight(WindowInsets insets) {
        int height = getStatusBarHeight();
        if (insets != null) {
            // A window inset can be taller than the dimension, as on screens with a cutout, so the
            // larger wins; a null insets argument leaves the dimension alone.
            height = Math.max(height, insets.getSystemWindowInsetTop());
        }
        return height;
    }

    public static int getNavigationBarHeight() {
        // 0 when the framework defines no such dimension.
        return systemDimen("navigation_bar_height");
    }

    /** Lays the window out under a transparent status bar. */
    public static void setTransparentStatusBar(Window window) {
        if (window == null) {
            return;
        }
        // The translucent flag must be cleared and system bar backgrounds enabled, or the window
        // cannot paint the bar with setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // Existing visibility flags are ORed in so others, such as the light status bar flag,
        // survive; LAYOUT_FULLSCREEN puts content under the bar and LAYOUT_STABLE keeps insets
        // steady as bars show and hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Transparent so the content laid out beneath shows through.
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Colours the status bar. setColor paints it with colorRes; layoutUnder lets the content run
     * under it; darkText turns its icons and text dark.
     */
    public static void setStatusBarColor(Window window, boolean setColor, boolean layoutUnder,
                                         boolean darkText, int colorRes) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        // Starts from the current flags so unrelated ones are kept; only the layout and light
        // status bar flags change.
        int flags = decor.getSystemUiVisibility();
        if (layoutUnder) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            // Only LAYOUT_FULLSCREEN is cleared; a LAYOUT_STABLE set by an earlier call stays.
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (darkText) {
            // LIGHT_STATUS_BAR asks for dark icons and text; it exists from Android M.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        // Without setColor the bar colour is left as it was and colorRes is not read.
        if (setColor) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The colour resolves against the application context, not the window's theme.
            window.setStatusBarColor(getColorById(colorRes));
        }
    }

    /** Whether the status bar shows dark text; defValue where the system can't show it. */
    public static boolean isStatusDarkText(Window window, boolean defValue) {
        // The light status bar flag exists only from Android M, so earlier versions return the
        // caller's default.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return defValue;
        }
        return (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Uses the view's own context; the window token names the window the keyboard is hidden
        // from, and flag 0 hides it however it was shown.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus first, since showSoftInput acts on the focused view; SHOW_IMPLICIT marks the
        // request as not made explicitly by the user.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isGoogleInputMethod(Context context) {
        // Reads the default input method id from secure settings; ROOT lowercasing keeps the match
        // free of locale case rules, and any id containing the word counts.
        String ime = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return ime != null && ime.toLowerCase(Locale.ROOT).contains("google");
    }

    public static boolean isDeviceScreenOn() {
        PowerManager pm = (PowerManager) ctx().getSystemService(Context.POWER_SERVICE);
        // False when the power service is missing.
        return pm != null && pm.isInteractive();
    }

    // ---------------------------------------------------------------- network

    @SuppressLint("MissingPermission")
    private static NetworkInfo activeNetwork() {
        // A missing service or a SecurityException becomes null, which every caller reads as not
        // connected: false, or "NONE" in getNetworkType.
        ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        // Wi-Fi must be the active network and connected; mobile or other active types give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnectWifi() {
        return isWifi();
    }

    /** Whether the Wi-Fi radio is switched on (connected or not). */
    public static boolean isWifiEnable() {
        WifiManager wifi = (WifiManager) ctx().getSystemService(Context.WIFI_SERVICE);
        // Radio state only; isWifi tells whether Wi-Fi carries the connection.
        return wifi != null && wifi.isWifiEnabled();
    }

    /** "WIFI", "2G", "3G", "4G", "5G", "UNKNOWN", or "NONE" when not connected. */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        // Order matters: the subtype only names a radio generation for mobile networks, so
        // disconnected, Wi-Fi and every other non-mobile type are settled before it is read.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "UNKNOWN";
        }
        // Maps the telephony network type to a generation, e.g. HSPAP gives "3G" and LTE "4G";
        // IWLAN counts as 4G and any unlisted type falls to "UNKNOWN".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "UNKNOWN";
        }
    }

    /** The first IPv4 address of an interface that is up, not loopback; "" when none. */
    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in enumeration order, skipping IPv6; a
            // null list from getNetworkInterfaces makes Collections.list throw, which the catch
            // turns into "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // No interfaces readable.
        }
        return "";
    }

    // ---------------------------------------------------------------- identity

    public static String getPackageName() {
        return ctx().getPackageName();
    }

    public static int getAppVersionCode() {
        try {
            PackageInfo info = ctx().getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionCode is the int form of the version; 0 when the package manager does not know
            // the name.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID() {
        // A null id becomes "" so callers can compare and concatenate without checks.
        String id = Settings.Secure.getString(ctx().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The device id. Since Android 10 apps may not read the IMEI, so the Android ID stands for it
     * there (and wherever the phone permission is missing).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        // From Android Q the telephony read is skipped; before it, a missing permission or empty
        // id also falls through, so callers cannot tell which id they got.
        if (!isAtLeastQ()) {
            try {
                TelephonyManager tm = (TelephonyManager) ctx().getSystemService(Context.TELEPHONY_SERVICE);
                String id = tm == null ? null : tm.getDeviceId();
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
            } catch (SecurityException ignored) {
                // No phone permission.
            }
        }
        return getAndroidID();
    }

    /** Every device id known, comma separated. */
    public static String getTotalId(Context context) {
        String imei = getIMEI();
        String androidId = getAndroidID();
        // When getIMEI fell back, both values match and one is given; otherwise "imei,androidId".
        // Neither is null, since both fall back to "".
        return imei.equals(androidId) ? imei : imei + "," + androidId;
    }

    /** The Wi-Fi MAC address from the network interface; "" where the system hides it. */
    public static String getRealMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is read; without one the method returns "".
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                // A null hardware address means none can be read.
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte as two uppercase hex digits joined by colons, e.g. bytes 0x0A and
                    // 0xFF give "0A:FF"; negative bytes print unsigned.
                    sb.append(String.format(Locale.ROOT, "%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
            // Not readable.
        }
        return "";
    }

    public static String getMacAdress() {
        return getRealMac();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getBluetoothMAC() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A SecurityException gives "", as does a device with no adapter.
            return adapter == null ? "" : String.valueOf(adapter.getAddress());
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The memory card's CID register (/sys/block/mmcblk0/device/cid); "" when unreadable. */
    public static String getSDCardID() {
        // Only the first line is read and trimmed; try-with-resources closes the reader on every
        // path.
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/block/mmcblk0/device/cid"))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBaseBound() {
        // Null when the device reports no radio version, returned as "".
        String radio = Build.getRadioVersion();
        return radio == null ? "" : radio;
    }

    private static String cpuInfo(String field) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines look like "key : value"; the key is trimmed and compared ignoring case,
                // and the first match wins, e.g. "Serial : 12ab" gives "12ab".
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(field)) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Exception ignored) {
            // No /proc here.
        }
        return "";
    }

    public static String getCPUSerial() {
        return cpuInfo("Serial");
    }

    public static String getCPUModel() {
        // Tries the Hardware field, then model name, then Build.HARDWARE when both are empty.
        String model = cpuInfo("Hardware");
        if (model.isEmpty()) {
            model = cpuInfo("model name");
        }
        return model.isEmpty() ? Build.HARDWARE : model;
    }

    public static boolean hasX86CPU() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null && abis.length > 0) {
            // SUPPORTED_ABIS is in preference order, so only the primary ABI decides.
            return abis[0].startsWith("x86");
        }
        return false;
    }

    // ---------------------------------------------------------------- system

    public static boolean isSDKHigh4_4() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isSDKHigh6_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    private static String systemProperty(String key) {
        try {
            // SystemProperties is not public API, so it is reached by reflection; any failure,
            // such as a missing class or method, gives "".
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The MIUI version code (ro.miui.ui.version.code), 0 off MIUI. */
    public static int getMIUIVersion() {
        try {
            // An empty or non-numeric value fails parseInt and gives 0, e.g. "" gives 0 and "10"
            // gives 10.
            return Integer.parseInt(systemProperty("ro.miui.ui.version.code").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The EMUI API level (ro.build.hw_emui_api_level), 0 off EMUI. */
    public static int getEMUIVersion() {
        try {
            // Same parsing as getMIUIVersion: a missing property gives 0.
            return Integer.parseInt(systemProperty("ro.build.hw_emui_api_level").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isHuawei() {
        // Either the manufacturer or the brand matching, case ignored, is enough.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isYunOS() {
        // Either a non-empty version property or the VM name containing the literal counts;
        // String.valueOf turns a null VM name into "null" so lowercasing cannot throw.
        return !TextUtils.isEmpty(systemProperty("ro.yunos.version"))
                || String.valueOf(System.getProperty("java.vm.name")).toLowerCase(Locale.ROOT).contains("lemur");
    }

    /** Whether the system offers the "draw over other apps" settings page. */
    public static boolean supportManageOverlaySettings(boolean needSettingsPage) {
        // The overlay permission page exists from Android M; with needSettingsPage false only the
        // version is tested, otherwise an activity must resolve the intent.
        if (!isSDKHigh6_0()) {
            return false;
        }
        if (!needSettingsPage) {
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        return intent.resolveActivity(ctx().getPackageManager()) != null;
    }

    /** WebP images are decoded by every supported Android version. */
    public static boolean isLoadWebp() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /** libgdx's native code is built for ARM and x86, with OpenGL ES 2 or later. */
    public static boolean supportLibGdx() {
        ActivityManager am = (ActivityManager) ctx().getSystemService(Context.ACTIVITY_SERVICE);
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 is 2.0; a
        // missing service gives false.
        return am != null && am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public static boolean hasBarometer() {
        SensorManager sm = (SensorManager) ctx().getSystemService(Context.SENSOR_SERVICE);
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_PRESSURE) != null;
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager am = (ActivityManager) ctx().getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service leaves the fields at zero, so the sizes read 0.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    public static long getRAMTotalMemorySize() {
        return memoryInfo().totalMem;
    }

    public static long getRAMAvailableMemorySize() {
        return memoryInfo().availMem;
    }

    /** A low-RAM device, or one with less than 2 GB of memory. */
    public static boolean isLowEndDevice() {
        ActivityManager am = (ActivityManager) ctx().getSystemService(Context.ACTIVITY_SERVICE);
        // The system's low-RAM flag decides first; then a known total under 2 GB, e.g. 1.5 GB
        // gives true, while a total of 0 gives false.
        if (am != null && am.isLowRamDevice()) {
            return true;
        }
        long total = getRAMTotalMemorySize();
        return total > 0 && total < 2 * GB;
    }

    public static long getTotalRomSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Data partition size in bytes, e.g. 1,000,000 blocks of 4096 bytes is 4,096,000,000; the
        // long getters keep the product from overflowing int.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getTotalRomAvailableSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Counts only the blocks available to the app, which can be fewer than the free ones.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}

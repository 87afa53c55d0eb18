/*
 * Static helpers shared across the app: touch listeners that tint a view while it is pressed, a
 * click throttle, activity lookups through PackageManager, resource access through the application
 * context, and small routines for counts, JSON, storage state, empty strings and time-of-day
 * ranges. No helper calls another Utils method. The only state they share is appContext, captured
 * once at class load, and lastClickTime, which both canClick overloads read and update.
 */
package com.dradenix.tool;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.dradenix.tool.log.MJLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Read once when the class is first initialized, so AppDelegate must already hold its context
     * by then. getColor, getDrawable and getString resolve through it rather than through any
     * caller's context.
     */
    private static Context appContext = AppDelegate.getAppContext();

    /**
     * Replaces any touch listener already on the view, and a view without a background gets no
     * listener at all. While a finger is down, the background is tinted with a translucent black
     * drawn with SRC_ATOP, so transparent areas stay transparent; the tint is removed on release
     * or cancel.
     */
    public static void buttonEffect(View button) {
        final View target = button;
        final Drawable background = button.getBackground();
        if (background == null) {
            return;
        }
        target.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        background.setColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);
                        target.invalidate();
                        MJLogger.i("===", "button ACTION_DOWN ");
                        break;
                    }
                    // There is no break here on purpose. UP fires the click for a view that is not
                    // clickable and then falls into CANCEL, so the tint is cleared in both cases.
                    case MotionEvent.ACTION_UP: {
                        if (!v.isClickable()) {
                            v.performClick();
                        }
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        background.clearColorFilter();
                        MJLogger.i("===", "button ACTION_CANCEL ");
                        target.invalidate();
                        break;
                    }
                }
                // A clickable view's events are not consumed, so its own touch handling still runs
                // and fires the click. Other views' events are consumed so UP and CANCEL arrive.
                return !v.isClickable();
            }
        });
    }

    /**
     * Same press effect as the variant above, but the caller's colour is applied to the image's
     * own drawable instead of the background. Nothing is installed when the ImageView has no
     * drawable.
     */
    public static void buttonEffect(ImageView button, @ColorInt final int color) {
        final Drawable drawable = button.getDrawable();
        if (drawable == null) {
            return;
        }
        final ImageView imageView = button;
        imageView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        imageView.invalidate();
                        MJLogger.i("===", "button ACTION_DOWN ");
                        break;
                    }
                    // Falls through into CANCEL just like the background variant, so the colour
                    // filter is cleared on every release.
                    case MotionEvent.ACTION_UP: {
                        if (!v.isClickable()) {
                            v.performClick();
                        }
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        drawable.clearColorFilter();
                        MJLogger.i("===", "button ACTION_CANCEL ");
                        imageView.invalidate();
                        break;
                    }
                }
                return !v.isClickable();
            }
        });
    }

    /**
     * Shared by both canClick overloads and every caller, so a pass anywhere blocks checks
     * everywhere until the window ends. It starts at 0, so the first call passes.
     */
    private static long lastClickTime;

    /**
     * Passes and records the time only when more than 500 ms separate now from the last pass. A
     * rejected call leaves the timestamp alone, so rapid taps do not extend the block. Example:
     * checks at 1000, 1300 and 1600 ms return true, false, true.
     */
    public static boolean canClick() {
        long time = System.currentTimeMillis();
        if (Math.abs(time - lastClickTime) > 500L) {
            lastClickTime = time;
            return true;
        }
        return false;
    }

    /**
     * Same as canClick() with the window given in milliseconds. A delay of 0 passes any call not
     * made in the same millisecond as the last pass, and a negative delay passes every call.
     */
    public static boolean canClick(long delay) {
        long time = System.currentTimeMillis();
        if (Math.abs(time - lastClickTime) > delay) {
            lastClickTime = time;
            return true;
        }
        return false;
    }

    /**
     * Both suffixes are checked because a name ending in "alpha7" does not end in "alpha". An
     * empty or null package name gives false.
     */
    public static boolean isAlphaVersion() {
        String packageName = DeviceTool.getPackageName();
        return !TextUtils.isEmpty(packageName)
                && (packageName.endsWith("alpha7")
                || packageName.endsWith("alpha"));

    }

    /**
     * Strips the package from each activity name and appends its label in parentheses, unless the
     * label is empty or is one of the two excluded labels. For example,
     * com.example.ui.MainActivity labelled Home becomes MainActivity(Home). Null or unnamed
     * entries are skipped, and a missing package gives an empty list.
     */
    public static List<String> getAllActivityNameListSimple(Context context) {
        String pkgName = context.getPackageName();
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);

            List<ActivityInfo> activityInfos = new ArrayList<ActivityInfo>(Arrays.asList(pkgInfo.activities));
            List<String> stringCollection = new ArrayList<>();
            for (ActivityInfo info : activityInfos) {
                if (info != null && !TextUtils.isEmpty(info.name)) {
                    String name = info.name;
                    String simpleName = info.name.substring(name.lastIndexOf(".") + 1);
                    CharSequence label = info.loadLabel(packageManager);
                    if (!TextUtils.isEmpty(label) && !"心情天气".equals(label) && !"墨迹Alpha版".equals(label)) {
                        simpleName = simpleName + "(" + label + ")";
                    }
                    stringCollection.add(simpleName);
                }
            }
            return stringCollection;
        } catch (PackageManager.NameNotFoundException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Like the simple variant, but keeps fully qualified names and adds no labels.
     */
    public static List<String> getAllActivityNameList(Context context) {
        String pkgName = context.getPackageName();
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);

            List<ActivityInfo> activityInfos = new ArrayList<ActivityInfo>(Arrays.asList(pkgInfo.activities));
            List<String> stringCollection = new ArrayList<>();
            for (ActivityInfo info : activityInfos) {
                if (info != null && !TextUtils.isEmpty(info.name)) {
                    stringCollection.add(info.name);
                }
            }
            return stringCollection;
        } catch (PackageManager.NameNotFoundException e) {
            return Collections.emptyList();
        }
    }

    /**
     * 通过resid获取color
     *
     * @param resId
     * @return
     */
    public static final int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(appContext, resId);
    }

    /**
     * 通过id获取Drawable
     *
     * @param resId
     * @return
     */
    public static final Drawable getDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(appContext, resId);
    }

    public static final String getString(@StringRes int resId) {
        return appContext.getString(resId);
    }

    /**
     * Numbers up to 9999, negatives included, are returned unchanged. Exact multiples of 10000 get
     * the quotient plus the ten_thousand string, so 30000 gives "3" and the suffix. Other numbers
     * are divided by 10000 and rounded half-up to one decimal: 12345 gives 1.2345 and then "1.2",
     * while 99999 gives "10.0".
     */
    public static String getScaleNum(int num) {
        String scaleNum = "";
        if (num <= 9999) {
            scaleNum = String.valueOf(num);
        } else if (num % 10000 == 0) {
            scaleNum = String.valueOf(num / 10000) + DeviceTool.getStringById(R.string.ten_thousand);
        } else {
            BigDecimal bigDecimal = new BigDecimal(num / 10000f);
            float scale = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            scaleNum = String.valueOf(scale) + DeviceTool.getStringById(R.string.ten_thousand);
        }
        return scaleNum;
    }

    /**
    判断是否为json格式的字符串
     **/
    public static boolean isJSONFormat(String params) {
        // A string counts as JSON if it parses as an object or, failing that, as an array. "[1,2]"
        // fails the first parse and passes the second, while a bare number or an empty string
        // fails both.
        try {
            new JSONObject(params);
        } catch (JSONException e) {
            try {
                new JSONArray(params);
            } catch (JSONException e2) {
                return false;
            }
        }
        return true;
    }

    /**
    判断sdcard是否可用
     **/
    public static boolean isMountSdcard() {
        // Only the fully mounted read-write state counts; a read-only mount gives false.
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) ? true : false;
    }

    public static boolean isEmptyWithCheckNull(String content) {
        // The literal text "null", as produced when a null value is turned into a string, also
        // counts as empty.
        if (TextUtils.isEmpty(content) || "null".equals(content)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 在给定时区中，只比较一天内的时刻，判断当前时刻是否位于 {@code timeInMillis} 与 {@code curTime} 的时刻之间
     *
     * @param timeZone     时区
     * @param timeInMillis 区间起点的时间
     * @param curTime      区间终点的时间
     * @return 如果当前时刻在区间内则返回 {@code true}, 否则返回 {@code false}；出现异常时返回 {@code true}.
     */
    public static boolean isDay(TimeZone timeZone, long timeInMillis, long curTime) {
        // Puts all three calendars in the given zone, then gives them the same year and
        // day-of-year so that only their time of day differs. The comparison is strict, so the
        // endpoints count as outside. A range that wraps midnight, such as 18:00 to 06:00, never
        // matches, because no time is both after 18:00 and before 06:00 on one day.
        try {
            Calendar now = Calendar.getInstance(timeZone);
            now.setTimeZone(timeZone);
            Calendar today = Calendar.getInstance();
            today.setTimeZone(timeZone);
            today.setTimeInMillis(timeInMillis);
            Calendar di = Calendar.getInstance();
            di.setTimeZone(timeZone);
            di.setTimeInMillis(curTime);
            now.set(Calendar.DAY_OF_YEAR, 0);
            now.set(Calendar.YEAR, 2016);
            today.set(Calendar.DAY_OF_YEAR, 0);
            today.set(Calendar.YEAR, 2016);
            di.set(Calendar.DAY_OF_YEAR, 0);
            di.set(Calendar.YEAR, 2016);
            if (now.after(today) && now.before(di)) {
                return true;
            }
        } catch (Exception e) {
            MJLogger.e("Detail", e);
            return true;
        }
        return false;
    }

}

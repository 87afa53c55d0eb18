/*
 * Builds a StateListDrawable from one image, given as a resource, bitmap or drawable, by deriving
 * a pressed copy and, for resource and bitmap input, a half-transparent disabled copy. Each public
 * constructor funnels into one of three three-argument constructors. These create separate
 * drawable instances, mutate the ones they will alter, and pass them to configureStates or
 * configureDisabledStates, which apply the pressed effect for the style and register the states in
 * priority order. On KitKat and older, configureDisabledStates may first draw the altered copies
 * into bitmaps.
 */
package com.dradenix.tool.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;

/**
 * 可以带参数构造的StateListDrawable，配合selector或者其他地方使用
 * 支持Drawable资源、Bitmap对象、Drawable对象
 */
public class MJStateDrawable extends StateListDrawable {
    /** 按下时降低透明度 */
    public static final int NORMAL = 0;
    /** 按下时叠加黑色滤镜 */
    public static final int TABLE = 1;

    /**
     * For NORMAL the pressed value is an alpha (0.7 gives 178 of 255); for TABLE it is the
     * strength of a black overlay (0.05 gives 12).
     */
    private static final float DEFAULT_FILTER = 0.7f;
    private static final float DEFAULT_FILTER_TABLE = 0.05f;

    /**
     * Any style other than TABLE lowers the pressed copy's alpha, as NORMAL does. normal and
     * pressed may be the same object, and then the effect shows in both states.
     */
    private void configureStates(@FloatRange(from = 0, to = 1) float pressedValueFloat, int style, @NonNull Drawable normal, @NonNull Drawable pressed) {
        switch (style) {
            case TABLE:
                pressed.setColorFilter(withAlpha(Color.BLACK, alphaToByte(pressedValueFloat)), PorterDuff.Mode.SRC_ATOP);
                break;
            case NORMAL:
                pressed.setAlpha(alphaToByte(pressedValueFloat));
                break;
            default:
                pressed.setAlpha(alphaToByte(pressedValueFloat));
                break;
        }
        addPressedAndNormal(normal, pressed);
    }


    private void configureDisabledStates(@FloatRange(from = 0, to = 1) float pressedValueFloat,
                                         int style, @NonNull Drawable normal, @NonNull Drawable pressed, @NonNull Drawable disabledAlpha) {
        switch (style) {
            case TABLE:
                pressed.setColorFilter(withAlpha(Color.BLACK, alphaToByte(pressedValueFloat)), PorterDuff.Mode.SRC_ATOP);
                break;
            case NORMAL:
                pressed.setAlpha(alphaToByte(pressedValueFloat));
                break;
            default:
                pressed.setAlpha(alphaToByte(pressedValueFloat));
                break;
        }
        // The disabled copy is drawn at alpha 127, that is (int)(0.5*255).
        float disabledAlphaValue = 0.5f;
        disabledAlpha.setAlpha(alphaToByte(disabledAlphaValue));


        // On API 19 and below, the pressed copy is rasterised with its effect baked in.
        // ColorDrawable, and a GradientDrawable without a set size, report an intrinsic size of
        // -1, which Bitmap.createBitmap rejects.
        boolean needRenderPressed =
                isLegacyDevice() && !(pressed instanceof ColorDrawable) && !(pressed instanceof GradientDrawable);

        if (needRenderPressed) {
            pressed = renderToBitmapDrawable(pressed, style, pressedValueFloat);
        }
        boolean needRenderDisabled =
                isLegacyDevice() && !(disabledAlpha instanceof ColorDrawable) && !(pressed instanceof GradientDrawable);
        if (needRenderDisabled) {
            disabledAlpha = renderDisabledBitmap(disabledAlpha);
        }
        addDisabledPressedNormal(normal, pressed, disabledAlpha);
    }

    /**
     * The bitmap takes the drawable's intrinsic size, so the drawable must report positive
     * dimensions. The style effect is set again before drawing so that it lands in the pixels, and
     * the result is wrapped as a BitmapDrawable with the application's resources.
     */
    private Drawable renderToBitmapDrawable(@NonNull Drawable pressed, int style, @FloatRange(from = 0, to = 1) float pressedValueFloat) {
        Bitmap bitmap = Bitmap.createBitmap(
                pressed.getIntrinsicWidth(),
                pressed.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        switch (style) {
            case TABLE:
                pressed.setColorFilter(withAlpha(Color.BLACK, alphaToByte(pressedValueFloat)), PorterDuff.Mode.SRC_ATOP);
                break;
            case NORMAL:
                pressed.setAlpha(alphaToByte(pressedValueFloat));
                break;
            default:
                pressed.setAlpha(alphaToByte(pressedValueFloat));
                break;
        }
        pressed.setBounds(0, 0, pressed.getIntrinsicWidth(), pressed.getIntrinsicHeight());
        pressed.draw(canvas);
        pressed = new BitmapDrawable(AppDelegate.getAppContext().getResources(), bitmap);
        return pressed;
    }

    private Drawable renderDisabledBitmap(@NonNull Drawable disabledAlpha) {
        Bitmap bitmap = Bitmap.createBitmap(
                disabledAlpha.getIntrinsicWidth(),
                disabledAlpha.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float disabledAlphaValue = 0.5f;
        disabledAlpha.setAlpha(alphaToByte(disabledAlphaValue));
        disabledAlpha.setBounds(0, 0, disabledAlpha.getIntrinsicWidth(), disabledAlpha.getIntrinsicHeight());
        disabledAlpha.draw(canvas);
        disabledAlpha = new BitmapDrawable(AppDelegate.getAppContext().getResources(), bitmap);
        return disabledAlpha;
    }

    private static boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
    }

    private void addPressedAndNormal(Drawable normal, Drawable pressed) {
        addState(new int[]{android.R.attr.state_pressed}, pressed);
        addState(new int[]{}, normal);
    }

    /**
     * State sets are matched first to last. Not-enabled (the minus sign negates state_enabled)
     * wins over pressed, so a disabled view never shows the pressed look, and the empty set at the
     * end catches everything else.
     */
    private void addDisabledPressedNormal(Drawable normal, Drawable pressed, Drawable disabled) {
        addState(new int[]{-android.R.attr.state_enabled}, disabled);
        addState(new int[]{android.R.attr.state_pressed}, pressed);
        addState(new int[]{}, normal);
    }

    private int withAlpha(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    private int alphaToByte(@FloatRange(from = 0, to = 1) float floatAlpha) {
        return (int) (floatAlpha * 255);
    }

    public MJStateDrawable(@DrawableRes int normalAndPressed) {
        this(normalAndPressed, getDefaultAlpha(NORMAL), NORMAL);
    }

    public MJStateDrawable(@NonNull Bitmap bitmapNormalAndPressed) {
        this(bitmapNormalAndPressed, getDefaultAlpha(NORMAL), NORMAL);
    }

    public MJStateDrawable(@NonNull Drawable normalAndPressed) {
        this(normalAndPressed, getDefaultAlpha(NORMAL), NORMAL);
    }

    public MJStateDrawable(@DrawableRes int normalAndPressed, int style) {
        this(normalAndPressed, getDefaultAlpha(style), style);
    }

    public MJStateDrawable(@NonNull Bitmap bitmapNormalAndPressed, int style) {
        this(bitmapNormalAndPressed, getDefaultAlpha(style), style);
    }

    public MJStateDrawable(@NonNull Drawable normalAndPressed, int style) {
        this(normalAndPressed, getDefaultAlpha(style), style);
    }

    /**
     * Unknown styles fall back to the NORMAL default of 0.7.
     */
    public static float getDefaultAlpha(int style) {
        float floatAlpha = DEFAULT_FILTER;
        switch (style) {
            case NORMAL:
                floatAlpha = DEFAULT_FILTER;
                break;
            case TABLE:
                floatAlpha = DEFAULT_FILTER_TABLE;
                break;
        }
        return floatAlpha;
    }

    /**
     * Loads three separate instances of the resource. pressed and disabledAlpha are mutated so
     * their alpha or filter does not spread through the shared resource state to normal. If
     * loading throws, the error is logged and the drawable keeps no states.
     */
    public MJStateDrawable(@DrawableRes int resId, @FloatRange(from = 0, to = 1) float pressedValueFloat, int style) {
        this();
        Drawable normal = null;
        Drawable pressed = null;
        Drawable disabledAlpha = null;
        try {
            normal = Utils.getDrawable(resId);
            pressed = Utils.getDrawable(resId);
            disabledAlpha = Utils.getDrawable(resId);
        } catch (Exception e) {
            MJLogger.e("MJStateDrawable", e);
            return;
        }
        pressed.mutate();
        disabledAlpha.mutate();
        configureDisabledStates(pressedValueFloat, style, normal, pressed, disabledAlpha);
    }

    /**
     * The three BitmapDrawables draw the same Bitmap object, so they share pixels, while alpha and
     * filter are set per drawable.
     */
    public MJStateDrawable(@NonNull Bitmap bitmapNormalAndPressed, @FloatRange(from = 0, to = 1) float pressedValueFloat, int style) {
        this();
        Drawable normal = new BitmapDrawable(AppDelegate.getAppContext().getResources(), bitmapNormalAndPressed);
        Drawable pressed = new BitmapDrawable(AppDelegate.getAppContext().getResources(), bitmapNormalAndPressed);
        Drawable disabledAlpha = new BitmapDrawable(AppDelegate.getAppContext().getResources(), bitmapNormalAndPressed);
        pressed.mutate();
        disabledAlpha.mutate();
        configureDisabledStates(pressedValueFloat, style, normal, pressed, disabledAlpha);
    }

    /**
     * Mutates the caller's drawable and, when it exposes a ConstantState, uses a fresh mutated
     * copy for pressed; otherwise the one drawable serves both states. This path adds no disabled
     * state and does no legacy rasterising.
     */
    public MJStateDrawable(@NonNull Drawable normalAndPressed, @FloatRange(from = 0, to = 1) float pressedValueFloat, int style) {
        this();
        normalAndPressed.mutate();
        ConstantState constantStateListPresed = normalAndPressed.getConstantState();
        Drawable pressed;
        if (constantStateListPresed != null) {
            pressed = constantStateListPresed.newDrawable();
            pressed.mutate();
            configureStates(pressedValueFloat, style, normalAndPressed, pressed);
        } else {
            configureStates(pressedValueFloat, style, normalAndPressed, normalAndPressed);
        }
    }

    private MJStateDrawable() {

    }
}

package com.dradenix.newmember;

import android.app.Activity;
import android.content.Context;

import com.dradenix.account.data.AccountUtils;
import com.dradenix.router.MJRouter;

import java.math.BigDecimal;

/** Ways into the member pages. */
public class MemberUtils {
    /** The extra the member order page reads to know where the user came from. */
    public static final String KEY_SOURCE = "source";

    /** The services a member can subscribe to; the ordinal is the "source" of member/sublist. */
    public enum SubType {
        TYPE_SUNSTROKE, TYPE_ALLERGY, TYPE_RED_LEAF, TYPE_SAKURA, TYPE_RAPEFLOWERS, TYPE_STAR_GAZE
    }

    /** Opens the member order page (member/order), telling it the source that sent the user. */
    public static void startMemberOrderActivity(Context context, int source) {
        MJRouter.getInstance().build("member/order").withInt(KEY_SOURCE, source).start(context);
    }

    /** A price in fen as yuan, without trailing zeros: 1800 gives "18", 1850 "18.5", 5 "0.05". */
    public static String priceToDecimalString(int priceInFen) {
        return BigDecimal.valueOf(priceInFen).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    /** 0 not a member, 1 a member, 2 a member whose time has run out (as AccountUtils counts it). */
    public static int getVipStatus() {
        return AccountUtils.getVipStatus();
    }

    /** True when the user was a member and the membership has run out. */
    public static boolean isVipExpiration() {
        return getVipStatus() == 2;
    }

    /** A span in ms as whole days. */
    public static long ms2Day(long ms) {
        return ms / (24L * 60 * 60 * 1000);
    }

    /** The page source as the statistics' source property. */
    public static String convertSource(int source) {
        return String.valueOf(source);
    }

    /** Opens the member order page for a result, with the source that sent the user. */
    public static void startMemberOrderActivityForResult(Activity activity, int source, int requestCode) {
        MJRouter.getInstance().build("member/order").withInt(KEY_SOURCE, source).start(activity, requestCode);
    }

    /** Opens the member home (member/main), telling it the source that sent the user. */
    public static void startMemberHomeActivity(Context context, int source) {
        MJRouter.getInstance().build("member/main").withInt(KEY_SOURCE, source).start(context);
    }

    /**
     * A product's price for its period, e.g. "¥18/3 months": cycle type 1 counts days, 2 months
     * and 3 years.
     */
    public static String buildProductPriceString(int cycleType, int cycleValue, int priceInFen) {
        String unit = cycleType == 1 ? "day" : cycleType == 3 ? "year" : "month";
        return "¥" + priceToDecimalString(priceInFen) + "/" + cycleValue + " " + unit + (cycleValue == 1 ? "" : "s");
    }
}

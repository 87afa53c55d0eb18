package com.dradenix.tool;

import android.text.TextUtils;

/** Text joining. */
public final class TextUtil {

    private TextUtil() {
    }

    /** Joins the pieces, leaving out null or empty ones and one that repeats the piece before. */
    public static CharSequence concat(CharSequence... pieces) {
        StringBuilder sb = new StringBuilder();
        CharSequence last = null;
        for (CharSequence piece : pieces) {
            if (TextUtils.isEmpty(piece) || TextUtils.equals(piece, last)) {
                continue;
            }
            sb.append(piece);
            last = piece;
        }
        return sb;
    }
}

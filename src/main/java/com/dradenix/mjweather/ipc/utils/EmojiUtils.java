package com.dradenix.mjweather.ipc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.dradenix.tool.SnsMgr;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The community's emotion codes ("[smile]") shown as their pictures, and the check for emoji in names. */
public class EmojiUtils {

    private static final Pattern CODE = Pattern.compile("\\[[^]]{2,4}\\]");

    public static SpannableString getEmojiText(Context context, String text) {
        SpannableString result = new SpannableString(text == null ? "" : text);
        Matcher matcher = CODE.matcher(result);
        while (matcher.find()) {
            Bitmap bitmap = SnsMgr.getInstance().getEmotion(matcher.group());
            if (bitmap != null) {
                result.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }

    /** Whether the text holds an emoji: a character outside the basic plane or of the symbol blocks. */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (Character.isSupplementaryCodePoint(cp) || (cp >= 0x2600 && cp <= 0x27BF) || cp == 0xFE0F) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}

package com.dradenix.tool;

import java.util.regex.Pattern;

/** Text checks by regular expression. */
public final class RegexUtil {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern WIDE = Pattern.compile("[\\u2E80-\\uFFEF]");

    private RegexUtil() {
    }

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text.trim()).matches();
    }

    /** The length with each CJK (wide) character counted twice. */
    public static int getCharLength(CharSequence text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += WIDE.matcher(String.valueOf(text.charAt(i))).matches() ? 2 : 1;
        }
        return length;
    }
}

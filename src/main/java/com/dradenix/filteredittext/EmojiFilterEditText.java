package com.dradenix.filteredittext;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that takes no emoji (characters outside the Basic Multilingual Plane, and the
 * symbol blocks emoji use). With filter_86 on, a pasted or typed country code +86 (or 86 followed
 * by an 11-digit mobile number) before a Chinese number is dropped.
 */
public class EmojiFilterEditText extends AppCompatEditText {

    private static final InputFilter EMOJI = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                boolean emoji = Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || c == 0xFE0F || c == 0x200D;
                if (emoji && kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                } else if (!emoji && kept != null) {
                    kept.append(c);
                }
            }
            return kept;
        }
    };

    private final InputFilter countryCode = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (dstart != 0) {
                return null;
            }
            String text = source.subSequence(start, end).toString().replace(" ", "");
            if (text.startsWith("+86")) {
                return text.substring(3);
            }
            if (text.startsWith("86") && text.length() == 13) {
                return text.substring(2);
            }
            return null;
        }
    };

    public EmojiFilterEditText(Context context) {
        this(context, null);
    }

    public EmojiFilterEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        setFilters(new InputFilter[]{EMOJI});
    }

    /** Drops a leading +86 from what is entered. */
    public void filter_86() {
        filter_86(true);
    }

    public void filter_86(boolean on) {
        setFilters(on ? new InputFilter[]{EMOJI, countryCode} : new InputFilter[]{EMOJI});
    }
}

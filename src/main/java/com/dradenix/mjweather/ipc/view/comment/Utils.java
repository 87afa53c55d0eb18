package com.dradenix.mjweather.ipc.view.comment;

import android.widget.EditText;

import com.dradenix.forum.common.ForumUtil;

/** Keyboard helpers of the comment input. */
public class Utils {

    public static void openSoftKeyboard(EditText editText) {
        ForumUtil.openSoftKeyboard(editText);
    }
}

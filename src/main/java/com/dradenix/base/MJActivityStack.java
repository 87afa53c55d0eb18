package com.dradenix.base;

import com.dradenix.dialog.MJDialog;

/**
 * What stays across the app's screens: the reminder dialog on show, so a new one replaces it.
 */
public class MJActivityStack {
    public static MJDialog sReminderDialog;
}

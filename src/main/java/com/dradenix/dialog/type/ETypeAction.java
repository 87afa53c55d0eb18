/*
 * Three kinds of dialog action: positive, negative and close.
 */
package com.dradenix.dialog.type;

public enum ETypeAction {
    POSITIVE, NEGATIVE, CLOSE
}

/*
 * Holds the storage write and read permissions as one array, ready to pass to a permission
 * request.
 */
package com.dradenix.tool.permission.group;

import android.Manifest;

/** Permissions asked for together. */
public final class PermissionGroupCompat {

    public static final String[] STORAGE_GROUP = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private PermissionGroupCompat() {
    }
}

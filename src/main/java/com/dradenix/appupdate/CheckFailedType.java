package com.dradenix.appupdate;

/** Why a downloaded upgrade package was found unusable. */
public enum CheckFailedType {
    /** The file is missing or can't be read. */
    FILE_MISSING,
    /** The file's size differs from the size on offer. */
    SIZE_MISMATCH
}

package com.dradenix.ski

import com.dradenix.tool.AppDelegate
import com.dradenix.tool.FileTool

/** The file the ski page's share picture is written to; each share overwrites it. */
fun graphSharePath(): String =
        FileTool.getFilesDir(AppDelegate.getAppContext(), "share").absolutePath + "/picture_ski.png"

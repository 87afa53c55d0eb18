package com.dradenix.iapi.compress

import android.net.Uri
import com.dradenix.api.IAPI
import java.io.File

/** Compresses a picture into a file; true when it was written. */
interface ICompressAPI : IAPI {
    fun compress(srcPath: Uri, targetPath: File): Boolean
}

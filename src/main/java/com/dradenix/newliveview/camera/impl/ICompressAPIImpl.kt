/*
 * Implements the ICompressAPI contract by handing the source Uri and target File straight to
 * CompressUtils.compress and returning its success flag.
 */
package com.dradenix.newliveview.camera.impl

import android.net.Uri

import com.dradenix.iapi.compress.ICompressAPI
import com.dradenix.newliveview.camera.CompressUtils

import java.io.File

class ICompressAPIImpl : ICompressAPI {
    override fun compress(srcPath: Uri, targetPath: File): Boolean {
        return CompressUtils.compress(srcPath,targetPath)
    }

}

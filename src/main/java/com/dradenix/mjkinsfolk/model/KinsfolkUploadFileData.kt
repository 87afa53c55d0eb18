/*
 * Holds a File together with a path string, both fixed at construction.
 */
package com.dradenix.mjkinsfolk.model

import java.io.File

class KinsfolkUploadFileData(_file: File, _path: String) {
    val file: File = _file
    val path: String = _path
}

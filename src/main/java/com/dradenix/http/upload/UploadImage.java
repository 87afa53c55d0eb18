package com.dradenix.http.upload;

import com.dradenix.requestcore.MJToBaseUpload;
import com.dradenix.requestcore.ProgressListener;

import java.io.File;

/**
 * Uploads a picture as the form's "file" part; the answer is JSON text with the picture's path
 * and full_path.
 */
public class UploadImage extends MJToBaseUpload {

    public UploadImage(File file, String url) {
        this(file, url, null);
    }

    public UploadImage(String path, String url, ProgressListener listener) {
        this(new File(path), url, listener);
    }

    private UploadImage(File file, String url, ProgressListener listener) {
        super(url, listener);
        addFormDataFile("file", file);
    }
}

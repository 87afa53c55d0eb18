package com.dradenix.webview.event;

import com.dradenix.webview.asytask.ImageDetail;

import java.util.ArrayList;

/** Told once by UpLoadPhotosTask when its uploads end: the images' details, or null when none had a file. */
public interface UpLoadListener {
    void upLoadNow(ArrayList<ImageDetail> details);
}

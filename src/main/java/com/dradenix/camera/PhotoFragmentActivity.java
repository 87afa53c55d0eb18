package com.dradenix.camera;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;

/**
 * The photo picker started from a fragment (or an activity with a request code of its own), so
 * the result reaches the fragment's onActivityResult.
 */
public class PhotoFragmentActivity extends PhotoActivity {

    public static void takePhoto(Fragment fragment, String title, GalleryOptions gallery, CropOptions crop, int requestCode) {
        takePhoto(fragment, title, gallery, crop, requestCode, 0);
    }

    /** With request code 0 the picker's own code (123) is used. */
    public static void takePhoto(Fragment fragment, String title, GalleryOptions gallery, CropOptions crop, int requestCode, int type) {
        fragment.startActivityForResult(intent(fragment.requireContext(), PhotoFragmentActivity.class, title, gallery, crop, type, null, null),
                requestCode == 0 ? REQUEST_CODE : requestCode);
    }

    /** The same for a framework fragment (the preference screens). */
    public static void takePhoto(android.app.Fragment fragment, String title, GalleryOptions gallery, CropOptions crop, int requestCode) {
        fragment.startActivityForResult(intent(fragment.getActivity(), PhotoFragmentActivity.class, title, gallery, crop, 0, null, null), requestCode);
    }

    public static void takePhoto(Activity activity, String title, GalleryOptions gallery, CropOptions crop, int requestCode) {
        activity.startActivityForResult(intent(activity, PhotoFragmentActivity.class, title, gallery, crop, 0, null, null), requestCode);
    }
}

/*
 * Shows how much of the photo window is left and carries a photo from picking to upload for the
 * sent correction. The button opens the photo picker for a signed-in account; otherwise it starts
 * sign-in with the activity's REQUEST_CODE_TAKE_PHOTO_LOGIN. The picker answers the activity
 * passed to takePhoto, not this fragment, with REQUEST_CODE_PICK_PHOTO. uploadPhoto then takes the
 * returned images and the correction id as arguments. A successful upload sets the has-photo flag
 * and moves the page to the has-photo step.
 */
package com.dradenix.mjweathercorrect.newcorrect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJFragment;
import com.dradenix.camera.PhotoFragmentActivity;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.camera.model.Image;
import com.dradenix.http.wcr.UploadCorrectPhotoRequest;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.mjweathercorrect.model.WeatherCorrectModel;
import com.dradenix.mjweathercorrect.ui.WeatherNewCorrectActivity;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.ToastTool;

import java.io.File;
import java.util.ArrayList;

/**
 * The step after a correction is sent, for its 15 minutes: the minutes left, and a photo of the
 * sky to go with it. Taking a photo asks a guest to sign in first; a sent photo leads to the
 * has-photo step.
 */
public class NewCorrectTakePhotoFragment extends MJFragment {

    /** The photo picker answers the page with this code. */
    public static final int REQUEST_CODE_PICK_PHOTO = 123;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_correct_take_photo, container, false);
        // Clamped at 0, so an expired window shows 0 rather than a negative count such as -3.
        int remain = Math.max(0, new WeatherCorrectModel(requireContext().getApplicationContext()).getRemainTime());
        ((TextView) root.findViewById(R.id.tv_tips_warn)).setText(
                getString(R.string.take_photo_tips3) + remain + getString(R.string.take_photo_tips4));
        root.findViewById(R.id.take_photo_button).setOnClickListener(v -> {
            // A guest is sent to sign in, and the camera is not opened here afterwards. The login
            // result is delivered to the activity under its own request code.
            if (AccountProvider.getInstance().isLogin()) {
                openCamera();
            } else {
                AccountProvider.getInstance().loginForResultWithSource(requireActivity(),
                        WeatherNewCorrectActivity.REQUEST_CODE_TAKE_PHOTO_LOGIN, 0);
            }
        });
        return root;
    }

    public void openCamera() {
        // Does nothing while the fragment is detached, since the picker needs an activity to start
        // from and to answer.
        if (getActivity() == null) {
            return;
        }
        // Allows a single image and offers the gallery as well as the camera.
        GalleryOptions gallery = new GalleryOptions.Builder().setSingle(true).useGallery(true).create();
        PhotoFragmentActivity.takePhoto(getActivity(), getString(R.string.take_photo_title), gallery, null, REQUEST_CODE_PICK_PHOTO);
    }

    /** Sends the first picked photo for the correction; the page then shows the has-photo step. */
    public void uploadPhoto(ArrayList<?> images, int correctId) {
        // images must be non-empty, or get(0) throws. Only the first entry is used, and a
        // non-Image entry ends the call with nothing sent.
        Object first = images.get(0);
        if (!(first instanceof Image)) {
            return;
        }
        Image image = (Image) first;
        // A cropped copy is used over the original when it exists.
        android.net.Uri uri = image.cropUri != null ? image.cropUri : image.originalUri;
        if (uri == null || uri.getPath() == null) {
            return;
        }
        File photo = new File(uri.getPath());
        // For a file URI the path names the file itself. A content URI's path is not a file path,
        // so its data is copied into one fixed cache file, which each such upload overwrites.
        if ("content".equals(uri.getScheme())) {
            photo = new File(requireContext().getCacheDir(), "correct_upload.jpg");
            if (!FileTool.copyFile(requireContext(), uri, photo)) {
                // A failed copy removes the partial file.
                photo.delete();
            }
        }
        final WeatherNewCorrectActivity activity = (WeatherNewCorrectActivity) requireActivity();
        activity.showLoading(getString(R.string.take_photo_sending));
        new UploadCorrectPhotoRequest(correctId, photo).execute(new MJSimpleCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc result) {
                // Sets again the flag that the pick step cleared when the correction was sent.
                new DefaultPrefer().setHaveFeedBackPhoto(true);
                activity.dismissLoading();
                // The fragment change needs a live activity, because the reply may come after the
                // page has closed.
                if (!activity.isDestroyed()) {
                    activity.replaceHasPhotoFragment(null);
                }
            }

            @Override
            protected void onFailed(int code, @NonNull String desc) {
                activity.dismissLoading();
                ToastTool.showToast(R.string.take_photo_send_failed);
            }
        });
    }
}

/*
 * Shows a picked photo, has the user choose one colour tag and one distance tag, and then hands
 * the upload to TsUploadPhotoPresenter. onCreateView must run before loadImage, because loadImage
 * uses the views it looks up. loadImage must then supply the image before publish is tapped. The
 * presenter reports back through UpLoadCallback. Progress drives the arc overlay, and success
 * records a statistics event, passes the local path and picture id to the hosting activity, and
 * finishes it.
 */
package com.dradenix.thunder.thunderstorm;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dradenix.ArcProcess;
import com.dradenix.base.MJFragment;
import com.dradenix.camera.model.Image;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.thunder.R;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class TsUploadPhotoFragment extends MJFragment implements PhotoTagChooseLayout.onSelectedCallback, UpLoadCallback {
    private View rootView;
    private View tagLayout;
    private ArcProcess arcProcess;
    private View processLayout;
    private PhotoTagChooseLayout tagDistanceLayout;
    private PhotoTagChooseLayout tagColorLayout;
    private TsUploadPhotoPresenter presenter;
    private ImageView photoPreview;
    /**
     * Key 0 holds whether the colour layout has a selection and key 1 the distance layout. A
     * missing key reads as false, so publish stays off until both callbacks have reported true.
     */
    private SparseBooleanArray chosenTags = new SparseBooleanArray(2);
    /**
     * Set by loadImage, and read again on publish and on a successful upload to get the local file
     * path.
     */
    private Image image;
    private TextView publishText;
    /**
     * The title-bar view that was tapped. It is disabled on tap and re-enabled only when the
     * upload reports failure.
     */
    private View publishAction;

    public static TsUploadPhotoFragment newInstance() {
        Bundle args = new Bundle(1);
        TsUploadPhotoFragment fragment = new TsUploadPhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs rootView and photoPreview from onCreateView. The tag chooser is revealed only in
     * Picasso's success callback, so if the image fails to load the tags cannot be chosen. RGB_565
     * stores two bytes per pixel instead of the four of ARGB_8888.
     */
    public void loadImage(Image image) {
        rootView.setVisibility(View.VISIBLE);
        this.image = image;
        String schemeImagePath = ImageUtils.getSchemeImagePath(image.originalUri);
        Picasso.get().load(schemeImagePath).config(Bitmap.Config.RGB_565).placeholder(R.color.white).into(photoPreview, new Callback() {
            @Override
            public void onSuccess() {
                tagLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception e) {
                MJLogger.d("huli", "onError: ");
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment machinery adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_thunder_storm_take_photo, container, false);
        tagColorLayout = (PhotoTagChooseLayout) rootView.findViewById(R.id.tag_choose_color);
        tagDistanceLayout = (PhotoTagChooseLayout) rootView.findViewById(R.id.tag_choose_distance);
        tagLayout = rootView.findViewById(R.id.ts_choose_tag_layout);
        // Both layouts report to the same onSelected, which tells them apart by reference.
        tagColorLayout.setOnSelectedCallback(this);
        tagDistanceLayout.setOnSelectedCallback(this);
        tagColorLayout.setText("白", "黑", "灰");
        tagDistanceLayout.setText("头顶", "较近", "较远");
        tagColorLayout.setClipChildren(false);
        tagDistanceLayout.setClipChildren(false);
        processLayout = rootView.findViewById(R.id.ts_process_layout);
        arcProcess = (ArcProcess) rootView.findViewById(R.id.ts_arcprocess);
        photoPreview = (ImageView) rootView.findViewById(R.id.ts_photo_preview);
        MJTitleBar bar = rootView.findViewById(R.id.ts_thunder_title);
        bar.addAction(new MJTitleBar.ActionText(R.string.publish) {
            @Override
            public void performAction(View view) {
                // The upload and progress overlay start only when both tags are chosen. The tapped
                // view is kept and disabled so repeat taps cannot start a second upload before
                // onUploadFinish.
                if (chosenTags.get(0) && chosenTags.get(1)) {
                    presenter.uploadPhoto(image, tagColorLayout.getChoose(), tagDistanceLayout.getChoose());
                    processLayout.setVisibility(View.VISIBLE);
                }
                publishAction = view;
                publishAction.setEnabled(false);
            }
        }, 0);
        // Index 0 matches the index the publish action was added at; updatePublishState recolours
        // and enables this view.
        publishText = (TextView) bar.getCurrentActionView(0);
        // Created last, with this fragment as its callback, so every presenter result arrives in
        // onProgressUpdate and onUploadFinish.
        presenter = new TsUploadPhotoPresenter(this);
        return rootView;
    }


    @Override
    public void onProgressUpdate(int progress) {
        // The presenter sends 0 to 99 while bytes upload and 100 only after the metadata request
        // succeeds; the value is passed to the arc unchanged.
        arcProcess.setAngle(progress);
    }

    @Override
    public void onSelected(PhotoTagChooseLayout layout, boolean selected, String selectedItem) {
        if (layout == tagColorLayout) {
            chosenTags.put(0, selected);
        } else if (layout == tagDistanceLayout) {
            chosenTags.put(1, selected);
        }
        // Runs on every change, including a deselection, so the publish state always follows the
        // current pair of flags.
        updatePublishState();
    }

    @Override
    public void onUploadFinish(boolean success, String fullPath, long picId) {
        // The overlay is hidden on both outcomes before deciding what to do next.
        processLayout.setVisibility(View.GONE);
        if (success) {
            EventManager.getInstance().notifEvent(EVENT_TAG.THUNDERSTORM_PICTURE_SUBMIT);
            ThunderStormTakePhotoActivity activity = (ThunderStormTakePhotoActivity) getActivity();
            // Activity.isDestroyed exists only from API 17, so older devices check just for null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity != null && !activity.isDestroyed()) {
                    // The activity receives the local path derived from the original URI. The
                    // server path passed into this method is not used here.
                    activity.setUploadSuccess(ImageUtils.getImgPathByUri(image.originalUri), picId);
                    activity.finish();
                }
            } else {
                if (activity != null) {
                    activity.setUploadSuccess(ImageUtils.getImgPathByUri(image.originalUri), picId);
                    activity.finish();
                }
            }

        } else {
            ToastTool.showToast(R.string.new_live_view_publish_failed_retry);
            // Re-enabled so the user can retry with the same image and tags.
            publishAction.setEnabled(true);
        }
    }

    /**
     * When both tags are set, the publish text gets the highlight colour and is enabled; otherwise
     * it gets the muted colour and is disabled. getContext needs the fragment to be attached.
     */
    private void updatePublishState() {
        if (chosenTags.get(0) && chosenTags.get(1)) {
            publishText.setTextColor(ContextCompat.getColor(getContext(), R.color.red_leaves_span_text_color));
            publishText.setEnabled(true);
        } else {
            publishText.setTextColor(ContextCompat.getColor(getContext(), R.color.activity_center_item_type_moji_tran));
            publishText.setEnabled(false);
        }
    }
}

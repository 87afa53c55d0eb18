/*
 * Starts from the LiveViewItem list in the intent, which the grid adapter shows and which is
 * refilled in place when more photos come back tagged. publish guards against a second run and
 * checks that there are photos and a network. It then starts UploadTask, which compresses each
 * photo when a compress API is available, uploads it synchronously and collects the server paths.
 * onUploaded accepts the result only when there is one path per item. It then builds a
 * NewPictureResult for each item in the same order and sends them with the text box's content.
 * uploading is cleared on success or through onPublishFailed, so the user can try again.
 */
package com.dradenix.newliveview.camera.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.camera.model.Image;
import com.dradenix.camera.utils.FileUtils;
import com.dradenix.entity.LiveViewItem;
import com.dradenix.http.snsforum.NewPictureRequest;
import com.dradenix.http.snsforum.entity.NewPictureResult;
import com.dradenix.http.snsforum.entity.UpLoadPictureSuccessResult;
import com.dradenix.http.snsforum.entity.UploadResult;
import com.dradenix.http.upload.UploadImage;
import com.dradenix.iapi.compress.ICompressAPI;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.newliveview.camera.adapter.UploadPhotoAdapter;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Publishes the photos tagged on EditLableActivity ("extra_data"): shows them with a text box in
 * UploadPhotoAdapter's grid, whose add tile picks more photos and tags them on EditLableActivity, and on
 * Publish stores each picture on the upload server, then submits them with their EXIF, place and
 * tags through NewPictureRequest.
 */
public class UploadPhotoActivity extends BaseLiveViewActivity {
    private static final String TAG = "UploadPhotoActivity";
    private static final String UPLOAD_URL = "https://upload.example/snsupload/upload/json/upload";
    /**
     * Request code for EditLableActivity's result; onActivityResult tells it apart from
     * PhotoActivity.REQUEST_CODE.
     */
    private static final int REQUEST_EDIT_LABLE = 124;

    private ArrayList<LiveViewItem> items;
    private EditText contentView;
    private TextView stateView;
    /**
     * True while an upload or submission runs, so further Publish taps are ignored. Success or
     * onPublishFailed clears it.
     */
    private boolean uploading;
    private UploadPhotoAdapter adapter;
    /**
     * Read from EditLableActivity's open-camera extra. A value of 1 opens the picker in camera
     * mode, and the adapter also gets this value.
     */
    private int photoMode;

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_upload_photo);
    }

    @Override
    protected void initView() {
        items = getIntent().getParcelableArrayListExtra("extra_data");
        if (items == null) {
            items = new ArrayList<>();
        }
        MJTitleBar titleBar = findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.upload_photo_title);
        titleBar.addAction(new MJTitleBar.ActionText(R.string.publish) {
            @Override
            public void performAction(View view) {
                publish();
            }
        });
        contentView = findViewById(R.id.et_content);
        stateView = findViewById(R.id.tv_upload_state);
        photoMode = getIntent().getIntExtra(EditLableActivity.EXTRA_DATA_OPEN_CAMERA_TYPE, 0);
        RecyclerView photoList = findViewById(R.id.rv_photos);
        // Four photos per row.
        photoList.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter holds this same items list, so changes made to items show after a notify.
        adapter = new UploadPhotoAdapter(items, new UploadPhotoAdapter.ClickCallback() {
            @Override
            public void openCamera() {
                addPhotos();
            }
        }, photoMode);
        photoList.setAdapter(adapter);
    }

    /** Opens the picker with the photos so far; the ones it adds come after them in its result. */
    private void addPhotos() {
        // The photos already here are passed to the picker as selected Image objects, so its
        // result lists them first and the new ones after them.
        ArrayList<Image> images = new ArrayList<>();
        for (LiveViewItem item : items) {
            Image image = new Image(item.originalUri);
            image.contentUri = item.contentUri;
            // LiveViewItem keeps the camera flag as an int, with 1 meaning the camera, and Image
            // keeps it as a boolean.
            image.isCamera = item.isCamera == 1;
            images.add(image);
        }
        // Multiple selection, limited to 9 photos in total including the ones already here.
        GalleryOptions galleryOptions = new GalleryOptions.Builder().setSingle(false).setLimit(9).create();
        PhotoActivity.takePhoto(this, galleryOptions, null, photoMode == 1 ? PhotoActivity.TYPE_CAMERA : 0, images);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PhotoActivity.REQUEST_CODE) {
            ArrayList<Image> picked = data.getParcelableArrayListExtra(PhotoActivity.RESULT_EXTRA_DATA);
            // A result no longer than the current list holds no new photos.
            if (picked == null || picked.size() <= items.size()) {
                return;
            }
            // The new photos are tagged with the ones already here, which come back first.
            Intent intent = new Intent(this, EditLableActivity.class);
            intent.putParcelableArrayListExtra(EditLableActivity.EXTRA_DATA_LIVEVIEW_ITEM, items);
            // With 3 items here and 5 returned, subList(3, 5) passes only the last two to be
            // tagged. The slice is copied into a new ArrayList because the extra needs an
            // ArrayList.
            intent.putParcelableArrayListExtra(EditLableActivity.EXTRA_DATA_IMAGE, new ArrayList<Image>(picked.subList(items.size(), picked.size())));
            startActivityForResult(intent, REQUEST_EDIT_LABLE);
        } else if (requestCode == REQUEST_EDIT_LABLE) {
            // EditLableActivity returns the whole tagged list, old photos and new.
            ArrayList<LiveViewItem> edited = data.getParcelableArrayListExtra("extra_data");
            if (edited != null) {
                // The adapter shows this same list, so it is refilled, not replaced.
                items.clear();
                items.addAll(edited);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initEvent() {
    }

    private void publish() {
        // Taps are ignored while uploading is set, and also when Utils.canClick returns false.
        if (uploading || !Utils.canClick()) {
            return;
        }
        if (items.isEmpty()) {
            ToastTool.showToast(R.string.select_one_pic);
            return;
        }
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.no_net_work);
            return;
        }
        // Set before the task starts, so taps made during the upload return early.
        uploading = true;
        stateView.setText(R.string.uploading);
        // The task runs on an IO thread and takes its own copy of items.
        new UploadTask(items).execute(ThreadType.IO_THREAD);
    }

    private void onUploaded(List<String> paths) {
        // A photo whose upload fails adds no path, so a shorter list means at least one photo
        // failed and the whole publish fails. For example, 3 items and 2 paths lead to
        // onPublishFailed.
        if (paths == null || paths.size() != items.size()) {
            onPublishFailed();
            return;
        }
        ArrayList<NewPictureResult> pictures = new ArrayList<>();
        // The sizes match and each item adds at most one path, so path i belongs to item i.
        for (int i = 0; i < paths.size(); i++) {
            LiveViewItem item = items.get(i);
            NewPictureResult bean = new NewPictureResult();
            bean.path = paths.get(i);
            bean.device = item.model;
            bean.location = item.lbs;
            bean.latitude = item.latitude;
            bean.longitude = item.longitude;
            bean.orientation = item.orientation;
            bean.take_time = item.time;
            bean.width = item.width;
            bean.height = item.height;
            // picture_folder carries the item's camera flag.
            bean.picture_folder = item.isCamera;
            bean.tag_list = item.labels;
            pictures.add(bean);
        }
        int cityId = MJAreaManager.getLocationAreaRealId();
        // The pictures are sent with the text box's content and with the activity-id and
        // upload-type extras, each 0 when absent.
        new NewPictureRequest(pictures, 0, DeviceTool.getNetworkType(), cityId, 0, 0, 0, "",
                contentView.getText().toString(), getIntent().getLongExtra(EditLableActivity.EXTRA_DATA_ACTIVITY_ID, 0),
                getIntent().getIntExtra(EditLableActivity.EXTRA_DATA_UPLOAD_TYPE, 0))
                .execute(new MJBaseHttpCallback<UpLoadPictureSuccessResult>() {
                    @Override
                    protected void onSuccess(UpLoadPictureSuccessResult result) {
                        // A null result, or one that is not OK, counts as a failure. The server's
                        // description is toasted when present, before the retry toast.
                        if (result == null || !result.OK()) {
                            if (result != null && !TextUtils.isEmpty(result.getDesc())) {
                                ToastTool.showToast(result.getDesc());
                            }
                            onPublishFailed();
                            return;
                        }
                        // On success the code clears uploading, shows the success state and closes
                        // the screen.
                        uploading = false;
                        stateView.setText(R.string.publish_success);
                        ToastTool.showToast(R.string.publish_success);
                        finish();
                    }

                    @Override
                    protected void onFailed(MJException e) {
                        onPublishFailed();
                    }
                });
    }

    /**
     * Clears uploading so Publish works again, and asks for a retry on the state line and in a
     * toast.
     */
    private void onPublishFailed() {
        uploading = false;
        stateView.setText(R.string.new_live_view_publish_failed_retry);
        ToastTool.showToast(R.string.new_live_view_publish_failed_retry);
    }

    private class UploadTask extends MJAsyncTask<Void, Void, List<String>> {
        private final List<LiveViewItem> uploadItems;

        UploadTask(List<LiveViewItem> uploadItems) {
            super(ThreadPriority.NORMAL);
            // A copy, so changes to the activity's list during the upload don't change what is
            // sent.
            this.uploadItems = new ArrayList<>(uploadItems);
        }

        @Override
        protected List<String> doInBackground(Void... voids) {
            List<String> paths = new ArrayList<>();
            for (LiveViewItem item : uploadItems) {
                Uri uri = item.originalUri;
                // The path defaults to the file resolved from the uri, and a successful
                // compression replaces it with the temp file.
                String path = ImageUtils.getImgPathByUri(uri);
                // Each photo gets a timestamped temp file, which finally deletes whether the
                // upload succeeds or not.
                File temp = FileUtils.getTempFile("liveview_photo" + System.currentTimeMillis(), "jpg");
                ICompressAPI compressAPI = APIManager.getLocal(ICompressAPI.class);
                // When no compress API is available or compression fails, the original path is
                // kept.
                if (compressAPI != null && compressAPI.compress(uri, temp)) {
                    path = temp.getPath();
                }
                try {
                    // executeSync blocks this background thread, so the photos upload one after
                    // another in list order.
                    String result = new UploadImage(path, UPLOAD_URL, null).executeSync();
                    // Only a non-empty JSON reply with a non-empty path adds an entry. Any other
                    // reply skips the photo, and the size check in onUploaded then fails the
                    // publish.
                    if (!TextUtils.isEmpty(result) && Utils.isJSONFormat(result)) {
                        UploadResult uploadResult = new GsonBuilder().create().fromJson(result, UploadResult.class);
                        if (uploadResult != null && !TextUtils.isEmpty(uploadResult.path)) {
                            paths.add(uploadResult.path);
                        }
                    }
                } catch (Exception e) {
                    // An exception is logged and the loop goes on with the next photo.
                    MJLogger.e(TAG, e);
                } finally {
                    if (temp != null && temp.exists()) {
                        temp.delete();
                    }
                }
            }
            return paths;
        }

        @Override
        protected void onPostExecute(List<String> paths) {
            // Hands the collected paths to onUploaded, which checks them against items.
            onUploaded(paths);
        }
    }
}

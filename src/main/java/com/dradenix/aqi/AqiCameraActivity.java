/*
 * Lets the user take one photo, then opens a share screen for it and uploads a shrunken copy
 * together with the device's last known location. On create, the activity checks camera permission
 * and launches the photo screen, either at once or after the grant. It also starts an AMAP
 * location request whose callback fills the location fields. When the photo returns, its EXIF
 * orientation decides whether it is first rewritten upright in a background task; after that the
 * share screen opens (on the rotate path only if the rewrite reports success) and
 * compressAndUpload scales, saves, uploads and submits the picture on a background thread. The
 * activity finishes when the share screen's result arrives or when camera permission is denied.
 */
package com.dradenix.aqi;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dradenix.aqi.entity.AqiPreviewInfo;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.Image;
import com.dradenix.http.snsforum.FeedbackPictureRequest;
import com.dradenix.http.snsforum.entity.NewPictureResult;
import com.dradenix.http.snsforum.entity.UpLoadPictureSuccessResult;
import com.dradenix.http.snsforum.entity.UploadResult;
import com.dradenix.http.upload.UploadImage;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.tool.toast.PatchedToast;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AqiCameraActivity extends MJActivity implements MJLocationListener {
    private static final String TAG = "AqiCameraActivity";
    /**
     * Request code for the camera permission request, checked in both permission callbacks.
     */
    private static final int REQUEST_CODE_CAMERA_PERMISSIONS = 2000;
    /**
     * These location fields are set only by onLocateSuccess, and submitPicture reads whatever they
     * hold when the upload finishes; without a successful fix it sends 0.0 coordinates and null
     * names.
     */
    private double latitude;
    private String province;
    private String city;
    private String district;
    private String street;
    private double longitude;
    private String address;
    /**
     * Created anew on each cameraTask call.
     */
    private MJLocationManager locationManager;
    /**
     * One fixed output path: every compression overwrites the same file before uploading it.
     */
    private static final String COMPRESSED_FILE_PATH = FilePathUtil
            .getFilePathByName("aqi_afd.jpg");

    /**
     * Starts this screen with the preview info stored under PREVIEW_INFO, which openShareActivity
     * later forwards; the bottom-in animation pairs with the bottom-out animation in finish.
     */
    public static void gotoAqiCameraActivity(Activity context, AqiPreviewInfo imageInfo) {
        Intent intent = new Intent(context, AqiCameraActivity.class);
        intent.putExtra("PREVIEW_INFO", imageInfo);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.anim_empty_instead);
    }

    /**
     * Maps the EXIF orientation tag of the image behind uri to a clockwise angle: 90, 180 or 270
     * for the three pure rotations. Normal, mirrored or transposed tags give 0, as do a missing
     * tag, a null stream or any read error.
     */
    public static int readPictureDegree(Uri uri, Context ctx) {
        int degree = 0;
        try (InputStream is = ctx.getContentResolver().openInputStream(uri)) {
            if (is == null) {
                return 0;
            }
            ExifInterface exifInterface = new ExifInterface(is);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            MJLogger.e(TAG, e);
        }
        return degree;
    }

    /**
     * Returns a new bitmap turned 90 degrees clockwise, so width and height swap: a 400x300 input
     * gives 300x400. The filter flag smooths the resampling.
     */
    public static Bitmap toturn(Bitmap img) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        int width = img.getWidth();
        int height = img.getHeight();
        return Bitmap.createBitmap(img, 0, 0, width, height, matrix, true);
    }

    /**
     * If camera permission is already held, the photo screen opens at once and the click event is
     * logged; otherwise onPermissionsGranted repeats those two steps after the grant. Location
     * starts in both cases, so a fix can arrive while the user is shooting.
     */
    public void cameraTask() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            PhotoActivity.takePhoto(AqiCameraActivity.this, 1);
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_CAMERA_CLICK, "1");
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.camera_permission_content),
                    REQUEST_CODE_CAMERA_PERMISSIONS,
                    Manifest.permission.CAMERA);
        }
        locationManager = new MJLocationManager();
        locationManager.startLocation(getApplicationContext(), MJLocationSource.AMAP_LOCATION, this);
    }

    @Override
    public void finish() {
        super.finish();
        // Bottom-out exit animation matching the entry animation set in gotoAqiCameraActivity.
        overridePendingTransition(R.anim.anim_empty_instead, R.anim.activity_close_bottom_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen images arrive as a parcelable list under result_extra_data, and only the
        // first one is used.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                List<Image> photos = data.getParcelableArrayListExtra("result_extra_data");
                // With no image, or on cancel, the screen is left through onBackPressed.
                if (photos == null || photos.isEmpty()) {
                    onBackPressed();
                    return;
                }
                Uri uri = photos.get(0).originalUri;
                // A rotated photo is rewritten upright first; on that path rotateImage itself
                // opens the share screen and starts the upload.
                if (readPictureDegree(uri, this) != 0) {
                    rotateImage(uri, this);
                } else {
                    openShareActivity(uri);
                    compressAndUpload(uri, getContentResolver());
                }
            } else if (resultCode == RESULT_CANCELED) {
                onBackPressed();
            }
        }
        // 101 is the code openShareActivity passes to the share screen, so its result also closes
        // this screen.
        if (requestCode == 101){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraTask();
    }

    @Override
    public void onLocateSuccess(MJLocation mjLocation) {
        latitude = mjLocation.getLatitude();
        longitude = mjLocation.getLongitude();
        province = mjLocation.getProvince();
        city = mjLocation.getCity();
        district = mjLocation.getDistrict();
        street = mjLocation.getStreet();
        address = mjLocation.getAddress();
    }

    /**
     * Location errors change nothing, so the fields keep their last values or their defaults.
     */
    @Override
    public void onLocateError(MJLocation mjLocation) {

    }

    @Override
    public void onOtherDataReady(MJLocation mjLocation) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        MJLogger.d(TAG, "cameraTask: onPermissionsDenied Per");
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSIONS) {
            PatchedToast.makeText(AqiCameraActivity.this, R.string.tip_permission_camera, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSIONS) {
            PhotoActivity.takePhoto(AqiCameraActivity.this, 1);
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_CAMERA_CLICK, "1");
        }
    }

    /**
     * Runs entirely on a background thread, so the synchronous load and upload calls below do not
     * block the UI.
     */
    private void compressAndUpload(Uri uri, ContentResolver resolver) {
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.BACKGROUND) {
            @Override
            public void run() {
                byte[] compressBitmap;
                File targetFile;
                int target_width = 0;
                int target_height = 0;
                // The first decode reads only the bounds, learning the original size without
                // allocating pixels.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream inputStream = resolver.openInputStream(uri)) {
                    BitmapFactory.decodeStream(inputStream, new Rect(), options);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int origin_width = options.outWidth;
                int origin_height = options.outHeight;
                // Divides both sides by the smaller of the two side/480 ratios once either side
                // exceeds 480: 4000x3000 gives ratios 6.25 and about 8.33, so ratio 6.25 and
                // target 640x480. If only one side exceeds 480, the ratio is below 1 and the image
                // grows: 300x1000 gives ratio 0.625 and target 480x1600. Images within 480x480
                // keep their own size.
                float ratio = 1;
                if (origin_height > 480 || origin_width > 480) {
                    float ratio1 = origin_height / 480f;
                    float ratio2 = origin_width / 480f;
                    ratio = ratio1 < ratio2 ? ratio1 : ratio2;
                }
                MJLogger.d(TAG, "uploadImg origin: " + origin_width + "  " + origin_height + "  " + uri);
                target_width = (int) (origin_width / ratio);
                target_height = (int) (origin_height / ratio);
                MJLogger.d(TAG, "uploadImg target: " + target_width + "  " + target_height + "  " + ratio);
                try {
                    // Picasso loads synchronously at the target size and skips the memory cache.
                    // BitmapTool.compressBitmap then encodes the bitmap with the argument 300, and
                    // the bytes go to the fixed file. Any failure in these steps ends the task
                    // without uploading.
                    compressBitmap = BitmapTool.compressBitmap(Picasso.get().load(uri).resize(target_width, target_height).memoryPolicy(MemoryPolicy.NO_CACHE).get(), 300L);
                    targetFile = new File(COMPRESSED_FILE_PATH);
                    try (FileOutputStream out = new FileOutputStream(targetFile)) {
                        out.write(compressBitmap);
                    }
                } catch (Exception e) {
                    MJLogger.e(TAG, e.getMessage());
                    return;
                }
                if (!targetFile.exists()) {
                    return;
                }
                // Synchronous upload of the saved file; an empty response stops here.
                UploadImage uploadImage = new UploadImage(targetFile, "https://snsup.example/snsupload/upload/json/upload");
                String result = uploadImage.executeSync();
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    Gson gson = new GsonBuilder().create();
                    // The response JSON must carry a non-empty path. That server path and the
                    // computed target size are passed to submitPicture.
                    UploadResult uploadResult = gson.fromJson(result, UploadResult.class);
                    if (uploadResult == null || TextUtils.isEmpty(uploadResult.path)) {
                        return;
                    }
                    String path = uploadResult.path;
                    submitPicture(path, target_width, target_height);
                } catch (Exception e) {
                    MJLogger.e(TAG, e.getMessage());
                }
            }
        }, ThreadType.NORMAL_THREAD);
    }

    /**
     * Sends a record for one picture, built from the uploaded path, the size and the stored
     * location. The located area id is used both as the record's city_id and as a request
     * argument.
     */
    private void submitPicture(String path, int width, int height) {
        ArrayList<NewPictureResult> newPictureResults = new ArrayList<>();
        int locateAreaId = MJAreaManager.getLocationAreaRealId();
        NewPictureResult newPictureResult = new NewPictureResult();
        newPictureResult.longitude = longitude;
        newPictureResult.latitude = latitude;
        newPictureResult.device = Build.DEVICE;
        newPictureResult.path = path;
        newPictureResult.city_id = locateAreaId;
        newPictureResult.type = "1";
        //省
        newPictureResult.province = province;
        //市
        newPictureResult.city = city;
        //区
        newPictureResult.district = district;
        //街道
        newPictureResult.street = street;
        newPictureResult.location = address;
        newPictureResult.width = width;
        newPictureResult.height = height;
        // take_time is the submit time, not the moment the photo was taken.
        newPictureResult.take_time = System.currentTimeMillis();
        newPictureResult.picture_folder = 1;
        newPictureResults.add(newPictureResult);

        // The callback does nothing on success or failure, so the outcome is not shown to the
        // user.
        new FeedbackPictureRequest(newPictureResults, locateAreaId, 0, latitude, longitude, city, null, 0, 0)
                .execute(new MJBaseHttpCallback<UpLoadPictureSuccessResult>() {
                    @Override
                    protected void onSuccess(UpLoadPictureSuccessResult useHelpResult) {

                    }

                    @Override
                    protected void onFailed(MJException e) {

                    }
                });
    }

    /**
     * @param uri     图片路径
     */
    private void rotateImage(final Uri uri, final Context context) {
        // doInBackground rewrites the image. onPostExecute then opens the share screen only on
        // success and starts compressAndUpload either way, so after a working rewrite the upload
        // reads the upright content.
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (aBoolean) {
                    MJLogger.i(TAG, "旋转图片成功");
                    openShareActivity(uri);
                } else {
                    MJLogger.i(TAG, "旋转图片失败");
                }
                compressAndUpload(uri, getContentResolver());
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                Bitmap bitmap;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoded with inSampleSize 3, so the rewritten image has lower resolution than
                // the original.
                options.inSampleSize = 3;
                try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                    if (inputStream == null) {
                        return false;
                    }
                    Bitmap src = BitmapFactory.decodeStream(inputStream, new Rect(), options);
                    if (src != null) {
                        bitmap = src;
                        // Quarter turns come from the EXIF angle: 270 degrees gives three
                        // 90-degree turns.
                        int turns = readPictureDegree(uri, context) / 90;
                        for (int i = 0; i < turns; i++) {
                            bitmap = toturn(bitmap);
                        }
                    } else {
                        bitmap = null;
                    }
                    // The upright bitmap is written back over the original content as JPEG at
                    // quality 100; after a failed decode nothing is written.
                    try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {
                        if (bitmap != null && outputStream != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        }
                    } catch (IOException e) {
                        MJLogger.e(TAG, e);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Returns true even when decoding or writing failed; only a null input stream
                // yields false.
                return true;
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    /**
     * Opens the share screen with 101 and the preview info this screen was started with; any
     * exception is only logged.
     */
    private void openShareActivity(Uri uri) {
        try {
            AqiCameraSharePresenter.gotoAqiCameraShareActivity(AqiCameraActivity.this, 101, uri, (AqiPreviewInfo) getIntent().getSerializableExtra("PREVIEW_INFO"));
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }
}

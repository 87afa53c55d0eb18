/*
 * Reads metadata for a list of picked images and then uploads them one after another, all inside
 * doInBackground. Each image with an original URI becomes an ImageDetail filled with EXIF date,
 * model, orientation, pixel size and GPS position, with reverse geocoding, or the last stored
 * location for camera shots. uploadFrom and uploadNext then recurse over the list: each image is
 * downsampled, recompressed as JPEG into the one shared compressPath file and posted synchronously
 * to an endpoint chosen by uploadType, and the returned URL is stored on its detail. The listener
 * receives the details list when the chain ends or on the first upload exception, and receives
 * null when no image qualified. Since every image reuses the same file, uploads must stay
 * sequential.
 */
package com.dradenix.webview.asytask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.dradenix.camera.model.Image;
import com.dradenix.http.upload.UploadImage;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.geo.MJReGeoCodeQuery;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.webview.event.UpLoadListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadPhotosTask extends MJAsyncTask<Object, Long, Object> {
    private final ArrayList<Image> images;
    /**
     * One scratch file, overwritten for every image before it is uploaded.
     */
    public String compressPath = Environment.getExternalStorageDirectory() + "/weatherapp/_afd.jpg";
    private UpLoadListener listener;

    /**
     * JPEG quality handed to Bitmap.compress, expected in 0 to 100.
     */
    private int quality;
    /**
     * Filled by doInBackground and passed to the listener; uploadFrom is called on this same list,
     * so respUrl values land on these objects.
     */
    private final ArrayList<ImageDetail> details = new ArrayList<ImageDetail>();
    final private String uploadType;
    private final MJLocationManager locationManager;

    public UpLoadPhotosTask(ThreadPriority priority,
                            int quality,
                            UpLoadListener listener,
                            String uploadType,
                            ArrayList<Image> images) {
        super(priority);
        this.images = images;
        this.quality = quality;
        this.listener = listener;
        this.uploadType = uploadType;
        locationManager = new MJLocationManager();

    }

    private void uploadFrom(final ArrayList<ImageDetail> dataInfos, int hasUpload) {
        File compressFile = new File(compressPath);
        int total = dataInfos.size();
        // hasUpload must be a valid index because the get comes before the bounds check;
        // doInBackground and uploadNext keep it below size.
        final ImageDetail current = dataInfos.get(hasUpload);
        if (hasUpload < total) {
            Bitmap bitmap = decodeSampledBitmap(current.path);
            // An image that cannot be decoded is skipped, so whatever is already at
            // compressPath is not uploaded for it.
            if (bitmap == null) {
                uploadNext(dataInfos, hasUpload + 1);
                return;
            }
            saveBitmap(bitmap);
        }

        // Type "1" uses the first endpoint, whose JSON response is reduced to its "path" field;
        // any other type uses the second, whose raw response body is taken as the URL.
        final String uploadUrl = "1".equals(uploadType) ? "https://snsup.weatherapp.example/snsupload/upload/json/upload" : "https://ugcup.api.weatherapp.example/share/Upload";
        MJBaseRequest<String, String> request = new UploadImage(compressFile, uploadUrl);
        try {
            // Blocks the worker thread, and each uploaded image adds nested uploadFrom and
            // uploadNext frames, so stack depth grows with the image count.
            String respUrl = request.executeSync();
            if ("1".equals(uploadType)) {
                respUrl = parseUploadResponse(respUrl);
            }
            // An empty result leaves respUrl unset on that detail, and the chain still moves on.
            if (!TextUtils.isEmpty(respUrl)) {
                MJLogger.d("PhotoTaskUrl", respUrl);
                current.respUrl = respUrl;
            }
            // upload next photo
            uploadNext(dataInfos, hasUpload + 1);

        } catch (Exception e) {
            // An exception ends the chain: later images are not uploaded and the listener gets
            // details with respUrl set only for earlier successes.
            MJLogger.e("UpLoadPhotosTask", e);
            listener.upLoadNow(details);
        }
    }

    private void uploadNext(ArrayList<ImageDetail> dataInfos, int next) {
        if (next >= dataInfos.size()) {
            // finish
            listener.upLoadNow(details);
        } else {
            uploadFrom(dataInfos, next);
        }
    }

    /**
     * Reads the bounds first, then decodes with an integer scale from the long side over the
     * matching screen side; for example a 4000x3000 image on a 1080-wide screen gives 4000/1080 =
     * 3.7, so inSampleSize 3.
     */
    private Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;
        int screenheigth = DeviceTool.getScreenHeight();
        int screenWidth = DeviceTool.getScreenWidth();
        int scale = 1;
        // Square images and images within the screen size match neither branch and keep scale 1.
        if (imgWidth > imgHeight && imgWidth > screenWidth) {
            scale = (int) (options.outWidth / (float) screenWidth);
        } else if (imgWidth < imgHeight && imgHeight > screenheigth) {
            scale = (int) (options.outHeight / (float) screenheigth);
        }
        options.inSampleSize = scale > 0 ? scale : 1;

        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        for (int index = 0; index < images.size(); index++) {
            Image src = images.get(index);
            if (src.originalUri != null) {
                ImageDetail detail = toImageDetail(src);
                details.add(detail);
                // exif info
                readExifInfo(detail);
            }
        }
        if (details.isEmpty()) {
            // The listener gets null here, not an empty list.
            listener.upLoadNow(null);
            return null;
        }
        uploadFrom(details, 0);

        return null;
    }

    public void saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        // The old file is deleted first; write errors are only logged and uploadFrom still uploads
        // whatever file is then at compressPath.
        File compressFile = new File(this.compressPath);
        if (compressFile.exists()) {
            compressFile.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(compressFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            MJLogger.e("UpLoadPhotosTask", e);
        } catch (IOException e) {
            MJLogger.e("UpLoadPhotosTask", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    MJLogger.e("UpLoadPhotosTask", e);
                }
            }
        }
    }

    /**
     * Reads the "path" field of the upload response.
     *
     * @param message json message
     * @return the value of "path", or null if the message is empty
     */
    private String parseUploadResponse(String message) {
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(message);
            // optString returns an empty string when "path" is absent, which uploadFrom then
            // treats like no URL.
            result = jsonObject.optString("path");
        } catch (JSONException e) {
            // Malformed JSON yields null.
            MJLogger.e("UploadImgTask", "json error");
        }
        return result;
    }

    private ImageDetail toImageDetail(Image src) {
        ImageDetail detail = new ImageDetail();

        detail.path = src.originalUri.getPath();
        // A value of 1 marks camera shots, which alone get fallbacks for time, device model and
        // location in readExifInfo.
        detail.picture_folder = src.isCamera ? 1 : 0;
        detail.exifFrom = src.exifFrom;
        return detail;
    }

    /**
     * Converts an EXIF "deg/x,min/x,sec/x" coordinate to decimal degrees;
     * W and S references or a leading '-' give a negative value.
     */
    private double parseGpsCoordinate(String gps, String direction) {
        // Example: "40/1,30/1,36/1" with "N" gives 40 + 30/60 + 36/3600 = 40.51, and with "W"
        // gives -40.51. Fewer than three comma parts throws, which the catch in readExifInfo
        // absorbs.
        if (TextUtils.isEmpty(gps)) {
            return 0;
        }
        if (!gps.contains(",") || !gps.contains("/")) {
            return 0;
        }
        if (gps.length() <= 1) {
            return 0;
        }
        boolean southOrWest = !TextUtils.isEmpty(direction) && ("W".equals(direction) || "S".equals(direction));
        boolean negative = false;
        if ('-' == gps.charAt(0)) {
            gps = gps.substring(1, gps.length());
            negative = true;
        }
        final String[] split = gps.split(",");
        String[] del = split[0].split("/");
        double degree = Double.parseDouble(del[0]) / Double.parseDouble(del[1]);
        del = split[1].split("/");
        double minute = Double.parseDouble(del[0]) / (Double.parseDouble(del[1]) * 60.0);
        del = split[2].split("/");
        double sec = Double.parseDouble(del[0]) / (Double.parseDouble(del[1]) * 3600.0);
        if (negative || southOrWest) {
            return -(degree + minute + sec);
        }
        return degree + minute + sec;
    }

    private void readExifInfo(ImageDetail detail) {
        String path;
        // Gallery images with exifFrom take EXIF from that path, while pixel size below is still
        // read from detail.path.
        if (detail.picture_folder != 1 && !TextUtils.isEmpty(detail.exifFrom)) {
            path = detail.exifFrom;
        } else {
            path = detail.path;
        }
        try {
            ExifInterface exif;
            String date;
            BitmapFactory.Options options;
            exif = new ExifInterface(path);
            // On API 24 and above the original capture time is preferred, with the plain date tag
            // as fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                date = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                if (TextUtils.isEmpty(date)) {
                    date = exif.getAttribute(ExifInterface.TAG_DATETIME);
                }
            } else {
                date = exif.getAttribute(ExifInterface.TAG_DATETIME);
            }

            if (!TextUtils.isEmpty(date)) {
                // The date is parsed in the device's default time zone. An unparseable date
                // is logged and leaves take_time unset; later fields are still read.
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy:M:d HH:mm:ss", Locale.getDefault());
                try {
                    detail.take_time = sdf.parse(date).getTime();
                } catch (ParseException e) {
                    MJLogger.e("UpLoadPhotosTask", e);
                }
            }
            // Camera shots without a parseable EXIF date get the current time.
            if (detail.picture_folder == 1 && detail.take_time == 0) {
                detail.take_time = System.currentTimeMillis();
            }
            detail.device = exif.getAttribute(ExifInterface.TAG_MODEL);
            if (detail.picture_folder == 1 && TextUtils.isEmpty(detail.device)) {
                detail.device = android.os.Build.MODEL;
            }

            detail.orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds-only decode, so width and height are read without loading pixels; an
            // unreadable file leaves -1 in both.
            BitmapFactory.decodeFile(detail.path, options);
            detail.width = options.outWidth;
            detail.height = options.outHeight;

            final String $long = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            final String $lati = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            final String $longDir = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            final String $latiDir = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);

            final double parseLong = parseGpsCoordinate($long, $longDir);
            final double parseLati = parseGpsCoordinate($lati, $latiDir);
            // A result of exactly 0 for both axes counts as no GPS data; camera shots then take
            // the last stored AMAP location, other images keep no location, and geocoding is
            // skipped.
            if (parseLong == 0 && parseLati == 0) {
                if (detail.picture_folder == 1) {
                    MJLocation last = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(),
                            MJLocationSource.AMAP_LOCATION);
                    detail.location = last.getAddress();
                    detail.latitude = last.getLatitude();
                    detail.longitude = last.getLongitude();
                }
                return;
            }
            detail.longitude = parseLong;
            detail.latitude = parseLati;

            final MJLatLonPoint llp = new MJLatLonPoint(parseLati, parseLong);
            // Synchronous reverse geocode of the EXIF point; if it throws, the catch below keeps
            // the latitude and longitude already set.
            final MJReGeoCodeQuery query = new MJReGeoCodeQuery(llp, 200);
            detail.location = locationManager.startReGeoQuerySync(AppDelegate.getAppContext(), query).getFormatAddress();
        } catch (Exception e) {
            // Any failure leaves the remaining fields at their defaults, and the detail is still
            // uploaded.
            MJLogger.e("UpLoadPhotosTask", e);
        }
    }
}

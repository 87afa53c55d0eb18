/*
 * Fills a LiveViewItem from the image behind its originalUri: capture time, camera model,
 * displayed size, orientation, GPS coordinates and a reverse-geocoded address. getExif drives the
 * work. It falls back to getSizeFromFile when EXIF has no usable size and to
 * getLatLonFromMediaStore when EXIF has no GPS tags. EXIF rational coordinates are converted by
 * getLatLonPointDouble. Geocoding runs synchronously through the passed location manager, so
 * getExif blocks.
 */
package com.dradenix.newliveview.camera;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dradenix.entity.LiveViewItem;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.geo.MJReGeoCodeQuery;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ExifUtils {


    /**
     * Fills the item's time, model, size, orientation, coordinates and address. An unparseable
     * time is logged and leaves the time unset; any other exception is logged and leaves the item
     * only partly filled.
     */
    public static void getExif(LiveViewItem item, MJLocationManager locationManager, ContentResolver cr) {
        try {
            if (item.originalUri == null || item.originalUri.getPath() == null) {
                return;
            }
            ExifInterface exif = null;
            String time = null;

            // From Android Q on, the image is read as a stream from a Uri marked requireOriginal,
            // which the platform needs before it returns unredacted location tags. Earlier
            // versions open the file path directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri uri = Uri.parse(item.originalUri.toString());
                // Skips adding the flag when the Uri already carries it.
                if (!uri.toString().contains("?requireOriginal")) {
                    uri = MediaStore.setRequireOriginal(uri);
                }
                InputStream stream = AppDelegate.getAppContext().getContentResolver().openInputStream(uri);
                if (stream == null) return;
                try {
                    exif = new ExifInterface(stream);
                    time = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                    if (TextUtils.isEmpty(time)) {
                        time = exif.getAttribute(ExifInterface.TAG_DATETIME);
                    }
                } finally {
                    stream.close();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                exif = new ExifInterface(item.originalUri.getPath());
                time = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                if (TextUtils.isEmpty(time)) {
                    time = exif.getAttribute(ExifInterface.TAG_DATETIME);
                }
            } else {
                // Below Android N only TAG_DATETIME is consulted, not the original capture time.
                exif = new ExifInterface(item.originalUri.getPath());
                time = exif.getAttribute(ExifInterface.TAG_DATETIME);
            }


            if (!TextUtils.isEmpty(time)) {
                // EXIF times in colon-separated year:month:day hour:minute:second form are parsed
                // in the device's default time zone into epoch milliseconds.
                DateFormat df = new SimpleDateFormat("yyyy:M:d HH:mm:ss", Locale.getDefault());
                try {
                    item.time = df.parse(time).getTime();
                } catch (ParseException e) {
                    MJLogger.e("EditLableActivity", e);
                }
            }
            item.model = exif.getAttribute(ExifInterface.TAG_MODEL);

            String widthStr = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            String heightStr = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            int width, height;
            // Missing or non-positive EXIF sizes fall back to a bounds-only decode of the file
            // path. A non-numeric size throws and ends getExif through its catch.
            if (TextUtils.isEmpty(widthStr) || TextUtils.isEmpty(heightStr)) {
                Point size = getSizeFromFile(item.originalUri.getPath());
                width = size.x;
                height = size.y;
            } else {
                width = Integer.parseInt(widthStr);
                height = Integer.parseInt(heightStr);
                if (width <= 0 || height <= 0) {
                    Point size = getSizeFromFile(item.originalUri.getPath());
                    width = size.x;
                    height = size.y;
                }
            }

            item.orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            // Rotations of 90 or 270 swap the stored axes so width and height describe the image
            // as shown: a 4000x3000 image tagged ROTATE_90 is stored as 3000 wide and 4000 high.
            if (item.orientation == ExifInterface.ORIENTATION_ROTATE_90 || item.orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                item.width = height;
                item.height = width;
            } else {
                item.width = width;
                item.height = height;
            }
            String strLatitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String strLongitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            if (!TextUtils.isEmpty(strLatitude) && !TextUtils.isEmpty(strLongitude)) {
                String strLatitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                String strLongitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                item.latitude = getLatLonPointDouble(strLatitude, strLatitudeRef);
                item.longitude = getLatLonPointDouble(strLongitude, strLongitudeRef);
            } else {
                // Without EXIF GPS tags, the coordinates come from the MediaStore row whose data
                // path matches.
                getLatLonFromMediaStore(item, cr);
            }


            // A 0,0 pair counts as no location, so no geocode is attempted. Otherwise the query
            // uses a 200 radius and blocks until answered, and an empty address is reported as a
            // location-fail event.
            if (!(item.latitude == 0 && item.longitude == 0)) {
                MJLatLonPoint latLonPoint = new MJLatLonPoint(item.latitude, item.longitude);
                MJReGeoCodeQuery query = new MJReGeoCodeQuery(latLonPoint, 200.0F);
                item.lbs = locationManager.startReGeoQuerySync(AppDelegate.getAppContext(), query).getFormatAddress();

                if (TextUtils.isEmpty(item.lbs)) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_LABEL_LOCATION_FAIL, item.latitude + "," + item.longitude);
                }
            }

        } catch (Exception e) {
            // A failure after coordinates were set reports the location-fail event. Unlike the
            // check above, this one also skips pairs where only one value is zero.
            if (item.latitude != 0 && item.longitude != 0) {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_LABEL_LOCATION_FAIL, item.latitude + "," + item.longitude);
            }
            MJLogger.e("EditLableActivity", e);
        }
    }

    /**
     * Queries external images for a row whose DATA column equals the Uri's path. With several rows
     * the last one wins, and a null cursor or no match leaves the coordinates unchanged.
     */
    public static void getLatLonFromMediaStore(LiveViewItem item, ContentResolver contentResolver) {
        String[] LOCATION_PROJECTION = new String[]{
                MediaStore.Images.Media.LATITUDE,
                MediaStore.Images.Media.LONGITUDE
        };
        Cursor locationCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                LOCATION_PROJECTION,
                MediaStore.Images.Media.DATA + "=?",
                new String[]{item.originalUri.getPath()}, null);
        if (locationCursor != null) {
            while (locationCursor.moveToNext()) {
                item.latitude = locationCursor.getDouble(locationCursor.getColumnIndexOrThrow(LOCATION_PROJECTION[0]));
                item.longitude = locationCursor.getDouble(locationCursor.getColumnIndexOrThrow(LOCATION_PROJECTION[1]));
            }
            locationCursor.close();
        }
    }

    /**
     * Converts an EXIF rational triple such as 31/1,14/1,3000/100 to signed decimal degrees: 31 +
     * 14/(1*60) + 3000/(100*3600) = 31.241667. The result is negative for ref W or S. A string
     * lacking a comma or slash gives 0, while fewer than three parts or a missing denominator
     * throw.
     */
    public static double getLatLonPointDouble(String latitude, String lRef) {
        if (TextUtils.isEmpty(latitude)) {
            return 0;
        }

        if (!latitude.contains(",") || !latitude.contains("/")) {
            return 0;
        }
        if (latitude.length() <= 1) {
            return 0;
        }
        boolean isPositive = true;

        if (!TextUtils.isEmpty(lRef)) {
            if ("W".equals(lRef) || "S".equals(lRef)) {
                isPositive = false;
            } else {
                isPositive = true;
            }
        }

        // A leading minus forces a negative result whatever the ref says, and is stripped before
        // splitting.
        if ('-' == latitude.charAt(0)) {
            latitude = latitude.substring(1, latitude.length());
            isPositive = false;
        }

        String[] strLatitude = latitude.split(",");
        String[] degreeStr = strLatitude[0].split("/");
        String[] minuteStr = strLatitude[1].split("/");
        String[] secondStr = strLatitude[2].split("/");


        double degree = Double.parseDouble(degreeStr[0]) / Double.parseDouble(degreeStr[1]);
        double minute = Double.parseDouble(minuteStr[0]) / (Double.parseDouble(minuteStr[1]) * 60);
        double second = Double.parseDouble(secondStr[0]) / (Double.parseDouble(secondStr[1]) * 3600);

        double result = degree + minute + second;
        if (isPositive) {
            return result;
        } else {
            return -result;
        }
    }

    /**
     * Reads only the header bounds, so no pixels are allocated. A file that cannot be decoded
     * gives -1 for both sides.
     */
    public static Point getSizeFromFile(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        Point sizePoint = new Point();
        sizePoint.x = options.outWidth;
        sizePoint.y = options.outHeight;
        return sizePoint;
    }
}

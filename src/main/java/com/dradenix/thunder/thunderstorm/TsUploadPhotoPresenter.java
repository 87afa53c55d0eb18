/*
 * Turns one picked image into an upload. It builds a LiveViewItem carrying the two chosen tags as
 * labels, then runs AsyncUploadPic on an IO thread. The task reads EXIF data, compresses the file
 * into a temp file, uploads it synchronously while publishing progress, and collects the server
 * paths. After the background step, submitPictures sends the picture metadata along with the saved
 * location, network type, area and weather city name. The outcome goes to UpLoadCallback. The
 * items list and startTime are shared between the background step and the submit step.
 */
package com.dradenix.thunder.thunderstorm;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.camera.model.Image;
import com.dradenix.camera.utils.FileUtils;
import com.dradenix.entity.Label;
import com.dradenix.entity.LiveViewItem;
import com.dradenix.http.snsforum.NewPictureRequest;
import com.dradenix.http.snsforum.entity.NewPictureResult;
import com.dradenix.http.snsforum.entity.UpLoadPictureSuccessResult;
import com.dradenix.http.snsforum.entity.UploadResult;
import com.dradenix.http.upload.UploadImage;
import com.dradenix.iapi.compress.ICompressAPI;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.ProgressListener;
import com.dradenix.requestcore.RequestBuilder;
import com.dradenix.thunder.R;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TsUploadPhotoPresenter extends MJPresenter<UpLoadCallback> {
    public TsUploadPhotoPresenter(UpLoadCallback iCallback) {
        super(iCallback);
    }

    /**
     * The colour tag is placed at fixed coordinates 0.5, 0.5 and the distance tag at 0.8, 0.8.
     * Exactly one item is queued, so the upload loop's total is 1.
     */
    public void uploadPhoto(Image image, String pos, String distance) {
        List<LiveViewItem> items = new ArrayList<>();
        LiveViewItem item = createLiveViewItem(image);
        Label a = new Label();
        a.tag_x = 0.5f;
        a.tag_y = 0.5f;
        a.tag_name = pos;
        Label b = new Label();
        b.tag_x = 0.8f;
        b.tag_y = 0.8f;
        b.tag_name = distance;
        ArrayList<Label> labels = new ArrayList<>();
        labels.add(a);
        labels.add(b);
        item.labels = labels;
        items.add(item);
        new AsyncUploadPic(ThreadPriority.NORMAL, items).execute(ThreadType.IO_THREAD);
    }

    private LiveViewItem createLiveViewItem(Image image) {
        LiveViewItem item = new LiveViewItem();
        item.originalUri = image.originalUri;
        item.contentUri = image.contentUri;
        // The boolean becomes 1 or 0 and is later sent as picture_folder.
        item.isCamera = image.isCamera ? 1 : 0;
        return item;
    }

    /**
     * Fills time, model, width, height and orientation from EXIF. An unparseable date is logged
     * and leaves time unset; any other exception is logged and leaves the remaining fields unset,
     * and the upload still goes ahead.
     */
    private void readExifInfo(LiveViewItem item) {
        try {
            Uri uri = item.originalUri;
            ExifInterface exif = ImageUtils.getExifInterface(uri);
            String dateTime;
            // TAG_DATETIME_ORIGINAL is available from API 24; earlier devices read only
            // TAG_DATETIME.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                if (TextUtils.isEmpty(dateTime)) {
                    dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
                }
            } else {
                dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
            }
            if (!TextUtils.isEmpty(dateTime)) {
                // Matches EXIF's colon-separated date. Single M and d also accept two-digit fields
                // when parsing, and the result is read in the device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy:M:d HH:mm:ss", Locale.getDefault());
                try {
                    item.time = sdf.parse(dateTime).getTime();
                } catch (ParseException e) {
                    MJLogger.e("EditLableActivity", e);
                }
            }
            item.model = exif.getAttribute(ExifInterface.TAG_MODEL);

            int w;
            int h;
            String width = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            String height = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            //部分文件没有宽高属性
            if (TextUtils.isEmpty(width) || TextUtils.isEmpty(height)) {
                Point size = getImageSize(item.originalUri.getPath());
                w = size.x;
                h = size.y;
            } else {
                w = Integer.parseInt(width);
                h = Integer.parseInt(height);
                // Zero or negative EXIF sizes fall back to decoding the file header, the same as
                // missing ones.
                if (w <= 0 || h <= 0) {
                    Point size = getImageSize(item.originalUri.getPath());
                    w = size.x;
                    h = size.y;
                }
            }

            //取出是否需要包含旋转角度
            item.orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // For 90 or 270 degree rotation, width and height are swapped so they describe the
            // image as displayed; for example, 4000 by 3000 becomes width 3000, height 4000.
            if (item.orientation == ExifInterface.ORIENTATION_ROTATE_90 || item.orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                int tmpWidth = w;
                w = h;
                h = tmpWidth;
            }
            item.width = w;
            item.height = h;
        } catch (Exception e) {
            MJLogger.e("EditLableActivity", e);

        }
    }

    /**
     * inJustDecodeBounds reads only the header and allocates no pixels. If decoding fails,
     * BitmapFactory leaves outWidth and outHeight at -1, and those values are returned.
     */
    private Point getImageSize(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        Point point = new Point();
        point.x = o.outWidth;
        point.y = o.outHeight;
        return point;
    }

    /**
     * path goes into the metadata request, and fullPath is handed to the callback on success.
     */
    static class ImagePath {
        public String path;
        public String fullPath;

        public ImagePath(String path, String fullPath) {
            this.path = path;
            this.fullPath = fullPath;
        }
    }

    private class AsyncUploadPic extends MJAsyncTask<Void, Integer, ArrayList<ImagePath>> {
        private List<LiveViewItem> items;
        private NewPictureRequest request;
        /**
         * Set at the start of doInBackground; submitPictures subtracts it to report how long
         * compression and upload took.
         */
        private long startTime;

        public AsyncUploadPic(ThreadPriority priority, List<LiveViewItem> liveViewItems) {
            super(priority);
            items = liveViewItems;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancellation is reported to the view as a failed upload.
            mCallback.onUploadFinish(false, null, 0);
        }

        private void submitPictures(final ArrayList<ImagePath> paths) {
            // Null comes from a cancelled background step, and empty means no upload returned a
            // usable path; both end as failure without a metadata request.
            if (paths == null || paths.size() == 0) {
                mCallback.onUploadFinish(false, null, 0);
                return;
            }

            final ArrayList<NewPictureResult> pictures = new ArrayList<NewPictureResult>();
            // Province, city, district, street and the request's coordinates come from the last
            // saved AMap location rather than from the items.
            MJLocation amapLocation = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION);
            // Each uploaded path is paired with the item at the same index, whose EXIF fields were
            // filled in doInBackground.
            for (int i = 0; i < paths.size(); i++) {
                String picture = paths.get(i).path;
                LiveViewItem item = items.get(i);
                NewPictureResult bean = new NewPictureResult();
                bean.device = item.model;
                bean.path = picture;
                bean.location = item.lbs;
                bean.latitude = item.latitude;
                bean.longitude = item.longitude;
                bean.orientation = item.orientation;
                bean.take_time = item.time;
                bean.width = item.width;
                bean.height = item.height;
                bean.province = amapLocation.getProvince();
                bean.city = amapLocation.getCity();
                bean.district = amapLocation.getDistrict();
                bean.street = amapLocation.getStreet();
                bean.picture_folder = item.isCamera;
                bean.tag_list = item.labels;
                pictures.add(bean);
            }

            long time = System.currentTimeMillis() - startTime;
            //上报照片上传耗时统计量
            String netType = DeviceTool.getNetworkType();
            int areaId = MJAreaManager.getLocationAreaRealId();
            String cityName = "";
            // cityName stays empty when the weather, its detail or the city name is missing.
            Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getLocationArea());
            if (weather != null && weather.mDetail != null && !TextUtils.isEmpty(weather.mDetail.mCityName)) {
                cityName = weather.mDetail.mCityName;
            }
            request = new NewPictureRequest(pictures, time, netType, areaId, 0, amapLocation.getLatitude(), amapLocation.getLongitude(),
                    cityName, "", 0, 0);
            request.execute(new MJBaseHttpCallback<UpLoadPictureSuccessResult>() {

                @Override
                protected void onFailed(MJException e) {
                    // onSuccess calls this with null on a not-OK result, so only the server's
                    // description is toasted then, not the generic failure text as well.
                    if (e != null) ToastTool.showToast(R.string.new_live_view_publish_failed_retry);
                    mCallback.onUploadFinish(false, null, 0);

                }

                @Override
                protected void onSuccess(UpLoadPictureSuccessResult results) {
                    if (!results.OK()) {
                        ToastTool.showToast(results.getDesc());
                        onFailed(null);
                        return;
                    }

                    // Progress reaches 100 only here, after the per-byte progress was capped at
                    // 99. The first path and first picture id are used because one item was
                    // uploaded.
                    publishProgress(100);
                    mCallback.onUploadFinish(true, paths.get(0).fullPath, results.pic_ids.get(0));
                }
            });

        }

        @Override
        protected ArrayList<ImagePath> doInBackground(Void... voids) {
            startTime = System.currentTimeMillis();
            ArrayList<ImagePath> paths = new ArrayList<>();
            final int total = items.size();
            for (int i = 0; i < total; i++) {
                // Cancellation is checked before each item, after compression (deleting the temp
                // file), and after the upload.
                if (isCancelled()) return null;
                LiveViewItem item = items.get(i);
                readExifInfo(item);
                final int index = i;
                Uri uri = items.get(i).originalUri;
                String path = ImageUtils.getImgPathByUri(uri);
                // The current time in the name gives each attempt its own temp file.
                File temp = FileUtils.getTempFile("liveview_photo" + System.currentTimeMillis(), "jpg");
                String outPath = temp.getPath();
                boolean compress = APIManager.getLocal(ICompressAPI.class).compress(uri, temp);
                if (isCancelled()) {
                    temp.delete();
                    return null;
                }

                // If compression fails, the original file path is uploaded instead.
                if (compress) {
                    path = outPath;
                }
                MJBaseRequest<String, String> request = new UploadImage(path, "https://upload.example/snsupload/upload/json/upload", new ProgressListener() {
                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        // Per-item percent is scaled into an overall share. For example, 512 of
                        // 1024 bytes for item 0 of 1 gives 50, and halfway through item 1 of 2
                        // gives (100 + 50) / 2 = 75. The cap at 99 leaves 100 for the metadata
                        // success.
                        int itemProgress = (int) (bytesRead * 100 / contentLength);
                        int progress = (index * 100 + itemProgress) / total;
                        if (progress >= 99) {
                            progress = 99;
                        }
                        publishProgress(progress);
                    }
                });

                // 上传图片超时时间固定一分钟
                request.setRequestBuilder(new RequestBuilder.Builder().connectTimeout(60).readTimeout(60).writeTimeout(60).build());
                String result = request.executeSync();
                // The temp file is deleted whether or not it was the one uploaded.
                temp.delete();
                if (isCancelled()) {
                    return null;
                }
                // Only a non-empty JSON reply with a non-empty path adds an entry; other replies
                // drop that item from the result.
                if (!TextUtils.isEmpty(result) && Utils.isJSONFormat(result)) {
                    UploadResult uploadResult = new GsonBuilder().create().fromJson(result, UploadResult.class);
                    if (uploadResult != null && !TextUtils.isEmpty(uploadResult.path)) {
                        paths.add(new ImagePath(uploadResult.path, uploadResult.full_path));
                    }
                }

            }
            return paths;
        }

        @Override
        protected void onPostExecute(ArrayList<ImagePath> strings) {
            submitPictures(strings);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Only the first value is forwarded; each publishProgress call here passes one.
            mCallback.onProgressUpdate(values[0]);
        }
    }
}

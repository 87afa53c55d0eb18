/*
 * Takes the first image from the intent, shows it and uploads it, then asks
 * CloudWeatherDetailPresenter to identify the picture by the id the upload returns. onLoadSuccess
 * opens CloudWeatherDetailActivity with the result and finishes this screen. Every failure, from a
 * missing image to an upload or identify error, leaves the status text on failed with the screen
 * open. onDestroy cancels the presenter's identify request.
 */
package com.dradenix.newliveview.identifycloud.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.base.MJActivity;
import com.dradenix.camera.model.Image;
import com.dradenix.http.snsforum.CloudWeatherPictureUploadRequest;
import com.dradenix.http.snsforum.entity.CloudWeatherPictureDetail;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.identifycloud.presenter.CloudWeatherDetailPresenter;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.FileTool;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * Identifies the cloud photo the user took ("cloud_image_list"): uploads it, asks which cloud it
 * shows and opens the answer in the detail page.
 */
public class CloudWeatherIdentificationActivity extends MJActivity implements CloudWeatherDetailPresenter.CloudWeatherDetailCallback {
    private CloudWeatherDetailPresenter presenter;
    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_weather_identification);
        ((MJTitleBar) findViewById(R.id.title_bar)).setTitleText(R.string.cloud_identifying);
        statusView = findViewById(R.id.tv_status);
        presenter = new CloudWeatherDetailPresenter(this);
        ArrayList<Image> images = getIntent().getParcelableArrayListExtra("cloud_image_list");
        // Only the first image is used; a missing or empty list gives no Uri.
        Uri photo = images == null || images.isEmpty() ? null : firstUri(images.get(0));
        // Without a usable Uri, failure is shown and nothing is uploaded.
        if (photo == null || photo.getPath() == null) {
            statusView.setText(R.string.cloud_identify_failed);
            return;
        }
        Picasso.get().load(photo).into((ImageView) findViewById(R.id.iv_photo));
        statusView.setText(R.string.cloud_identifying);
        // A content Uri's path is not a file path, so its bytes are copied to the cache first; any
        // other Uri's path is taken as the file.
        File file = "content".equals(photo.getScheme()) ? copyToCache(photo) : new File(photo.getPath());
        if (file == null) {
            statusView.setText(R.string.cloud_identify_failed);
            return;
        }
        upload(file);
    }

    private File copyToCache(Uri uri) {
        // The copy always has the same name, so each identification overwrites the last.
        File file = new File(getCacheDir(), "cloud_upload.jpg");
        // Returns null when the copy fails, and onCreate then shows failure.
        return FileTool.copyFile(this, uri, file) ? file : null;
    }

    private static Uri firstUri(Image image) {
        // Uses the crop if there is one, then the content Uri, then the original, e.g. a cropped
        // photo uploads the crop.
        return image.cropUri != null ? image.cropUri : image.contentUri != null ? image.contentUri : image.originalUri;
    }

    private void upload(File photo) {
        new CloudWeatherPictureUploadRequest(photo).execute(new MJBaseHttpCallback<String>() {
            @Override
            protected void onSuccess(String answer) {
                long pictureId = 0;
                try {
                    // optLong gives 0 when picture_id is missing or not a number; an unparsable or
                    // null answer is caught and leaves 0.
                    pictureId = new JSONObject(answer).optLong("picture_id");
                } catch (JSONException | NullPointerException e) {
                    // no id: told below
                }
                // 0 counts as no id and takes the same failure path as a failed upload.
                if (pictureId == 0) {
                    onFailed(null);
                } else {
                    presenter.identifyCloudWeatherDetail(pictureId);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                statusView.setText(R.string.cloud_identify_failed);
            }
        });
    }

    @Override
    public void onLoadSuccess(CloudWeatherPictureDetail detail) {
        Intent intent = new Intent(this, CloudWeatherDetailActivity.class);
        intent.putExtra(CloudWeatherDetailActivity.CLOUD_WEATHER_PICTURE_DETAIL, detail);
        intent.putExtra(CloudWeatherDetailActivity.TITLE_BAR_STR, getString(R.string.cloud_identify_result));
        startActivity(intent);
        // Finishing means back returns to the screen before this one, not to the progress screen.
        finish();
    }

    @Override
    public void onLoadFailure(int errorCode, @NonNull String errorMsg) {
        statusView.setText(R.string.cloud_identify_failed);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the identify request stops its result from arriving at a destroyed activity.
        presenter.cancelIdentifyRequest();
    }
}

/*
 * Runs the cloud-weather home screen on top of AbsCloudWeatherActivity: it supplies the home
 * adapter, a capped banner height, paged home-list fetches through the presenter and analytics for
 * shares and picture taps. It also adds a take-photo button that needs a signed-in user; otherwise
 * the login screen opens and capture starts on return if login succeeded. Captured images go to
 * CloudWeatherIdentificationActivity, and an OK result from there opens capture again. A hint
 * bubble hides itself after a timer that destroy cancels, and the button animation follows pause
 * and resume.
 */
package com.dradenix.newliveview.identifycloud.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.camera.model.Param;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.identifycloud.adapter.AbsCloudWeatherAdapter;
import com.dradenix.newliveview.identifycloud.adapter.CloudHomeAdapter;
import com.dradenix.newliveview.identifycloud.presenter.CloudWeatherPresenter;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.List;

@Router(path = "cloud_weather_identify/activity")
public class CloudWeatherActivity extends AbsCloudWeatherActivity implements CloudWeatherPresenter.CloudWeatherCallback {
    /**
     * Request codes that onActivityResult tells apart; each must stay distinct so every result
     * reaches its own branch.
     */
    public static final int PHOTO_REQUEST_CODE = 121;
    public static final int CLOUD_REQUEST_CODE = 122;
    public static final int LOGIN_REQUEST_CODE = 123;
    /**
     * Animated take-photo button, assigned in initView; its animation is paused and played with
     * the activity lifecycle.
     */
    private LottieAnimationView takePhotoView;
    /**
     * Hint bubble shown in initView and hidden by popHideTimer or on destroy.
     */
    private TextView takePhotoPopView;
    private CountDownTimer popHideTimer;
    /**
     * Capture settings built on the first capture request and reused by every later one in this
     * activity.
     */
    private Param photoParam;

    @Override
    AbsCloudWeatherAdapter createAdapter() {
        return new CloudHomeAdapter(this);
    }

    @Override
    int calculateBannerHeight() {
        // Scales a 375-wide design to the screen width, for example 1080 px gives 1080 * 230 / 375
        // = 662 after truncation, and is then capped at 300dp in pixels.
        int bannerHeight = (int) (DeviceTool.getScreenWidth() * 230f / 375f);
        int maxHeight = DeviceTool.dp2px(300);
        if (bannerHeight > maxHeight) {
            bannerHeight = maxHeight;
        }
        return bannerHeight;
    }

    @Override
    void prepareShare() {
        // Share event tagged "1" for this screen; the category screen sends "2" on the same event.
        EventManager.getInstance().notifEvent(EVENT_TAG2.NEWLIVEVIEW_CLOUDWEATHER_SHARE, "1");
    }

    @Override
    void fetchPage(boolean showLoadingView) {
        // Passes 20 as the count argument together with the base class's page number and cursor;
        // the presenter reports results through the callback this class implements.
        cloudWeatherPresenter.loadCloudWeatherHomeList(currentPagePast, 20, mPageCursor, showLoadingView);
    }

    @Override
    void init() {
        // Fixed title for this screen, unlike the category screen, which takes its title from an
        // intent extra.
        mTitle = "AI观云识天";
        EventManager.getInstance().notifEvent(EVENT_TAG2.NEWLIVEVIEW_CLOUDWEATHER_SHOW);
        // hide the take-photo hint after five seconds
        popHideTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                takePhotoPopView.setVisibility(View.GONE);
            }
        }.start();
    }

    @Override
    void initView() {
        super.initView();
        takePhotoView = findViewById(R.id.iv_take_photo);
        takePhotoView.setVisibility(View.VISIBLE);
        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.NEWLIVEVIEW_CLOUDWEATHER_CAMERA_CLICK);
                // Capture needs a signed-in user; otherwise login opens with LOGIN_REQUEST_CODE
                // and onActivityResult continues from there.
                if (AccountProvider.getInstance().isLogin()) {
                    setTransparentTitleBar();
                } else {
                    AccountProvider.getInstance().openLoginActivityForResult(CloudWeatherActivity.this, LOGIN_REQUEST_CODE);
                }
            }
        });
        takePhotoPopView = findViewById(R.id.tv_take_photo_pop);
        takePhotoPopView.setVisibility(View.VISIBLE);
    }

    /**
     * Starts capture of one picture: photoParam is built once with focus enabled and one hint line
     * each for aiming and for adjusting the image, then PhotoActivity is launched with
     * PHOTO_REQUEST_CODE.
     */
    private void setTransparentTitleBar() {
        if (photoParam == null) {
            photoParam = new Param();
            photoParam.focus = 1;
            List<String> focus = new ArrayList<>();
            focus.add("试着对准头顶那片云彩");
            photoParam.focus_list = focus;
            List<String> photograph = new ArrayList<>();
            photograph.add("拖动并缩放图片对准那片云彩");
            photoParam.photograph = photograph;
        }
        // One image at most, with the gallery turned off.
        GalleryOptions galleryOptions = new GalleryOptions.Builder()
                .setSingle(false)
                .setLimit(1)
                .useGallery(false)
                .create();
        CropOptions cropOptions = new CropOptions.Builder()
                .setAspectX(0).setAspectY(0).setOutputX(0).setOutputY(0).create();
        PhotoActivity.takePhoto(CloudWeatherActivity.this,
                DeviceTool.getStringById(R.string.select_photo),
                galleryOptions,
                cropOptions,
                PHOTO_REQUEST_CODE, photoParam);

        // Registered anew on each launch; logs the type PhotoActivity reports as a string event
        // property.
        PhotoActivity.setPhotoListener(new PhotoActivity.PhotoListener() {
            @Override
            public void onPhotoListener(int type) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.NEWLIVEVIEW_CLOUDWEATHER_CAMERA_INDEX_CLICK, Integer.toString(type));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Images come back under result_extra_data; a missing or empty list ends the
                    // flow without opening identification.
                    final ArrayList images = data.getParcelableArrayListExtra("result_extra_data");
                    if (images != null && !images.isEmpty()) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.NEWLIVEVIEW_CLOUDWEATHER_CAMERA_INDEX_UPLOAD);
                        Intent intent = new Intent(this, CloudWeatherIdentificationActivity.class);
                        intent.putParcelableArrayListExtra("cloud_image_list", images);
                        // Forwards the images under cloud_image_list; an OK result from
                        // identification arrives as CLOUD_REQUEST_CODE and restarts capture.
                        startActivityForResult(intent, CLOUD_REQUEST_CODE);
                    }
                }
                break;
            case CLOUD_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    setTransparentTitleBar();
                }
                break;
            case LOGIN_REQUEST_CODE:
                // Checks login state rather than resultCode, so capture opens whenever the user is
                // signed in after returning.
                if (AccountProvider.getInstance().isLogin()) {
                    setTransparentTitleBar();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is non-null only until this runs, so hiding and cancelling happen once;
        // cancelling keeps onFinish from touching the view later.
        if (popHideTimer != null) {
            takePhotoPopView.setVisibility(View.GONE);
            popHideTimer.cancel();
            popHideTimer = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null check because the view is assigned only in initView.
        if (takePhotoView != null) {
            takePhotoView.pauseAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (takePhotoView != null) {
            takePhotoView.playAnimation();
        }
    }

    @Override
    void onPictureSelected(long pictureId) {
        // Logs only the picture id; the category screen also sends its category id.
        EventManager.getInstance().notifEvent(EVENT_TAG2.NEWLIVEVIEW_CLOUDWEATHER_PIC_CLICK, Long.toString(pictureId));
    }

    @Override
    protected String getPageTag() {
        return "cloud_sky";
    }
}

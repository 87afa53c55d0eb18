/*
 * Shows a photo with an AQI overlay in a frame sized to the screen, and lets the user share it to
 * four channels. onCreate builds the presenter with the inner callback and binds the views.
 * configViewByImageSize then fixes the orientation and reveals one frame. A posted runnable
 * computes the frame size and starts fillShareImage, which reports back through the callback:
 * loading, frame size, bitmap and save result. Share taps need the config the presenter builds
 * after rendering, so the screen is usable only once that arrives.
 */
package com.dradenix.aqi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.api.APIManager;
import com.dradenix.base.MJActivity;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.iapi.uihelper.IUIHelper;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class AqiCameraShareActivity extends MJActivity implements View.OnClickListener {
    AqiCameraSharePresenter presenter;
    private LinearLayout bottomShareLayout;
    private MJTitleBar titleBar;
    private TextView saveTipView;
    private ImageView imageView;
    /**
     * The vertical and horizontal image views each sit in their own frame. Only the frame that
     * matches the presenter's orientation is made visible, and each callback picks its pair
     * through presenter.isHorizontal().
     */
    private LinearLayout frameLayout;
    private ImageView horizontalImageView;

    private LinearLayout horizontalFrameLayout;
    private MJDialog loadingDialog;

    private TextView qqButton;
    private TextView circleButton;
    private TextView wechatButton;
    private TextView sinaButton;

    /**
     * Built once in onCreate, before the presenter can reach showLoading, which fillShareImage
     * calls in its onPreExecute.
     */
    private void initLoadingDialog() {
        loadingDialog = new MJDialogLoadingControl.Builder(this).loadingMsg("处理中...").build();
    }

    /**
     * Picasso target that puts a loaded bitmap into the vertical image view and ignores failure
     * and placeholder events; onDestroy cancels any request still bound to it.
     */
    private Target imageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmapLoad, Picasso.LoadedFrom from) {
            imageView.setImageBitmap(bitmapLoad);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Top icons are applied only when an IUIHelper implementation is registered. Click listeners
     * are attached either way, so sharing works without the icons.
     */
    private void initShareButtons() {
        IUIHelper uiHelperAPI = APIManager.getLocal(IUIHelper.class);
        if (uiHelperAPI != null) {
            uiHelperAPI.slideDrawableTopSocial(qqButton, R.drawable.share_qq);
            uiHelperAPI.slideDrawableTopSocial(circleButton, R.drawable.share_wxgroup);
            uiHelperAPI.slideDrawableTopSocial(wechatButton, R.drawable.share_wxfriend);
            uiHelperAPI.slideDrawableTopSocial(sinaButton, R.drawable.share_sina);
        }
        qqButton.setOnClickListener(this);
        circleButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
    }

    /**
     * The done action returns to AQIActivity. CLEAR_TOP with SINGLE_TOP removes the activities
     * above an existing instance and delivers the intent to it rather than creating a new one; the
     * action then plays the bottom-out close animation and logs the close event.
     */
    private void initTitleBar() {
        titleBar.addAction(new MJTitleBar.ActionText(getString(R.string.aqi_done)) {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(AqiCameraShareActivity.this, AQIActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_empty_instead, R.anim.activity_close_bottom_out);
                EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_WEATHER_AQI_APIPHOTOSHARECLOSE_CK);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The share config exists only after the presenter has rendered the image and written the
        // share PNG, so a tap before then shows a processing toast and does nothing.
        ShareContentConfig config = presenter.getShareData();
        if (config == null) {
            ToastTool.showToast("图片处理中...");
            return;
        }
        // Each button id maps to exactly one channel; a click from any other view falls through
        // all branches and is ignored.
        if (v.getId() == R.id.tv_qq) {
            presenter.doShare(ShareFromType.AqiCamera, ShareChannelType.QQ, config);
        } else if (v.getId() == R.id.tv_circle) {
            presenter.doShare(ShareFromType.AqiCamera, ShareChannelType.WX_TIMELINE, config);
        } else if (v.getId() == R.id.tv_wechat) {
            presenter.doShare(ShareFromType.AqiCamera, ShareChannelType.WX_FRIEND, config);
        } else if (v.getId() == R.id.tv_sina) {
            presenter.doShare(ShareFromType.AqiCamera, ShareChannelType.WB, config);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqi_camrea_preview);
        EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_WEATHER_AQI_APIPHOTOSHARELAYER_SW);
        presenter = new AqiCameraSharePresenter(new AqiCameraShareCallbackImpl(), this);
        initLoadingDialog();
        bottomShareLayout = findViewById(R.id.ll_bottom_share);
        titleBar = findViewById(R.id.mj_title_bar);
        saveTipView = findViewById(R.id.tv_save_tip);

        imageView = findViewById(R.id.iv_image);
        horizontalImageView = findViewById(R.id.iv_image_preview_horizontal);
        horizontalFrameLayout = findViewById(R.id.ll_frame_image_horizontal);
        frameLayout = findViewById(R.id.ll_frame_image);
        TextView shareTitleView = findViewById(R.id.tv_share_title);
        qqButton = findViewById(R.id.tv_qq);
        circleButton = findViewById(R.id.tv_circle);
        wechatButton = findViewById(R.id.tv_wechat);
        sinaButton = findViewById(R.id.tv_sina);

        initShareButtons();
        initTitleBar();
        // Runs after the views are bound because it immediately calls configImageLayout on one of
        // the frames. It also fixes the orientation that the size math below and every callback
        // depend on.
        final BitmapFactory.Options imageOptions = presenter.configViewByImageSize();
        // Deferred with post so that the getTop and getBottom values of the share bar and tip view
        // come from a finished layout instead of zero.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                int displayWidth = DeviceTool.getScreenWidth();
                int imageLayoutWidth, imageLayoutHeight;
                if (presenter.isHorizontal()) {//横屏
                    // Landscape fills the width less 6 dp on each side: a 1080 px screen at 3x
                    // density gives 1044, and a 4000 by 3000 photo then gives 1044 * 3000 / 4000 =
                    // 783 in height.
                    imageLayoutWidth = displayWidth - (DeviceTool.dp2px(6) * 2);
                    imageLayoutHeight = imageLayoutWidth * imageOptions.outHeight / imageOptions.outWidth;
                } else {
                    // Portrait fills the gap between the tip text and the share bar: a 1200 px gap
                    // and a 3000 by 4000 photo give 1200 * 3000 / 4000 = 900 in width, with
                    // integer division truncating.
                    imageLayoutHeight = bottomShareLayout.getTop() - saveTipView.getBottom();
                    imageLayoutWidth = imageLayoutHeight * imageOptions.outWidth / imageOptions.outHeight;
                }
                MJLogger.i("AqiCameraPreviewActivit", "imageLayoutWidth " + imageLayoutWidth + " imageLayoutHeight " + imageLayoutHeight);
                // Starts the background render; the loading dialog stays up until its result
                // arrives in onPostExecute.
                presenter.fillShareImage(imageLayoutWidth, imageLayoutHeight);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending Picasso request tied to imageTarget so it will not write into this
        // destroyed activity's view.
        Picasso.get().cancelRequest(imageTarget);
    }

    /**
     * Bridges presenter events to this activity's views. Methods that branch on
     * presenter.isHorizontal() assume configViewByImageSize has already set it.
     */
    private class AqiCameraShareCallbackImpl implements AqiCameraSharePresenter.AqiCameraShareCallback {
        @Override
        public void showLoading() {
            loadingDialog.show();
        }

        @Override
        public void hideLoading() {
            loadingDialog.dismiss();
        }

        @Override
        public void setImageBitmap(Bitmap bitmap) {
            if (presenter.isHorizontal()) {
                horizontalImageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }

        @Override
        public void configImageLayout(boolean isHorizontal) {
            // Only one frame is ever made visible here; the other keeps whatever visibility the
            // layout gives it.
            if (isHorizontal) {
                horizontalFrameLayout.setVisibility(View.VISIBLE);
            } else {
                frameLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getImageWidth() {
            if (presenter.isHorizontal()) {
                return horizontalImageView.getWidth();
            } else {
                return imageView.getWidth();
            }
        }

        @Override
        public int getImageHeight() {
            if (presenter.isHorizontal()) {
                return horizontalImageView.getHeight();
            } else {
                return imageView.getHeight();
            }
        }

        @Override
        public void updateImageSize(int width, int height) {
            if (presenter.isHorizontal()) {
                // Overwrites the frame's existing layout params with the computed size, e.g. 1044
                // by 783, and adds the framed background. The bitmap inside was decoded smaller by
                // the padding dimension.
                horizontalFrameLayout.getLayoutParams().width = width;
                horizontalFrameLayout.getLayoutParams().height = height;
                horizontalFrameLayout.setBackgroundResource(R.drawable.shape_aqi_share_camera_bk);
            } else {
                frameLayout.getLayoutParams().width = width;
                frameLayout.getLayoutParams().height = height;
                frameLayout.setBackgroundResource(R.drawable.shape_aqi_share_camera_bk);
            }
        }

        @Override
        public void saveImageToLocalSuccess() {
            // Success changes the tip text and logs code 1; failure logs code 2 and leaves the tip
            // unchanged.
            saveTipView.setText("已保存到相册");
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_PIC_SAVE, "1");
        }

        @Override
        public void saveImageToLocalFail() {
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_PIC_SAVE, "2");
        }
    }
}

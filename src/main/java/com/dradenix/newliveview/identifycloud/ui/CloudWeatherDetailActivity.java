/*
 * Shows the detail of one cloud picture, taken from a detail object passed in the intent or
 * fetched by id through CloudWeatherDetailPresenter, which answers via onLoadSuccess or
 * onLoadFailure. The status layout switches between loading, no-network, error and content views
 * along that path. bindDetail fills the texts, hides an empty location row, sizes the image from
 * its aspect ratio and loads it with Picasso and its labels. A loaded detail is kept, so retries
 * and configuration changes rebind it without another request.
 */
package com.dradenix.newliveview.identifycloud.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.base.MJActivity;
import com.dradenix.http.snsforum.entity.CloudWeatherPictureDetail;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.detail.LableView;
import com.dradenix.newliveview.identifycloud.presenter.CloudWeatherDetailPresenter;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CloudWeatherDetailActivity extends MJActivity implements CloudWeatherDetailPresenter.CloudWeatherDetailCallback {
    /**
     * Intent extra keys: a passed detail skips fetching, the id is used otherwise, and a non-empty
     * title also swaps the back icon for a close icon.
     */
    public static final String PICTURE_ID = "pictureId";
    public static final String CLOUD_WEATHER_PICTURE_DETAIL = "cloud_weather_picture_detail";
    public static final String TITLE_BAR_STR = "title_bar_str";
    private MJTitleBar titleBar;
    private MJMultipleStatusLayout statusLayout;
    private LableView bigPicView;
    private TextView titleText;
    private TextView chanceText;
    private LinearLayout locationLayout;
    private TextView locationText;
    private TextView descText;
    private TextView weatherText;

    /**
     * 0 when the extra is missing, and the fetch then asks for id 0.
     */
    private long pictureId;
    /**
     * Set from the intent or by onLoadSuccess; once set, loadData and configuration changes rebind
     * it instead of fetching.
     */
    private CloudWeatherPictureDetail pictureDetail;
    private String titleBarStr;
    private CloudWeatherDetailPresenter presenter;

    private void initData() {
        pictureId = getIntent().getLongExtra(PICTURE_ID, 0L);
        pictureDetail = getIntent().getParcelableExtra(CLOUD_WEATHER_PICTURE_DETAIL);
        titleBarStr = getIntent().getStringExtra(TITLE_BAR_STR);
    }

    private void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.title_bar);
        if (!TextUtils.isEmpty(titleBarStr)) {
            titleBar.setTitleText(titleBarStr);
            titleBar.setBackIconResource(R.drawable.icon_close_title);
        }
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.view_status_layout);
        bigPicView = (LableView) findViewById(R.id.iv_big_pic);
        titleText = (TextView) findViewById(R.id.tv_cloud_title);
        chanceText = (TextView) findViewById(R.id.tv_chance);
        locationLayout = (LinearLayout) findViewById(R.id.ll_location);
        locationText = (TextView) findViewById(R.id.tv_location);
        descText = (TextView) findViewById(R.id.tv_cloud_desc);
        weatherText = (TextView) findViewById(R.id.tv_cloud_weather);
    }

    private void initEvent() {
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only when Utils.canClick() returns true.
                if (Utils.canClick()) {
                    loadData();
                }
            }
        });
    }

    private void loadData() {
        // A held detail is bound with no network check; without one, connectivity chooses between
        // the no-network view and a presenter fetch.
        if (pictureDetail != null) {
            bindDetail(pictureDetail);
        } else if (!DeviceTool.isConnected()) {
            statusLayout.showNoNetworkView();
        } else {
            statusLayout.showLoadingView();
            presenter.loadCloudWeatherDetail(pictureId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds only when a detail is held, recomputing the image size from DeviceTool's screen
        // width; a pending fetch binds when it completes.
        if (pictureDetail != null) {
            statusLayout.showContentView();
            bindDetail(pictureDetail);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_weather_detail);
        // Order matters: the presenter must exist before loadData, intent data must be read before
        // initView uses titleBarStr, and views must be found before initEvent and loadData use
        // them.
        presenter = new CloudWeatherDetailPresenter(this);
        initData();
        initView();
        initEvent();
        loadData();
    }

    @Override
    public void onLoadSuccess(CloudWeatherPictureDetail detailItem) {
        // Kept so later retries and configuration changes can rebind without a new request.
        pictureDetail = detailItem;
        statusLayout.showContentView();
        bindDetail(detailItem);
    }

    private void bindDetail(CloudWeatherPictureDetail detailItem) {
        titleText.setText(detailItem.cloud_title);
        chanceText.setText(detailItem.cloud_chance);
        // An empty location hides the whole row, icon included, not just its text.
        if (TextUtils.isEmpty(detailItem.location)) {
            locationLayout.setVisibility(View.GONE);
        } else {
            locationLayout.setVisibility(View.VISIBLE);
            locationText.setText(detailItem.location);
        }
        descText.setText(detailItem.cloud_desc);
        weatherText.setText(detailItem.cloud_weather);
        ViewGroup.LayoutParams layoutParams = bigPicView.getLayoutParams();
        if (layoutParams != null) {
            // A zero width or height means the size is unknown, so a fixed 345dp by 486dp box is
            // used, which also keeps the division below off zero.
            if (detailItem.width == 0 || detailItem.height == 0) {
                layoutParams.width = DeviceTool.dp2px(345);
                layoutParams.height = DeviceTool.dp2px(486);
            } else {
                // Fills the screen minus 30dp and keeps the aspect ratio with integer division;
                // for example a 990 px width and an 800 x 600 image give 990 * 600 / 800 = 742.
                layoutParams.width = DeviceTool.getScreenWidth() - DeviceTool.dp2px(30);
                layoutParams.height = layoutParams.width * detailItem.height / detailItem.width;
            }
        }
        // An empty url skips loading and leaves whatever the image view already shows.
        if (!TextUtils.isEmpty(detailItem.url)){
            // RGB_565 stores two bytes per pixel instead of four, halving the bitmap's memory at
            // the cost of alpha.
            Picasso.get().load(detailItem.url).config(Bitmap.Config.RGB_565).noFade().noPlaceholder().into(bigPicView.imageView);
        }
        // The label view receives its own copy of tag_list.
        bigPicView.addLabels(new ArrayList<>(detailItem.tag_list));
    }

    @Override
    public void onLoadFailure(int code, @NonNull String errorDesc) {
        // Shows the server message and switches to the error view, whose retry button calls
        // loadData again.
        ToastTool.showToast(errorDesc);
        statusLayout.showErrorView();
    }
}

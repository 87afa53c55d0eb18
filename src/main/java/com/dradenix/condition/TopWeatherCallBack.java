/*
 * Binds the current-conditions header of a weather screen: icon, temperature, description, the
 * real-feel/wind/humidity row, tips, update time, a correction entrance, a banner ad and a
 * live-photo card. The constructor looks up the views once and puts the live card into its loading
 * state. show() fills the weather parts from a Weather object, while loadLiveImage() and
 * showLiveError() are called separately to fill or fail the live card. liveLayout's tag holds a
 * ConditionLiveResult: showLiveBitmap writes it and the click handler reads it to open the picture
 * viewer. setPresenter must be called before selfRefresh can reload anything.
 */
package com.dradenix.condition;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.base.enums.CALLER;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.condition.adapter.ConditionAdapter;
import com.dradenix.condition.model.ConditionNearMomentModel;
import com.dradenix.condition.model.ConditionWeatherData;
import com.dradenix.http.snsforum.entity.ConditionLiveResult;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjuiview.weatherdataview.WeatherDataView;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.prelollipop.ActivityTransitionLauncher;
import com.dradenix.router.MJRouter;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.city.MJCityNameFormat;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Weather;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TopWeatherCallBack implements MJPresenter.ICallback, View.OnClickListener {
    /**
     * Set through setPresenter; while it is null, selfRefresh and the retry tap do nothing.
     */
    private TopWeatherPresenter presenter;

    /**
     * Used for resources, strings, routing and launching the picture viewer; updateTitle returns
     * early if it is null.
     */
    private Activity activity;

    /**title 标题*/
    private MJTitleBar titleBar;

    /**
     * 天气
     */
    private ImageView weatherIcon;
    /**
     * Backdrop behind the banner ad, shown and hidden in step with the ad by the visibility
     * listener.
     */
    private FrameLayout adBgShadow;
    private CommonAdView adView;
    private ConstraintLayout weatherLayout;
    private TextView tempText;
    private TextView descText;
    private TextView degreeText;
    private TextView realFeelText;
    private TextView windText;
    private TextView humidityText;
    private TextView updateTimeText;
    private TextView tipsText;
    private LinearLayout feedbackLayout;
    private TextView feedbackText;

    /**
     * 实况信息
     */
    private ImageView liveImage;
    private TextView liveAddress;
    private TextView liveNick;
    private ImageView liveErrorImage;
    private TextView liveErrorText;
    private TextView liveTagText;
    private ProgressBar liveProgress;
    private TextView liveProgressText;
    private View liveTextBg;
    /**
     * Clickable live-photo card; its tag holds the ConditionLiveResult being shown, or nothing
     * before the first successful image load.
     */
    private ConstraintLayout liveLayout;
    /**
     * divider1 follows real feel and sits before wind, or before humidity when wind is moved to
     * its own line; divider2 sits between wind and humidity.
     */
    private View divider1;
    private View divider2;

    /**
     * Receives a new ConditionAdapter on each show() call.
     */
    private WeatherDataView dataView;

    /**
     * Each findViewById here must resolve, since later methods use these fields without null
     * checks.
     */
    public TopWeatherCallBack(View view, Activity activity) {
        this.activity = activity;
        // 顶部导航
        titleBar = view.findViewById(R.id.wc_title_bar);
        //天气
        weatherIcon = view.findViewById(R.id.wc_weather_icon);
        adBgShadow = view.findViewById(R.id.ad_bg_shadow);
        adView = view.findViewById(R.id.live_detail_banner);
        // Registers the banner at position POS_LIVE_DETAIDLS. The listener keeps the shadow's
        // visibility equal to the ad's and records each show or hide with false as the second
        // flag, whereas recordLiveAdShow passes true.
        adView.updateAdData(-1, new AbsCommonViewVisibleListenerImpl(adView) {
            @Override
            public void onAdCommonViewGone(MojiAdGoneType type) {
                adBgShadow.setVisibility(View.GONE);
                adView.recordShow(false, false);

            }

            @Override
            public void onAdCommonViewVisible() {
                adBgShadow.setVisibility(View.VISIBLE);
                adView.recordShow(true, false);
            }
        }, AdCommonInterface.AdPosition.POS_LIVE_DETAIDLS);
        weatherLayout = view.findViewById(R.id.wc_weather);
        tempText = view.findViewById(R.id.wc_weather_tmp);
        descText = view.findViewById(R.id.wc_weather_desc);
        degreeText = view.findViewById(R.id.du);
        realFeelText = view.findViewById(R.id.wc_weather_real_feel);
        windText = view.findViewById(R.id.wc_weather_wind);
        humidityText = view.findViewById(R.id.wc_weather_humidity);
        updateTimeText = view.findViewById(R.id.wc_weather_update_time);
        tipsText = view.findViewById(R.id.wc_weather_tips);
        feedbackLayout = view.findViewById(R.id.wc_weather_feedback);
        feedbackText = view.findViewById(R.id.wc_weather_feedback_txt);
        // The entrance gets its background here, but its click listener is set only later, in
        // setupFeedbackEntrance.
        MJStateDrawable feedbackDrawable = new MJStateDrawable(R.drawable.conditon_weather_feedback_bg);
        feedbackLayout.setBackground(feedbackDrawable);

        //livedetail
        liveImage = view.findViewById(R.id.wc_weather_liveview_img);
        liveAddress = view.findViewById(R.id.wc_weather_liveview_address);
        liveNick = view.findViewById(R.id.wc_weather_liveview_nick);
        liveErrorImage = view.findViewById(R.id.wc_weather_liveview_error_img);
        liveErrorText = view.findViewById(R.id.wc_weather_liveview_error_text);
        liveTagText = view.findViewById(R.id.wc_weather_liveview_tag);
        liveProgress = view.findViewById(R.id.wc_weather_live_progress);
        liveProgressText = view.findViewById(R.id.wc_weather_live_progress_text);
        liveTextBg = view.findViewById(R.id.wc_weather_live_text_bg);
        liveLayout = view.findViewById(R.id.wc_weather_liveview);
        //divider
        divider1 = view.findViewById(R.id.wc_weather_divider1);
        divider2 = view.findViewById(R.id.wc_weather_divider2);
        dataView =  view.findViewById(R.id.correct_top_recycler);

        // Tapping the error text retries, and tapping the card opens the picture viewer; both are
        // handled in onClick.
        liveErrorText.setOnClickListener(this);
        liveLayout.setOnClickListener(this);
        resetLiveView();
    }

    /**
     * Picks the tip line in two tiers; weather.mDetail must be non-null. When the app language is
     * CN and the first description entry is non-empty, that entry is shown. Otherwise mTips must
     * contain "||" and split into exactly two parts with a non-empty second part, which is shown.
     * Example: "a||b" shows "b". "a||b||c" gives three parts and hides the tip. "a||" gives one
     * part, because split drops trailing empty strings, so it hides too. Every other case hides
     * the view.
     */
    private void updateTips(Weather weather) {
        if (weather.mDetail.mCondition != null
                && weather.mDetail.mCondition.mTxtDescList != null
                && !weather.mDetail.mCondition.mTxtDescList.isEmpty()
                && !TextUtils.isEmpty(weather.mDetail.mCondition.mTxtDescList.get(0))
                && SettingCenter.getInstance().getCurrentLanguage() == ELanguage.CN) {
            tipsText.setText(weather.mDetail.mCondition.mTxtDescList.get(0));
            tipsText.setVisibility(View.VISIBLE);
        } else if (weather.mDetail.mCondition != null
                && weather.mDetail.mCondition.mTips != null
                && !TextUtils.isEmpty(weather.mDetail.mCondition.mTips)
                && weather.mDetail.mCondition.mTips.contains("||")) {
            String[] tips = weather.mDetail.mCondition.mTips.split("\\|\\|");
            if (tips.length == 2 && !TextUtils.isEmpty(tips[1])) {
                tipsText.setText(tips[1]);
                tipsText.setVisibility(View.VISIBLE);
            } else {
                tipsText.setVisibility(View.GONE);
            }
        } else {
            tipsText.setVisibility(View.GONE);
        }
    }

    /**
     * on play video ad
     */
    public void changeVideoState(boolean isPlay) {
        // Null-guarded pass-through that plays or pauses the banner's video.
        if (adView != null) {
            adView.videoAdControl(isPlay);
        }
    }

    /**
     * 广告是否在可视区域
     */
    public boolean checkAdInWindow(int scrollY) {
        // The ad counts as in view when its top edge on screen lies below a lower limit and above
        // the screen height, and the view is VISIBLE. The method returns false when adView is
        // null.
        boolean showAd = false;
        if (adView != null) {
            int[] loc = new int[2];
            adView.getLocationOnScreen(loc);
            int h = adView.getHeight();

            // The lower limit is scrollY minus the ad height, or 0 while the ad has no height yet.
            // Example: scrollY 300 and height 200 require a top y greater than 100 and less than
            // the screen height.
            if (loc[1] < DeviceTool.getScreenHeight() && loc[1] > (h == 0 ? 0 : scrollY - h) && adView.getVisibility() == View.VISIBLE) {
                showAd = true;
            } else {
                showAd = false;
            }
        }
        return showAd;
    }

    @Override
    public void onClick(View v) {
        // Three click sources share this listener. The feedback entrance reaches it only when
        // setupFeedbackEntrance registered this object as the default handler.
        if (v == feedbackLayout) {
            // Opens the correction page through the router and tags the caller as CONDITION.
            MJRouter.getInstance().build("correct/weatherCorrect").withString("from", CALLER.CONDITION.name()).start(activity);
        } else if(v == liveErrorText){
            // Retries from the error state: the card is reset to loading and the presenter
            // reloads, then the retry is logged.
            selfRefresh();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_LIVEDETAIL_HOTPICTURERETRY_CK);
        }else if (v == liveLayout){
            // The card opens the viewer only when no error is displayed and a loaded result is in
            // the tag. Position 0 is the top picture, because toThumbItems puts it first.
            if (liveErrorText.getVisibility() != View.VISIBLE && liveLayout.getTag() instanceof ConditionLiveResult) {
                openPictureDetail(liveImage, 0, toThumbItems((ConditionLiveResult) liveLayout.getTag()));
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_LIVEDETAIL_HOTPICTURE_CK, "1");
            }
        }
    }

    /**
     * The given distance is passed to checkAdInWindow as the scroll value. While the ad is in
     * view, a show is recorded; otherwise a hide is recorded and the video ad is paused.
     */
    public void recordLiveAdShow(int aDistanceX) {
        if (adView == null) {
            return;
        }
        if (this.checkAdInWindow(aDistanceX)) {
            adView.recordShow(true, true);
        } else {
            adView.recordShow(false, true);
            adView.videoAdControl(false);
        }
    }

    /**
     * Does nothing until setPresenter has been called. The reset comes first so the loading
     * indicator shows while the presenter works.
     */
    public void selfRefresh() {
        if (presenter != null) {
            resetLiveView();
            presenter.refresh();
        }
    }

    public void setPresenter(TopWeatherPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Fills the weather part of the header. weather.mDetail.mCondition must be non-null, because
     * it is read without checks here and in the helpers. The area is looked up again by location
     * flag or city id. That copy drives the feedback entrance, and the title uses the passed
     * areaInfo only when the lookup returns null.
     */
    public void show(Weather weather, AreaInfo areaInfo, ArrayList<ConditionWeatherData> datas, MJTitleBar bar) {
        AreaInfo areaInfoLocal;
        if (areaInfo.isLocation) {
            areaInfoLocal = MJAreaManager.getLocationArea();
        } else {
            areaInfoLocal = MJAreaManager.getNonLocArea(areaInfo.cityId);
        }

        //title
        titleBar.setTitleText(R.string.now_condition);

        //反馈入口
        if (weather.isLocation()) {
            // The correction entrance shows only for located weather, and showing it is logged
            // with "0". setupFeedbackEntrance may still change its text and click target.
            feedbackLayout.setVisibility(View.VISIBLE);
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_ENTRANCE_SHOW, "0");
        } else {
            feedbackLayout.setVisibility(View.GONE);
        }
        // When the lookup returned null, the entrance keeps its current text and click listener.
        setupFeedbackEntrance(areaInfoLocal);
        //天气数据
        bindTemperature(weather);
        // Runs after bindTemperature. The detail row may defer its constraint work until
        // liveLayout has been laid out.
        layoutWeatherDetails(weather);
        updateTips(weather);

        //title
        updateTitle(bar, areaInfoLocal != null ? areaInfoLocal : areaInfo);

        //时间
        Date date = new Date(weather.mDetail.mCondition.mUpdatetime);
        // The Date constructor treats mUpdatetime as epoch milliseconds. The text reads
        // "<subtitle> · <time><publish>", with no space before the publish suffix.
        String updateTime = String.format("%s · %s%s",
                activity.getString(R.string.condition_subtitle),
                DateFormatTool.formatTime(date),
                activity.getString(R.string.publish));
        updateTimeText.setText(updateTime);

        //适配器
        dataView.setAdapter(new ConditionAdapter(datas));
    }

    /**
     * Registers the banner again with the same position and the same visibility behaviour as the
     * constructor, so a new ad load keeps the shadow and the show records in step.
     */
    public void updateAd() {
        MJLogger.v("zdxgdtvideo", "  ------  实况详情新广告   ");
        adView.updateAdData(-1, new AbsCommonViewVisibleListenerImpl(adView) {
            @Override
            public void onAdCommonViewGone(MojiAdGoneType type) {
                adBgShadow.setVisibility(View.GONE);
                adView.recordShow(false, false);
            }

            @Override
            public void onAdCommonViewVisible() {
                adBgShadow.setVisibility(View.VISIBLE);
                adView.recordShow(true, false);
            }
        }, AdCommonInterface.AdPosition.POS_LIVE_DETAIDLS);
    }

    /**
     * Sets the day or night icon, then sizes the temperature by the length of its formatted
     * string. A string longer than two characters, such as "-12" or "105", gets text size 42 and
     * the smaller feedback top margin and description bottom margin. "25" or "7" gets size 58 and
     * the larger margins.
     */
    private void bindTemperature(Weather weather){
        //天气
        WeatherDrawable drawable = new WeatherDrawable(weather.mDetail.mCondition.mIcon);
        weatherIcon.setImageResource(drawable.getWeatherDrawable(weather.mDetail.isDay()));

        Condition condition = weather.mDetail.mCondition;
        String weatherDesc = weather.mDetail.mCondition.mCondition;
        String temperature = formatTemp(condition.mTemperature);
        descText.setText(weatherDesc);
        // The description size is reset to 17 on every call, so a size 15 set for a long
        // description earlier does not carry over.
        descText.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimensionPixelSize(R.dimen.moji_text_size_17));
        //温度的布局
        if(temperature.length() > 2){
            //大于两个字符，则调整字号、布局
            tempText.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimensionPixelSize(R.dimen.moji_text_size_42));
            degreeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimensionPixelSize(R.dimen.moji_text_size_42));
            // 修改feedback marginTop
            RelativeLayout.LayoutParams feedbackLp = (RelativeLayout.LayoutParams) feedbackLayout.getLayoutParams();
            feedbackLp.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.x6);
            feedbackLayout.setLayoutParams(feedbackLp);
            // 修改 desc marginBottom
            RelativeLayout.LayoutParams descLp = (RelativeLayout.LayoutParams) descText.getLayoutParams();
            descLp.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.x4);
            descText.setLayoutParams(descLp);
            //天气描述大于四个字
            if(weatherDesc.length() > 4){
                //修改天气描述字号
                descText.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimensionPixelSize(R.dimen.moji_text_size_15));
            }

        }else{
            //不超过两个字符，则调整字号、布局
            tempText.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimensionPixelSize(R.dimen.moji_text_size_58));
            degreeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimensionPixelSize(R.dimen.moji_text_size_58));
            // 修改feedback marginTop
            RelativeLayout.LayoutParams feedbackLp = (RelativeLayout.LayoutParams) feedbackLayout.getLayoutParams();
            feedbackLp.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.x11);
            feedbackLayout.setLayoutParams(feedbackLp);
            // 修改 desc marginBottom
            RelativeLayout.LayoutParams descLp = (RelativeLayout.LayoutParams) descText.getLayoutParams();
            descLp.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.x12);
            descText.setLayoutParams(descLp);
        }
        tempText.setText(temperature);

    }

    /**
     * Builds the viewer list with the top picture first at index 0, followed by the entries of
     * list in order. top_bean must be non-null, while a null or empty list gives a one-item
     * result.
     */
    private ArrayList<ThumbPictureItem> toThumbItems(ConditionLiveResult result) {
        ArrayList<ThumbPictureItem> itemList = new ArrayList<>();
        ThumbPictureItem topItem = new ThumbPictureItem();
        topItem.id = result.top_bean.id;
        topItem.url = result.top_bean.path;
        topItem.width = result.top_bean.width;
        topItem.height = result.top_bean.height;
        itemList.add(topItem);
        if (result.list != null && !result.list.isEmpty()) {
            for (ConditionLiveResult.Picture picture : result.list) {
                ThumbPictureItem item = new ThumbPictureItem();
                item.id = picture.id;
                item.url = picture.path;
                item.width = picture.width;
                item.height = picture.height;
                itemList.add(item);
            }
        }
        return itemList;
    }

    private void hideLiveProgress() {
        liveProgress.setVisibility(View.GONE);
        liveProgressText.setVisibility(View.GONE);
    }

    /**
     * Launches the picture viewer with the whole list and the clicked index, animating from the
     * given view with the clicked item's url. An index outside 0 to size minus 1 does nothing.
     */
    private void openPictureDetail(View view, int clickPosition, ArrayList<ThumbPictureItem> itemList) {
        int totalPage = itemList.size();
        if (clickPosition >= 0 && clickPosition < totalPage) {
            Intent intent = new Intent(activity, PictureDetailActivity.class);
            // 5 is only an initial capacity hint; two entries are stored.
            Bundle bundle = new Bundle(5);
            bundle.putParcelableArrayList("extra_data_thumb_picture_list", itemList);
            bundle.putInt("extra_data_target_position", clickPosition);
            intent.putExtras(bundle);
            String url = itemList.get(clickPosition).url;
            ActivityTransitionLauncher.with(activity)
                    .from(view)
                    .url(url)
                    .equalsRatio()
                    .deliverBitmap(true)
                    .launch(intent);
        }
    }

    /**
     * Switches the card to its success look by showing the source tag and hiding both error views.
     * It logs which source is shown, 1 or 2 as computed in showLiveBitmap.
     */
    private void showLiveSource(int which) {
        liveTagText.setVisibility(View.VISIBLE);
        liveErrorImage.setVisibility(View.GONE);
        liveErrorText.setVisibility(View.GONE);
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_LIVEDETAIL_HOTPICTURE_SW, String.valueOf(which));
    }

    /**
     * Shows or hides the real-feel, wind and humidity items and adds up an estimate of the row's
     * width in pixels. Real feel adds its text width plus marginHorizontal. Wind adds
     * horizontalPadding when real feel is shown, then its width plus marginHorizontal. Humidity
     * adds horizontalPadding plus its truncated width. Example with 80, 120 and 90 px texts,
     * margin 8 and padding 10: 88, then 98, 226, 236 and finally 326.
     */
    private void layoutWeatherDetails(Weather weather) {
        final int marginHorizontal = activity.getResources().getDimensionPixelSize(R.dimen.x4);
        final int horizontalPadding = activity.getResources().getDimensionPixelSize(R.dimen.x5);

        int windWidth = 0;
        boolean hasHumidity = false;
        //体感温度
        if (-100 != weather.mDetail.mCondition.mRealFeel) {
            realFeelText.setVisibility(View.VISIBLE);
            realFeelText.setText(activity.getResources().getString(R.string.real_feel_degree, formatTemp(weather.mDetail.mCondition.mRealFeel)));
            Paint textPaint = realFeelText.getPaint();
            float realFeelWidth = textPaint.measureText(realFeelText.getText().toString());
            // The compound assignment narrows the float sum back to int and drops the fraction.
            windWidth += realFeelWidth + marginHorizontal;
        } else {
            realFeelText.setVisibility(View.GONE);
        }

        // Wind shows only when the level is not -1 and a direction is present. divider1 is turned
        // on only when real feel became visible earlier in this same call.
        if (-1 != weather.mDetail.mCondition.mWindLevel && !TextUtils.isEmpty(weather.mDetail.mCondition.mWindDir)) {
            windText.setVisibility(View.VISIBLE);
            if (realFeelText.getVisibility() == View.VISIBLE) {
                divider1.setVisibility(View.VISIBLE);
                windWidth += horizontalPadding;
            }
            //风向
            if (weather.mDetail.mCondition.mWindLevel > 0 && 0 < weather.mDetail.mCondition.mWindSpeeds) {
                windText.setText(String.format("%s：%s",
                        weather.mDetail.mCondition.mWindDir,
                        UNIT_SPEED.getWindDescription(String.valueOf(weather.mDetail.mCondition.mWindLevel),
                                weather.mDetail.mCondition.mWindSpeeds)));
            } else if (0 != weather.mDetail.mCondition.mWindLevel && 0 != weather.mDetail.mCondition.mWindSpeeds) {
                windText.setText(weather.mDetail.mCondition.mWindDir);
            } else {
                windText.setText(String.format("%s：%s",
                        activity.getResources().getString(R.string.wc_str_wind),
                        activity.getResources().getString(R.string.wc_str_wind_breeze)));
            }
            Paint textPaint = windText.getPaint();
            float windWidthNew = textPaint.measureText(windText.getText().toString());
            windWidth += windWidthNew + marginHorizontal;
        } else {
            windText.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
        }

        //湿度
        if (weather.mDetail.mCondition.mHumidity > 0) {
            hasHumidity = true;
            humidityText.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.VISIBLE);

            String humidity = String.format("%s：%s%s", activity.getString(R.string.wc_str_shidu),
                    String.valueOf(weather.mDetail.mCondition.mHumidity), "%");
            humidityText.setText(humidity);
            windWidth += horizontalPadding;

            Paint paint = humidityText.getPaint();
            float width = paint.measureText(humidityText.getText().toString());
            windWidth += (int) width;
        } else {
            humidityText.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        }

        // A left edge above 0 means liveLayout already has a position, so the constraints are
        // applied now. Otherwise the work is posted to the view's queue so it runs after layout,
        // once getLeft can be compared. The locals are copied to finals for the Runnable.
        if (liveLayout.getLeft() > 0) {
            applyDetailConstraints(windWidth, marginHorizontal, horizontalPadding, hasHumidity);
        } else {
            final int windWidthFinal = windWidth;
            final boolean finalHasHumidity = hasHumidity;
            liveLayout.post(new Runnable() {
                @Override
                public void run() {
                    applyDetailConstraints(windWidthFinal, marginHorizontal, horizontalPadding, finalHasHumidity);
                }
            });
        }
    }

    /**
     * Puts the live card into its loading state: placeholder fill and a visible progress bar and
     * text. The tag, error views and caption background become INVISIBLE, so they keep their
     * space, and the address and nick are cleared. The stored ConditionLiveResult tag is not
     * touched.
     */
    private void resetLiveView() {
        liveImage.setImageDrawable(new ColorDrawable(0xe6f4f9fe));
        liveTagText.setVisibility(View.INVISIBLE);
        liveErrorImage.setVisibility(View.INVISIBLE);
        liveErrorText.setVisibility(View.INVISIBLE);
        liveAddress.setText("");
        liveNick.setText("");
        liveTextBg.setVisibility(View.INVISIBLE);
        liveProgress.setVisibility(View.VISIBLE);
        liveProgressText.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses between two row layouts by comparing the estimated width plus two x15 paddings with
     * liveLayout's left edge. Example: width 326 and an x15 of 30 px give 386. With the card
     * starting at 360, wind moves to the line above real feel, humidity follows divider1, and
     * divider2 is hidden. With the card at 400, the row stays as real feel, divider1, wind,
     * divider2, humidity. Each branch clones weatherLayout's current constraints, so only the
     * cleared and reconnected sides change.
     */
    private void applyDetailConstraints(int windWidthFinal, int marginHorizontal, int horizontalPadding, boolean finalHasHumidity) {
        int padding30 = activity.getResources().getDimensionPixelSize(R.dimen.x15);
        int liveRightPosition = liveLayout.getLeft();
        if ((windWidthFinal + padding30 + padding30) > liveRightPosition) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(weatherLayout);
            constraintSet.clear(windText.getId(), ConstraintSet.TOP);
            constraintSet.clear(windText.getId(), ConstraintSet.BOTTOM);
            constraintSet.clear(windText.getId(), ConstraintSet.START);
            constraintSet.clear(windText.getId(), ConstraintSet.END);
            // Ties wind's bottom to real feel's top with horizontalPadding as the gap and aligns
            // their starts, which puts wind on the line above.
            constraintSet.connect(windText.getId(), ConstraintSet.BOTTOM, realFeelText.getId(), ConstraintSet.TOP, horizontalPadding);
            constraintSet.connect(windText.getId(), ConstraintSet.START, realFeelText.getId(), ConstraintSet.START);

            constraintSet.clear(divider1.getId(), ConstraintSet.START);
            constraintSet.clear(divider1.getId(), ConstraintSet.END);
            constraintSet.connect(divider1.getId(), ConstraintSet.START, realFeelText.getId(), ConstraintSet.END, marginHorizontal);

            constraintSet.clear(humidityText.getId(), ConstraintSet.START);
            constraintSet.clear(humidityText.getId(), ConstraintSet.END);
            constraintSet.connect(humidityText.getId(), ConstraintSet.START, divider1.getId(), ConstraintSet.END, marginHorizontal);

            constraintSet.setVisibility(divider2.getId(), View.GONE);
            constraintSet.applyTo(weatherLayout);
        } else {
            ConstraintSet constraintSetv2 = new ConstraintSet();
            constraintSetv2.clone(weatherLayout);

            constraintSetv2.clear(divider1.getId(), ConstraintSet.START);
            constraintSetv2.clear(divider1.getId(), ConstraintSet.END);
            constraintSetv2.connect(divider1.getId(), ConstraintSet.START, realFeelText.getId(), ConstraintSet.END, marginHorizontal);

            constraintSetv2.clear(windText.getId(), ConstraintSet.TOP);
            constraintSetv2.clear(windText.getId(), ConstraintSet.BOTTOM);
            constraintSetv2.clear(windText.getId(), ConstraintSet.START);
            constraintSetv2.clear(windText.getId(), ConstraintSet.END);

            constraintSetv2.connect(windText.getId(), ConstraintSet.TOP, realFeelText.getId(), ConstraintSet.TOP);
            constraintSetv2.connect(windText.getId(), ConstraintSet.BOTTOM, realFeelText.getId(), ConstraintSet.BOTTOM);
            constraintSetv2.connect(windText.getId(), ConstraintSet.START, divider1.getId(), ConstraintSet.END, marginHorizontal);
            // divider2 returns only when humidity is shown; this undoes the GONE that the other
            // branch may have set on an earlier call.
            constraintSetv2.setVisibility(divider2.getId(), finalHasHumidity ? View.VISIBLE : View.GONE);

            constraintSetv2.clear(divider2.getId(), ConstraintSet.START);
            constraintSetv2.clear(divider2.getId(), ConstraintSet.END);
            constraintSetv2.connect(divider2.getId(), ConstraintSet.START, windText.getId(), ConstraintSet.END, marginHorizontal);

            constraintSetv2.clear(humidityText.getId(), ConstraintSet.START);
            constraintSetv2.clear(humidityText.getId(), ConstraintSet.END);
            constraintSetv2.connect(humidityText.getId(), ConstraintSet.START, divider2.getId(), ConstraintSet.END, marginHorizontal);

            constraintSetv2.applyTo(weatherLayout);
        }
    }

    /**
     * Loads the model's top picture with Picasso. A null model, a missing top item or an empty
     * path goes straight to the error state.
     */
    void loadLiveImage(final ConditionNearMomentModel model) {
        if (model != null && model.getTop() != null && !TextUtils.isEmpty(model.getTop().path)) {
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // A null, recycled or zero-sized bitmap is treated as a failure.
                    if (bitmap != null && !bitmap.isRecycled() && bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
                        showLiveBitmap(model, bitmap);
                    } else {
                        showLiveError();
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    showLiveError();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // Picasso holds targets weakly, so keeping the Target in the image view's tag keeps it
            // alive until the load finishes; a later call replaces the tag.
            liveImage.setTag(target);
            Picasso.get().load(model.getTop().path).into(target);
        } else {
            showLiveError();
        }
    }

    /**
     * Stores the data the card will open, then shows the bitmap. For a refresh, or when no result
     * is stored yet, a new ConditionLiveResult replaces the tag. Otherwise the model's pictures
     * are appended to the stored list, or set directly if either list is null, and top_bean is
     * replaced by the model's top.
     */
    private void showLiveBitmap(@NonNull ConditionNearMomentModel model, @NonNull Bitmap bitmap) {
        if (model.isRefresh() || !(liveLayout.getTag() instanceof ConditionLiveResult)) {
            ConditionLiveResult mConditionLiveResult = new ConditionLiveResult();
            mConditionLiveResult.list = model.getPictures();
            mConditionLiveResult.top_bean = model.getTop();
            liveLayout.setTag(mConditionLiveResult);
        } else {
            //load more 的情况下也会替换掉 top_bean
            ConditionLiveResult mConditionLiveResult = (ConditionLiveResult) liveLayout.getTag();
            if (mConditionLiveResult.list != null && model.getPictures() != null) {
                // addAll changes the list object held in the tag, which came from an earlier
                // model's getPictures.
                mConditionLiveResult.list.addAll(model.getPictures());
            } else {
                mConditionLiveResult.list = model.getPictures();
            }
            mConditionLiveResult.top_bean = model.getTop();
            liveLayout.setTag(mConditionLiveResult);
        }
        hideLiveProgress();
        // Top type 0 maps to source 1 and the near-moment tag; any other type maps to source 2 and
        // the hot tag.
        int bizSource = model.getTop().type == 0 ? 1 : 2;
        showLiveSource(bizSource);
        liveImage.setImageBitmap(bitmap);
        // An empty location or nick leaves the current text, which resetLiveView and showLiveError
        // clear to empty.
        if (!TextUtils.isEmpty(model.getTop().location)) {
            liveAddress.setText(model.getTop().location);
        }
        if (!TextUtils.isEmpty(model.getTop().nick)) {
            liveNick.setText(model.getTop().nick);
        }
        liveTextBg.setVisibility(View.VISIBLE);

        if (model.getTop().type == 0) {
            liveTagText.setText(R.string.wc_str_near_moment);
        } else {
            liveTagText.setText(R.string.wc_str_live_view_hot);
        }
    }

    /**
     * Puts the card into the error state: placeholder fill, visible error icon and retry text,
     * hidden tag and caption, cleared address and nick, and a logged failure event. The retry text
     * depends on connectivity. While it is visible, taps on the card are ignored and taps on the
     * text call selfRefresh. The stored tag is kept.
     */
    void showLiveError() {
        hideLiveProgress();
        liveImage.setImageDrawable(new ColorDrawable(0xe6f4f9fe));
        liveTagText.setVisibility(View.INVISIBLE);
        liveErrorImage.setVisibility(View.VISIBLE);
        liveErrorText.setVisibility(View.VISIBLE);
        if (!DeviceTool.isConnected()) {
            liveErrorText.setText(R.string.wc_str_top_live_refresh_no_net);
        } else {
            liveErrorText.setText(R.string.wc_str_top_live_refresh);
        }
        liveAddress.setText("");
        liveNick.setText("");
        liveTextBg.setVisibility(View.INVISIBLE);
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_LIVEDETAIL_HOTPICTUREFAIL_SW);
    }

    /**
     * Looks up an operation event for this city at the main weather page's feedback region. An
     * event with a non-empty entrance name and a non-zero link_type replaces the entrance text,
     * routes taps through EventJumpTool and logs a show with its entrance id. In every other case
     * the default text returns and this object becomes the listener, so onClick opens the
     * correction page. A null area returns before any change.
     */
    private void setupFeedbackEntrance(AreaInfo areaInfo) {
        if (areaInfo == null) {
            return;
        }
        OperationEventPosition position = new OperationEventPosition(areaInfo.cityId,
                OperationEventPage.P_WEATHER_MAIN,
                OperationEventRegion.R_MAIN_WEATHER_FEEDBACK_ACTIVITY);
        final OperationEvent operationEvent = OperationEventManager.getInstance().getEventByPosition(position);
        if (operationEvent != null && !TextUtils.isEmpty(operationEvent.entrance_name) && operationEvent.link_type != 0) {
            // 入口开启 文案修改纠错入口文案
            feedbackText.setText(operationEvent.entrance_name);
            // 修改点击事件
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventJumpTool.processJump(operationEvent.link_type, operationEvent.link_sub_type, operationEvent.link_param);
                    EventManager.getInstance().notifEvent(EVENT_TAG2.ACT_DETAIL_ENTRANCE_CLICK, String.valueOf(operationEvent.entrance_id));
                }
            };
            feedbackLayout.setOnClickListener(clickListener);
            // 入口显示埋点
            EventManager.getInstance().notifEvent(EVENT_TAG2.ACT_DETAIL_ENTRANCE_SHOW, String.valueOf(operationEvent.entrance_id));
        } else {
            // 活动没有 文案显示默认文案  注册default 点击事件
            feedbackText.setText(R.string.wc_feedback_enter);
            feedbackLayout.setOnClickListener(this);
        }
    }

    @NonNull
    private String formatTemp(int temp) {
        // Formats in the user's current temperature unit; used for both the main temperature and
        // real feel.
        return UNIT_TEMP.getValueStringByCurrentUnitTemp(temp, false);
    }

    /**
     * Sets the passed bar's title; if the area, the bar or the activity is null, nothing changes.
     * A located area gets a formatted city name, middle ellipsizing and the location tag icon. Any
     * other area shows its plain cityName and clears all title drawables.
     */
    private void updateTitle(MJTitleBar bar, AreaInfo area) {
        if (area == null || bar == null || activity == null) {
            return;
        }
        if (area.isLocation) {
            bar.setTitleText(MJCityNameFormat.getFormatCityName(area, true));
            bar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE);
            bar.setTitleDrawables(0, 0, R.drawable.location_tag, 0);
        } else {
            bar.setTitleText(area.cityName);
            bar.setTitleDrawables(0, 0, 0, 0);
        }
    }
}

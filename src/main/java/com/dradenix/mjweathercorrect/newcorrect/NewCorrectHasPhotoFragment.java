/*
 * Shows the weather the user just corrected: the old and new weather icons, their descriptions,
 * the stored temperature and how many reports remain. It also shows an alert line that can turn
 * into a lottery activity text. newInstance puts an optional activity record in the arguments,
 * onCreate reads it back, and onCreateView binds the views before filling them. initData first
 * sets the default alert text. When a feedback activity exists, it then fires two async
 * operation-event requests: one may swap the alert for a clickable lottery keyword, and the other
 * fills a bottom banner. Both requests are keyed by the current area's city id.
 */
package com.dradenix.mjweathercorrect.newcorrect;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJFragment;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.wcr.GetActivityRecordRequest;
import com.dradenix.http.wcr.TakePartInActivityResponse;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.mjweathercorrect.WeatherFeedbackHelper;
import com.dradenix.mjweathercorrect.model.WeatherCorrectModel;
import com.dradenix.mjweathercorrect.ui.WeatherContributionActivity;
import com.dradenix.mjweathercorrect.ui.WeatherNewCorrectActivity;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class NewCorrectHasPhotoFragment extends MJFragment implements View.OnClickListener {
    private TextView oldWeatherDesc;
    private TextView oldWeatherTemp;
    private ImageView oldWeatherIcon;

    private TextView newWeatherDesc;
    private TextView newWeatherTemp;
    private ImageView newWeatherIcon;

    private TextView tipsText;
    private TextView alertText;
    private TextView detailText;
    /**
     * Set in initData before either event request starts, because its cityId builds both
     * operation-event positions.
     */
    private AreaInfo area;
    private ImageView bottomBanner;

    /**
     * Comes from newInstance and may be null. When it is null, the lottery path asks the server
     * for the record instead of reading day_feed_left from it.
     */
    @Nullable
    private TakePartInActivityResponse.Record record;

    /**
     * Writes into the views bound by initView, so it must run after initView.
     */
    private void initData() {
        WeatherCorrectModel correctModel = new WeatherCorrectModel(AppDelegate.getAppContext());
        int oldWID = correctModel.getLastCorrectOldWID();
        int newWID = correctModel.getLastCorrectNewWID();
        int temp = correctModel.getLastCorrectTemp();
        // Both icons use the same day/night flag from the model, so old and new weather are drawn
        // in the same variant.
        oldWeatherIcon.setImageResource(new WeatherDrawable(oldWID).getWeatherDrawable(correctModel.isNowDay()));
        newWeatherIcon.setImageResource(new WeatherDrawable(newWID).getWeatherDrawable(correctModel.isNowDay()));
        // getWeatherDesc returns -1 when there is no description. Any other value goes to
        // setText(int) as a string resource id, so an unknown id leaves the layout's text
        // unchanged.
        if (WeatherCorrectModel.getWeatherDesc(oldWID) != -1) {
            oldWeatherDesc.setText(WeatherCorrectModel.getWeatherDesc(oldWID));
        }
        if (WeatherCorrectModel.getWeatherDesc(newWID) != -1) {
            newWeatherDesc.setText(WeatherCorrectModel.getWeatherDesc(newWID));
        }
        // The cast requires the host to be WeatherNewCorrectActivity. Both temperature views show
        // the one stored temperature.
        if (getActivity() != null) {
            oldWeatherTemp.setText(((WeatherNewCorrectActivity) getActivity()).getTemperature(temp, false));
            newWeatherTemp.setText(((WeatherNewCorrectActivity) getActivity()).getTemperature(temp, false));
        }
        int remainTime = correctModel.getRemainTime();
        // A negative remaining count is clamped to zero: -2 gives tips3 + "0" + tips4, while 3
        // gives tips3 + "3" + tips4.
        String tips = getString(R.string.take_photo_tips3) + (remainTime > 0 ? remainTime : 0) +
                getString(R.string.take_photo_tips4);
        tipsText.setText(tips);
        area = MJAreaManager.getCurrentArea();
        // The default alert is set before any request, so it stays on screen if the lottery checks
        // fail or never answer.
        showDefaultAlert();
        // Both loads are async and only start when a feedback activity exists. Otherwise the
        // banner keeps its layout state.
        if (WeatherFeedbackHelper.hasFeedbackActivity()) {
            loadLotteryEvent();
            loadBottomBanner();
        }

    }

    /**
     * Binds every field that initData and the async callbacks write to. Only the detail text gets
     * the fragment's click listener.
     */
    private void initView(View view) {
        ((LinearLayout) view.findViewById(R.id.weather_layout)).setAlpha(0.5f);
        oldWeatherIcon = view.findViewById(R.id.wc_weather_icon);
        oldWeatherTemp = view.findViewById(R.id.wc_weather_tmp);
        oldWeatherDesc = view.findViewById(R.id.wc_weather_desc);
        newWeatherIcon = view.findViewById(R.id.wc_weather_icon2);
        newWeatherTemp = view.findViewById(R.id.wc_weather_tmp2);
        newWeatherDesc = view.findViewById(R.id.wc_weather_desc2);
        tipsText = view.findViewById(R.id.tv_tips_warn);
        alertText = view.findViewById(R.id.text1);
        detailText = view.findViewById(R.id.hasphoto_fragment_detail);
        bottomBanner = view.findViewById(R.id.has_photo_bottom_banner);
        detailText.setOnClickListener(this);
    }

    /**
     * Stores the possibly null record under FEEDBACK_RECORD so it survives fragment recreation.
     * onCreate reads it back with the same key.
     */
    public static NewCorrectHasPhotoFragment newInstance(@Nullable TakePartInActivityResponse.Record record) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("FEEDBACK_RECORD", record);

        NewCorrectHasPhotoFragment fragment = new NewCorrectHasPhotoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Only detailText uses this listener, so any click here opens the contribution screen. A
        // click while there is no host activity is ignored.
        if (getActivity() != null) {
            getActivity().startActivity(new Intent(getActivity(), WeatherContributionActivity.class));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Stays null when the record passed to newInstance was null.
            record = args.getParcelable("FEEDBACK_RECORD");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: initView binds the fields before initData fills them.
        View rootView = inflater.inflate(R.layout.fragment_correct_has_photo, container, false);
        initView(rootView);
        initData();
        return rootView;
    }

    /**
     * Puts both texts back to their non-activity versions. The detail string is HTML rendered
     * through Html.fromHtml.
     */
    private void showDefaultAlert() {
        alertText.setText(R.string.has_photo_alert1);
        detailText.setText(Html.fromHtml(DeviceTool.getStringById(R.string.has_photo_alert2)));
    }

    // 加载抽奖活动
    private void loadLotteryEvent() {
        // Lottery slot of the feedback page for the current city. The same position is reused in
        // onSuccess to read the cached event back.
        final OperationEventPosition position = new OperationEventPosition(area.cityId, OperationEventPage
                .P_WEATHER_FEEDBACK, OperationEventRegion.R_WEATHER_FEEDBACK_LOTTERY);

        OperationEventManager.getInstance().requestEventUpdate(position, new OperationEventUpdateListener() {
            @Override
            public void onSuccess() {
                // requestEventUpdate only signals completion, so the event itself is looked up
                // from the manager by position.
                final OperationEvent event = OperationEventManager.getInstance().getEventByPosition(position);
                String snsId = AccountProvider.getInstance().getSnsId();
                // An invalid event or a null sns id returns early and keeps the default alert from
                // initData.
                if (!isValidLotteryEvent(event) || snsId == null) {
                    // 默认展示
                    return;
                }

                // A record passed in at creation is used as is, with no server round trip. A
                // day_feed_left of zero or less leaves the default text.
                if (record != null) {
                    // 已传入活动记录
                    if (record.day_feed_left > 0) {
                        // 记录中的剩余报告数大于0，则展示文案，否则默认
                        showLotteryActivityAlert(event);
                    }
                } else {
                    // 未传入活动记录，向服务端查询
                    queryActivityRecord(snsId, event);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    // 拉取用户活动记录用于判断今日能否纠错
    private void queryActivityRecord(String snsId, final OperationEvent event) {
        // Fetches the user's activity record by sns id. Every outcome sets the alert, either to
        // the lottery version or to the default again.
        final GetActivityRecordRequest request = new GetActivityRecordRequest(snsId);
        request.execute(new MJBaseHttpCallback<TakePartInActivityResponse>() {
            @Override
            protected void onSuccess(TakePartInActivityResponse response) {
                if (response.OK() && response.record.day_feed_left > 0) {
                    // 请求成功，今日可纠错报告数大于0，则展示活动文案语句
                    showLotteryActivityAlert(event);
                } else {
                    // 否则展示默认提示文案
                    showDefaultAlert();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                // Any request failure falls back to the default texts.
                showDefaultAlert();
            }
        });
    }

    // 展示带活动文案的提示语句
    private void showLotteryActivityAlert(final OperationEvent lotteryEvent) {
        // The three parts are joined so that only the middle keyword becomes clickable.
        String prefix = DeviceTool.getStringById(R.string.has_photo_alert1_activity_prefix);
        String keyword = DeviceTool.getStringById(R.string.has_photo_alert1_activity_lottery);
        String suffix = DeviceTool.getStringById(R.string.has_photo_alert1_activity_suffix);

        SpannableStringBuilder sb = new SpannableStringBuilder().append(prefix).append(keyword).append(suffix);

        // Tapping the keyword passes the event's link type, sub type and param to EventJumpTool.
        // updateDrawState recolors the keyword.
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                EventJumpTool.processJump(
                        lotteryEvent.link_type,
                        lotteryEvent.link_sub_type,
                        lotteryEvent.link_param);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(DeviceTool.getColorById(R.color.ff4294EA));
            }
        };

        // The span covers exactly the keyword. For example, a 4-character prefix and a 2-character
        // keyword give indexes 4 to 6.
        int keywordStartIndex = prefix.length();
        int keywordEndIndex = keywordStartIndex + keyword.length();

        sb.setSpan(span, keywordStartIndex, keywordEndIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        alertText.setText(sb);
        // Without LinkMovementMethod, the TextView would not deliver taps to the ClickableSpan.
        alertText.setMovementMethod(LinkMovementMethod.getInstance());

        // The detail line switches to its activity wording together with the alert.
        detailText.setText(Html.fromHtml(DeviceTool.getStringById(R.string.has_photo_alert2_activity)));
    }

    // 判断抽奖活动event是否合法
    private boolean isValidLotteryEvent(OperationEvent event) {
        // An event counts only if it exists, has a nonzero link type and has a non-empty link
        // param, so the keyword has a jump target.
        return event != null && event.link_type != 0 && !TextUtils.isEmpty(event.link_param);
    }

    // 底部Banner
    private void loadBottomBanner() {
        // Same page as the lottery, but the bottom-banner region.
        final OperationEventPosition position = new OperationEventPosition(area.cityId,
                OperationEventPage.P_WEATHER_FEEDBACK, OperationEventRegion.R_WEATHER_FEEDBACK_BOTTOM_BANNER);

        OperationEventManager.getInstance().requestEventUpdate(position, new OperationEventUpdateListener() {
            @Override
            public void onFailure() {
                // A failed update hides the banner.
                bottomBanner.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {
                final OperationEvent event = OperationEventManager.getInstance().getEventByPosition(position);
                // Only the link type is tested here, not the param. A null event or a zero link
                // type leaves the banner's visibility unchanged.
                if (event != null && event.link_type != 0) {
                    bottomBanner.setVisibility(View.VISIBLE);
                    // The banner is shown before the image arrives. A load error hides it again,
                    // and the show statistic is sent only after the image loads.
                    Picasso.get().load(event.picture_path).into(bottomBanner, new Callback() {
                        @Override
                        public void onSuccess() {
                            EventManager.getInstance().notifEvent(EVENT_TAG2.ACT_SUCCEED_BANNER_SHOW, String.valueOf(event.entrance_id));
                        }

                        @Override
                        public void onError(Exception e) {
                            bottomBanner.setVisibility(View.GONE);
                        }
                    });
                    // A click jumps to the event's link and records a click statistic tagged with
                    // the event's entrance id.
                    bottomBanner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventJumpTool.processJump(
                                    event.link_type,
                                    event.link_sub_type,
                                    event.link_param);
                            EventManager.getInstance().notifEvent(EVENT_TAG2.ACT_SUCCEED_BANNER_CLICK, String.valueOf(event.entrance_id));
                        }
                    });
                }
            }
        });
    }
}

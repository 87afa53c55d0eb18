/*
 * Shows a user's correction history: the last accepted correction and quarterly contribution
 * figures, both taken from a WeatherCorrectPercentResult passed in the arguments. onCreateView
 * binds the views, then initData reads the result and the "from" source. initData passes the
 * result to both showLastCorrect and updateContributionData, then loads the signed-in user's
 * avatar. updateContributionData is public, so a later result can refresh the screen; it calls
 * showLastCorrect again for a valid result. Clicks either open the user center or open the
 * contribution ranking, with a statistic sent for each.
 */
package com.dradenix.mjweathercorrect.newcorrect;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.base.MJFragment;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.http.wcr.WeatherCorrectPercentResult;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.mjweathercorrect.model.WeatherCorrectModel;
import com.dradenix.mjweathercorrect.ui.WeatherContributionActivity;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.ImageUtils;

import java.math.BigDecimal;
import java.util.Date;

public class NewCorrectHistoryFragment extends MJFragment implements View.OnClickListener {

    private ImageView oldWeatherIcon;
    private ImageView newWeatherIcon;
    private TextView lastLocation;
    private TextView lastFeedTime;
    private TextView thanksText;
    private TextView contributionButton;
    private RelativeLayout titleLayout;
    private LinearLayout seasonDateLayout;

    private TextView contributionPeopleText;
    private TextView contributionFeedbackText;
    private TextView contributionAdoptText;
    private TextView scoreText;
    private ViewGroup lastAcceptLayout;

    private TextView noContentText;
    private LinearLayout contentLayout;
    private FaceImageView avatar;
    /**
     * Read from the "from" argument, defaulting to an empty string. It is only the parameter of
     * the ranking click statistic.
     */
    private String fromSource;

    /**
     * Hides the avatar first and shows it only when there is a current user. In that case it sends
     * a show statistic, applies the VIP and certification marks and loads the face image with a
     * default placeholder.
     */
    private void loadAvatar() {
        UserInfo userInfo = AccountProvider.getInstance().getCurrentUserInfo();
        avatar.setVisibility(View.GONE);
        if (userInfo != null) {
            String userFacePath = userInfo.face;
            avatar.setVisibility(View.VISIBLE);
            EventManager.getInstance().notifEvent(EVENT_TAG2.FEEDBACK_NEWDETAIL_ME_SHOW);
            avatar.showVipAndCertificate(userInfo.isVip(), userInfo.offical_type);
            ImageUtils.loadImage(AppDelegate.getAppContext(), userFacePath, avatar, R
                    .drawable.default_user_face_female);
        }
    }

    private void showLastCorrect(WeatherCorrectPercentResult result) {
        // Returns early without a live host, because the view changes and getString below need an
        // attached fragment.
        if (getActivity() == null || isDetached() || !isAdded()) {
            return;
        }
        WeatherCorrectModel model = new WeatherCorrectModel(AppDelegate.getAppContext());
        // A non-null but invalid result for a signed-out user hides the whole content block. A
        // null result skips this check and reaches the else branch, which hides only the
        // last-correction rows and title.
        if (result != null && !isValidResult(result) && !AccountProvider.getInstance().isLogin()) {
            contentLayout.setVisibility(View.GONE);
            return;
        }
        if (result != null && isValidResult(result)) {
            lastAcceptLayout.setVisibility(View.VISIBLE);
            oldWeatherIcon.setImageResource(new WeatherDrawable(result.from_weather_id).getWeatherDrawable
                    (model.isNowDay()));
            newWeatherIcon.setImageResource(new WeatherDrawable(result.to_weather_id).getWeatherDrawable
                    (model.isNowDay()));
            lastLocation.setText(result.location);
            // java.util.Date reads feedback_time as epoch milliseconds.
            Date last = new Date(result.feedback_time);
            lastFeedTime.setText(DateFormatTool.formatTime(last));
            // A current of 0 hides the thanks line. For example, current 12 gives tip1 + "12" +
            // tip2.
            if (result.current == 0) {
                thanksText.setVisibility(View.GONE);
            } else {
                thanksText.setVisibility(View.VISIBLE);
                thanksText.setText(String.format("%s%s%s", getString(R.string.correct_help_tip1), String.valueOf(result
                        .current), getString(R.string.correct_help_tip2)));
            }
        } else {
            lastAcceptLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Without arguments, only the avatar is loaded. The result may still be null if the key is
     * absent, and both callees handle null.
     */
    private void initData() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            WeatherCorrectPercentResult percentResult = (WeatherCorrectPercentResult) bundle.getSerializable
                    ("WeatherCorrectPercentResult");
            fromSource = bundle.getString("from", "");
            showLastCorrect(percentResult);
            updateContributionData(percentResult);
        }
        loadAvatar();
    }

    private void initView(View view) {
        noContentText = view.findViewById(R.id.weather_contribution_no_content);
        noContentText.setOnClickListener(this);
        contentLayout = view.findViewById(R.id.weather_contribution_content);
        avatar = view.findViewById(R.id.me_avatar);
        avatar.setOnClickListener(this);
        oldWeatherIcon = view.findViewById(R.id.wc_old_weather);
        newWeatherIcon = view.findViewById(R.id.wc_neww_weather);
        lastLocation = view.findViewById(R.id.wc_last_location);
        lastFeedTime = view.findViewById(R.id.wc_last_feed_time);
        thanksText = view.findViewById(R.id.thanks_feed);
        contributionButton = view.findViewById(R.id.weather_contribution);
        //只有中文显示贡献榜入口
        if ("CN".equals(SettingCenter.getInstance().getCurrentLanguage().name())) {
            contributionButton.setVisibility(View.VISIBLE);
        }
        contributionButton.setOnClickListener(this);
        lastAcceptLayout = view.findViewById(R.id.last_accept_feedback_layout);
        titleLayout = view.findViewById(R.id.correct_history_title);
        // 季度的数据布局
        seasonDateLayout = view.findViewById(R.id.season_correct_date);
        contributionPeopleText = view.findViewById(R.id.tv_contribution1);
        contributionFeedbackText = view.findViewById(R.id.tv_contribution2);
        contributionAdoptText = view.findViewById(R.id.tv_contribution3);
        scoreText = view.findViewById(R.id.tv_contribution4);
    }

    // 对文本进行加工处理，最后一个字之前为主色+加大，最后一个字为次要色（小）
    public SpannableStringBuilder getSpanningString(String str) {
        int count = str.length();
        int firstColor = R.color.primary_color;
        int secondColor = R.color.setting_color_second;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(firstColor)), 0, count -
                1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(secondColor)), count - 1,
                count, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(18, true), 0, count - 1, Spanned
                .SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(12, true), count - 1, count, Spanned
                .SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    @Override
    public void onClick(View v) {
        // The avatar opens the current user's center. Any other registered view, the no-content
        // text or the contribution button, logs the rank click with fromSource and opens the
        // ranking.
        if (v.getId() == R.id.me_avatar) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.FEEDBACK_NEWDETAIL_ME_CLICK);
            AccountProvider.getInstance().openUserCenterActivity(v.getContext(), AccountProvider.getInstance()
                    .getSnsId());
        } else {
            if (getActivity() != null) {
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_NEWDETAIL_RANK_CLICK, fromSource);
                getActivity().startActivity(new Intent(getActivity(), WeatherContributionActivity.class));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // initView must run first so that initData has bound views to write to.
        View rootView = inflater.inflate(R.layout.fragment_feedback_history, container, false);
        initView(rootView);
        initData();
        return rootView;
    }

    /**
     * Does nothing for a null result or a signed-out user, so the no-content text stays. Otherwise
     * it swaps the no-content text for the content block and fills the quarterly figures.
     */
    public void updateContributionData(WeatherCorrectPercentResult result) {
        if (result == null || !AccountProvider.getInstance().isLogin()) {
            return;
        }

        noContentText.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        if (isValidResult(result)) {
            // Redraws the last correction so a result delivered after creation also updates it.
            // Only this path makes the title visible.
            showLastCorrect(result);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            lastAcceptLayout.setVisibility(View.GONE);
        }

        seasonDateLayout.setVisibility(View.VISIBLE);
        long totalPopleNum = result.total;
        String wanStr;
        // Totals below 10000 are shown as is. From 10000 up to 10000000, the total is divided by
        // 10000 and floored to one decimal with the 万 unit, so 123456 gives 12.3万 and 10000000
        // gives 1000.0万. Anything larger shows as 1000万+.
        if (totalPopleNum < 10000) {
            wanStr = String.valueOf(totalPopleNum);
        } else if (totalPopleNum >= 10000 && totalPopleNum <= 10000000) {
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(totalPopleNum));
            BigDecimal value = new BigDecimal("10000");
            wanStr = bigDecimal.divide(value, 1, BigDecimal.ROUND_FLOOR) + "万";
        } else {
            wanStr = "1000万+";
        }
        // Each figure gets a one-character unit so getSpanningString shrinks only that unit.
        contributionPeopleText.setText(getSpanningString(wanStr + "人"));
        contributionFeedbackText.setText(getSpanningString(result.feedback_num + "次"));
        contributionAdoptText.setText(getSpanningString(result.adoptNum + "次"));
        // The score is shown without spans.
        scoreText.setText(String.valueOf(result.score));
        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_NEWDETAIL_QUARTERTEXT_SHOW);
    }

    /**
     * A result counts as a real last correction only with a non-empty location and a nonzero
     * feedback time.
     */
    private boolean isValidResult(WeatherCorrectPercentResult result) {
        return !TextUtils.isEmpty(result.location) && result.feedback_time != 0;
    }
}

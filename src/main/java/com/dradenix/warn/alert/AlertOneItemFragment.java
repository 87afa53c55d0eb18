/*
 * Displays one weather alert as a page: icon, title and a text cut to four lines that opens
 * AlertDetailActivity when tapped. The alert travels as a serializable argument set by newInstance
 * and read in onCreate, and onCreateView builds the views from it. Typhoon alerts gain a spinning
 * button only when the host calls setTyphoonButton with visibleToUser true, which also hides the
 * knowledge block. One onClick serves both the cut text and the typhoon button, told apart by view
 * class. Flags keep the typhoon show and click events to one each per fragment instance.
 */
package com.dradenix.warn.alert;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.base.AlertInfo;
import com.dradenix.base.MJFragment;
import com.dradenix.router.MJRouter;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.warn.R;
import com.dradenix.weatherprovider.data.AlertList;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlertOneItemFragment extends MJFragment implements View.OnClickListener {

    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";

    private AlertList.Alert alert;



    public AlertOneItemFragment() {
    }

    private TextView tvContent;
    private LinearLayout alert_typhoon_button;
    private LinearLayout alert_knowledge;
    private ImageView alert_typhoon_icon;

    /**
     * Keep each typhoon event to at most one per fragment instance, even when visibility checks or
     * taps repeat.
     */
    private boolean typhoonEventSent = false;
    private boolean clickEventSent = false;

    private void setEllipsizedContent(TextView tvContent, String description) {
        TextPaint textPaint = tvContent.getPaint();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Measuring width is the screen width minus four times the 15dp dimension, used to predict
        // where the TextView will wrap.
        int width = (int) (metrics.widthPixels - 4 * DeviceTool.getDeminVal(R.dimen._15dp));
        StaticLayout staticLayout = new StaticLayout(description, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        // Only text that wraps past four lines is cut.
        if (staticLayout.getLineCount() > 4) {

            String lineEnd = "... 阅读全部";

            // Worked example: if the fifth line starts at index 120, realIndex is 119, the first
            // 112 characters are kept and the 8-character suffix is appended, giving 120
            // characters.
            int realIndex = staticLayout.getLineStart(4) - 1;
            // 算下省略号占了几个字
            int ellipsisLen = 7;
            String realText = description.substring(0, realIndex - ellipsisLen) + lineEnd;
            SpannableString spannableString = new SpannableString(realText);
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#4294EA"));
            // Colours the last five characters, the space and the four-character label, blue.
            spannableString.setSpan(blueSpan, realText.length() - 5, realText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(spannableString);
            // Only the cut text is clickable; onClick then opens the detail screen, which shows
            // the whole text.
            tvContent.setOnClickListener(this);
        } else {
            tvContent.setText(description);
            // Clears any listener left from an earlier cut text.
            tvContent.setOnClickListener(null);
        }
    }

    /**
     * The alert goes into the arguments rather than a field, so the fragment framework restores it
     * when the fragment is recreated.
     */
    public static AlertOneItemFragment newInstance(AlertList.Alert alert) {
        AlertOneItemFragment fragment = new AlertOneItemFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, alert);
        fragment.setArguments(args);
        return fragment;
    }

    public void eventTyphoonShow() {
        // Skips the event when the fragment is detached or has no activity.
        if (!isAdded() || isDetached() || getActivity() == null) {
            return;
        }
        // The event fires only once the button has really been shown.
        if (alert_typhoon_button != null && alert_typhoon_button.getVisibility() == View.VISIBLE && !typhoonEventSent) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_TYPHOON_SW);
            typhoonEventSent = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (!isAdded() || isDetached() || getActivity() == null) {
            return;
        }
        // The content TextView is registered in setEllipsizedContent and the typhoon LinearLayout
        // in showTyphoonButton, so the view class picks the action.
        if (v instanceof TextView) {
            Intent intent = new Intent(getActivity(), AlertDetailActivity.class);
            intent.putExtra("alert", alert);
            // Passes the visibility constant; the detail screen shows its own typhoon button only
            // when it equals VISIBLE.
            intent.putExtra("showTyphoonButton", alert_typhoon_button.getVisibility());
            startActivity(intent);
        } else if (v instanceof LinearLayout) {
            if (!clickEventSent) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_TYPHOON_CK);
                clickEventSent = true;
            }
            MJRouter.getInstance().build("typhoon/detail").withInt("get_from", 2).start(this);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            alert = (AlertList.Alert) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mRootView = inflater.inflate(R.layout.fragment_alert_one_item, container, false);
        ImageView ivIconImage = (ImageView) mRootView.findViewById(R.id.iv_alert_icon_image);
        TextView tvTitle = (TextView) mRootView.findViewById(R.id.tv_alert_icon_title);
        tvContent = (TextView) mRootView.findViewById(R.id.tv_alert_content);
        alert_typhoon_button = (LinearLayout) mRootView.findViewById(R.id.alert_typhoon_button);
        alert_knowledge = (LinearLayout) mRootView.findViewById(R.id.alert_knowledge);
        // Both blocks start hidden; setTyphoonButton may reveal the typhoon button later.
        alert_typhoon_button.setVisibility(View.GONE);
        alert_knowledge.setVisibility(View.GONE);
        alert_knowledge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventJumpTool.processJump(1, 1, "");
            }
        });
        alert_typhoon_icon = (ImageView) mRootView.findViewById(R.id.alert_typhoon_icon);
        // A non-numeric icon string leaves the id at 0 for AlertInfo.
        int iconId = 0;
        try {
            iconId = Integer.parseInt(alert.mIcon);
        } catch (NumberFormatException e) {
        }
        AlertInfo alertInfo = new AlertInfo(iconId, alert.mAlertTypeId);
        if (alertInfo.mAlertNewIconIsLocal) {
            // Reports when AlertInfo fell back to the default icon drawable.
            if (R.drawable.alertdef_na == alertInfo.mAlertNewIconLocalRes) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_DEFAULTICON_SW);
            }
            ivIconImage.setImageResource(alertInfo.mAlertNewIconLocalRes);
        } else if (!TextUtils.isEmpty(alertInfo.mAlertNewIconPath)) {
            Picasso.get().load(new File(alertInfo.mAlertNewIconPath)).into(ivIconImage);
        }
        tvTitle.setText(alert.mName);
        String description = TextUtils.isEmpty(alert.mContent) ? "" : alert.mContent.trim();
        // Line breaks are removed before measuring, so the four-line cut counts wrapped lines
        // only.
        description = removeLineBreaks(description);
        setEllipsizedContent(tvContent, description);
        return mRootView;
    }

    public void setTyphoonButton(boolean visibleToUser) {
        if (!isAdded() || isDetached() || getActivity() == null) {
            return;
        }
        // Both the visibility flag and the typhoon check must hold; otherwise nothing changes and
        // the button stays hidden.
        if (visibleToUser && WeatherAlertActivity.isTyphoon(alert.mAlertTypeId)) {
            alert_knowledge.setVisibility(View.GONE);
            showTyphoonButton(alert_typhoon_button, alert_typhoon_icon);
        }
    }

    private String removeLineBreaks(String description) {
        if (TextUtils.isEmpty(description)) {
            return description;
        }
        // Group 1 is null only for a lone \n; replacing that text removes every \n in the string,
        // while \r stays, so "a\nb\r\nc" becomes "ab\rc".
        Pattern compile = Pattern.compile("(\\r)?(\\n)");
        Matcher matcher = compile.matcher(description);

        while (matcher.find()) {
            String group = matcher.group(1);
            if (group == null) {
                description = description.replace(matcher.group(), "");
            }
        }
        return description;
    }

    private void showTyphoonButton(LinearLayout typhoonButton, ImageView alert_typhoon_icon) {
        if (typhoonButton == null) return;
        typhoonButton.setVisibility(View.VISIBLE);
        // The fragment itself handles the tap, through the LinearLayout branch of onClick.
        typhoonButton.setOnClickListener(this);
        if (alert_typhoon_icon != null) {
            alert_typhoon_icon.clearAnimation();
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setFillBefore(true);
            rotateAnimation.setStartOffset(0);
            rotateAnimation.setStartTime(0);
            rotateAnimation.setDuration(2000);
            alert_typhoon_icon.startAnimation(rotateAnimation);
        }
    }

    /**
     * Needs tvContent from onCreateView and a finished layout, since getHeight is 0 before the
     * view is laid out.
     */
    int getContentHeight() {
        // 文字的高度加上 y100 尺寸
        return (int) (tvContent.getHeight() + DeviceTool.getDeminVal(R.dimen.y100));
    }
}

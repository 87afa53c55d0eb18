package com.dradenix.mjweathercorrect;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradenix.router.MJRouter;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.weatherprovider.data.Weather;

/** Shared look of the correction pages, and the prompt that asks whether the weather shown is right. */
public final class CorrectWeatherHelper {

    private final Context context;
    private final Weather weather;

    public CorrectWeatherHelper(Context context, Weather weather) {
        this.context = context;
        this.weather = weather;
    }

    /** The title bar names the located city with the location mark before it. */
    public static void setTitleBarWithAddressLocationIcon(MJTitleBar titleBar, String title) {
        titleBar.setTitleText(title);
        titleBar.setTitleDrawables(R.drawable.location_tag, 0, 0, 0);
    }

    /**
     * A prompt at the bottom of the anchor's window naming the weather shown; "Not right" opens the
     * correction page, the close mark dismisses it.
     */
    public PopupWindow showPopWindow(View anchor) {
        View content = LayoutInflater.from(context).inflate(R.layout.popup_weather_correct_confirm, null);
        final PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        String condition = weather != null && weather.mDetail != null && weather.mDetail.mCondition != null
                ? weather.mDetail.mCondition.mCondition : null;
        ((TextView) content.findViewById(R.id.tv_correct_confirm_title)).setText(
                context.getString(R.string.correct_confirm_title, condition == null ? "" : condition));
        content.findViewById(R.id.tv_correct_confirm_wrong).setOnClickListener(v -> {
            window.dismiss();
            MJRouter.getInstance().build("correct/weatherCorrect").withString("from", "feed_bubble").start(anchor.getContext());
        });
        content.findViewById(R.id.iv_correct_confirm_close).setOnClickListener(v -> window.dismiss());
        window.setOutsideTouchable(true);
        window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return window;
    }
}

/*
 * Shows the lunar almanac card on the daily detail page and decides where a tap on it leads.
 * createCalendaView hides the card when no almanac is given; otherwise it binds the child views
 * and click listener and then fills in the suitable/unsuitable texts and the split lunar date. The
 * operationEvent passed in is stored in a field and read twice: when fillAlmanac picks the link
 * label, and again at click time. If the event's first entrance resource has a link, a tap opens
 * it in a web page. Otherwise the tap launches the calendar app by package name, or opens an
 * app-store chooser when that app is not installed, and the click is reported as "1" or "2" to
 * tell the branches apart.
 */
package com.dradenix.mjweather.dailydetail.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.AutoResizeTextView;
import com.dradenix.http.sch.DailyDetailBean;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

public class CalendarControl {

    /**
     * Used both to check whether the calendar app is installed and to build the store URI when it
     * is not.
     */
    public static final String CALENDAR_PACKAGE_NAME = "com.dradenix.calendar";
    private Context context;
    private LinearLayout lunarCalendarLayout;
    private TextView goCalendarAppView;
    private AutoResizeTextView suitableView;
    private AutoResizeTextView unsuitableView;
    private TextView yearView;
    private TextView calendarDataView;
    /**
     * Replaced on every createCalendaView call; the click listener reads the field when tapped
     * rather than capturing it, so it follows the most recent event.
     */
    private OperationEvent operationEvent;

    public CalendarControl(Context context) {
        this.context = context;
    }

    /**
     * parent must contain the lunar calendar layout id, since the lookup result is used without a
     * null check.
     */
    public void createCalendaView(View parent, DailyDetailBean.Almanac almanac, OperationEvent operationEvent) {
        this.operationEvent = operationEvent;
        lunarCalendarLayout = (LinearLayout) parent.findViewById(R.id.daily_detail_lunar_calendar_lay);
        if (almanac == null) {
            lunarCalendarLayout.setVisibility(View.GONE);
        } else {
            lunarCalendarLayout.setVisibility(View.VISIBLE);
            // bindViews has to run before fillAlmanac, because fillAlmanac writes into the views
            // that bindViews looks up.
            bindViews(parent);
            fillAlmanac(almanac);
        }
    }


    private void bindViews(View parent) {
        lunarCalendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same test as in fillAlmanac, so the card shows the "details" label exactly when
                // a tap takes this web-link branch.
                if (operationEvent != null && operationEvent.entrance_res_list != null && !operationEvent.entrance_res_list.isEmpty()&& operationEvent.entrance_res_list.get(0) != null && !TextUtils.isEmpty(operationEvent.entrance_res_list.get(0).link_param)) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FORCASTDETAIL_CALENDAR_CK, "1");
                    MJRouter.getInstance().build("web/activity").withString("target_url", operationEvent.entrance_res_list.get(0).link_param).start();
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FORCASTDETAIL_CALENDAR_CK, "2");
                    PackageInfo info = queryPackageInfo(CALENDAR_PACKAGE_NAME);
                    if (info != null) {
                        PackageManager packageManager = context.getPackageManager();
                        Intent intent = new Intent();
                        intent = packageManager.getLaunchIntentForPackage(CALENDAR_PACKAGE_NAME);
                        // getLaunchIntentForPackage returns null when the installed package has no
                        // launchable activity; in that case the tap only writes a log line and
                        // nothing opens.
                        if (null == intent) {
                            MJLogger.i("CalendarControl", "未获取到示例日历应用包名");
                        } else {
                            context.startActivity(intent);
                        }
                    } else {
                        // Not installed: a market details URI is wrapped in a chooser and started
                        // from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
                        // set.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + CALENDAR_PACKAGE_NAME));
                        Intent chooser = Intent.createChooser(intent, "");// 包含这个包的跳转列表选择框
                        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppDelegate.getAppContext().startActivity(chooser);
                    }
                }
            }
        });
        goCalendarAppView = (TextView) parent.findViewById(R.id.daily_detail_go_calendar_app);

        suitableView = (AutoResizeTextView) parent.findViewById(R.id.daily_detail_lunar_calendar_suitable);
        unsuitableView = (AutoResizeTextView) parent.findViewById(R.id.daily_detail_lunar_calendar_unsuitable);
        calendarDataView = (TextView) parent.findViewById(R.id.tv_canlendar_data);
        yearView = (TextView) parent.findViewById(R.id.data_year);
    }

    private void fillAlmanac(DailyDetailBean.Almanac almanac) {
        // Hides the card when called without an almanac, matching what createCalendaView does for
        // the same case.
        if (almanac == null) {
            lunarCalendarLayout.setVisibility(View.GONE);
            return;
        }
        suitableView.setText(almanac.suitable);
        unsuitableView.setText(almanac.bogey);
        // lunarDay is split on the daily_year string with limit -1. For example, "A<year>B" gives
        // ["A", "B"]. yearView then shows "A" with the separator added back, and calendarDataView
        // shows "B". Pieces after a second separator are not shown. If the separator is missing,
        // both views keep their earlier text.
        if (!TextUtils.isEmpty(almanac.lunarDay) && almanac.lunarDay.contains(context.getString(R.string.daily_year))) {
            String[] dataStr = almanac.lunarDay.split(context.getString(R.string.daily_year), -1);
            yearView.setText(dataStr[0] + context.getString(R.string.daily_year));
            calendarDataView.setText(dataStr[1]);
        }
        lunarCalendarLayout.setVisibility(View.VISIBLE);
        if (operationEvent != null && operationEvent.entrance_res_list != null && !operationEvent.entrance_res_list.isEmpty()&& operationEvent.entrance_res_list.get(0) != null && !TextUtils.isEmpty(operationEvent.entrance_res_list.get(0).link_param)) {
            goCalendarAppView.setText(R.string.details);
        } else {
            goCalendarAppView.setText(R.string.go_app_see_more);
        }
    }

    /**
     * 查询并获取packageName应用的信息
     *
     * @return packageName 应用的信息，未装则返回null
     */
    @Nullable
    private PackageInfo queryPackageInfo(@NonNull String packageName) {
        PackageManager pkManager = AppDelegate.getAppContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // 以PackageInfo的形式储存
            packageInfo = pkManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 未装则返回null
        }
        // Package info is returned only when its reported name matches the requested one, ignoring
        // case. NameNotFoundException leaves it null, which callers read as not installed.
        if (packageInfo != null && packageInfo.packageName.equalsIgnoreCase(packageName)) {
            return packageInfo;
        }
        return null;
    }
}

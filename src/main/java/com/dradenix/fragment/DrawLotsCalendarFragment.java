/*
 * Shows today's almanac card. On view creation it looks up the views, observes lunar-calendar
 * LiveData on the activity-scoped DrawLotsViewModel, and requests today's entry for the current
 * city. Each non-null entity that carries a calendar fills the suitable and avoid word slots, the
 * lunar date, the weekday and the solar date, and then makes the card visible. Tapping the card
 * opens a web page in the app's browser activity and records a statistics event.
 */
package com.dradenix.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sch.DailyDetailEntity;
import com.dradenix.mjluck.R;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.viewmodels.DrawLotsViewModel;

public class DrawLotsCalendarFragment extends Fragment {

  private TextView weekView;
  private TextView dateView;
  private TextView fullLunarDateView;
  private TextView lunarDateView;
  /**
   * Holds the four suitable slots in display order. showCalendar fills them by index, so the array
   * length caps how many words are shown.
   */
  private TextView[] suitableViews;
  private TextView suitableView1;
  private TextView suitableView2;
  private TextView suitableView3;
  private TextView suitableView4;
  private TextView[] bogeyViews;
  private TextView bogeyView1;
  private TextView bogeyView2;
  private TextView bogeyView3;
  private TextView bogeyView4;
  /**
   * Weekday names loaded in requestCalendar and indexed 0 to 6 by getWeekName.
   */
  private String[] weekNames;
  private ConstraintLayout calendarLayout;
  private DrawLotsViewModel viewModel;


  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_draw_lots_lunar_calendar, container, false);
    // initView must run before requestCalendar, because that method's observer writes into the
    // views initView looks up.
    initView(view);
    requestCalendar();
    return view;
  }


  /**
   * 初始化view
   */
  private void initView(View view) {
    calendarLayout = (ConstraintLayout) view.findViewById(R.id.layout_calendar);
    // When the device is offline the card starts hidden, and it only becomes visible once
    // showCalendar receives calendar data.
    if (!DeviceTool.isConnected()) {
      calendarLayout.setVisibility(View.GONE);
    }
    bogeyView1 = (TextView) view.findViewById(R.id.tv_bogey_1);
    bogeyView2 = (TextView) view.findViewById(R.id.tv_bogey_2);
    bogeyView3 = (TextView) view.findViewById(R.id.tv_bogey_3);
    bogeyView4 = (TextView) view.findViewById(R.id.tv_bogey_4);

    suitableView1 = (TextView) view.findViewById(R.id.tv_suitable_1);
    suitableView2 = (TextView) view.findViewById(R.id.tv_suitable_2);
    suitableView3 = (TextView) view.findViewById(R.id.tv_suitable_3);
    suitableView4 = (TextView) view.findViewById(R.id.tv_suitable_4);
    suitableViews = new TextView[]{suitableView1, suitableView2, suitableView3, suitableView4};
    bogeyViews = new TextView[]{bogeyView1, bogeyView2, bogeyView3, bogeyView4};

    lunarDateView = (TextView) view.findViewById(R.id.tv_lunar_date);
    fullLunarDateView = (TextView) view.findViewById(R.id.tv_full_lunar_date);
    weekView = (TextView) view.findViewById(R.id.tv_week);
    dateView = (TextView) view.findViewById(R.id.tv_date);
    view.findViewById(R.id.ll_calendar).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //打开黄历网页
        if (getActivity() != null) {
          Intent inent = new Intent();
          inent.putExtra("target_url", "https://html5.weather.example/nb/wnlh5/index.html");
          // The activity is named by a class-name string, so renaming that class is not caught at
          // compile time.
          inent.setComponent(new ComponentName(getActivity(), "com.dradenix.webview.BrowserActivity"));
          startActivity(inent);

        }
        //埋点:主界面-灵签掐指一算日历入口
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FATE_FATETOPCALENDAR_CK);
      }
    });
  }

  /**
   * 请求日历
   */
  private void requestCalendar() {
    // Loaded before observing, so weekNames is already set when showCalendar calls getWeekName.
    weekNames = AppDelegate.getAppContext().getResources().getStringArray(R.array.day_week_format1);
    // Scoped to the activity, so this fragment shares one view model instance with the other
    // fragments of that activity that use it.
    viewModel = ViewModelProviders.of(getActivity()).get(DrawLotsViewModel.class);
    viewModel.getLiveDataLunarCalendar().observe(this, new Observer<DailyDetailEntity>() {
      @Override
      public void onChanged(DailyDetailEntity dailyDetailEntity) {
        if (dailyDetailEntity != null) {
          showCalendar(dailyDetailEntity);
        }
      }
    });
    long time = System.currentTimeMillis();
    AreaInfo area = MJAreaManager.getCurrentArea();
    // Without a current area, the city id sent is "-1".
    String cityId = String.valueOf(area != null ? area.cityId : -1);
    viewModel.requestLunarCalendar(1, 1, "", time, cityId);
  }


  /**
   * 展示日历
   */
  private void showCalendar(DailyDetailEntity dailyDetailEntity) {
    DailyDetailEntity.CalendarBean calendar = dailyDetailEntity.calendar;
    // An entity without a calendar leaves the card as it was, which is still hidden if it started
    // offline.
    if (calendar == null) {
      return;
    }
    calendarLayout.setVisibility(View.VISIBLE);
    //宜
    String[] suitable = calendar.suitable.split(" ");
    for (int i = 0; i < suitable.length && i < suitableViews.length; i++) {
      TextView textView = suitableViews[i];
      textView.setText(suitable[i]);
    }
    //不宜
    String[] bogey = calendar.bogey.split(" ");
    for (int i = 0; i < bogey.length && i < bogeyViews.length; i++) {
      TextView textView = bogeyViews[i];
      textView.setText(bogey[i]);
    }
    // 农历
    String lunar_day = calendar.lunar_day;
    // If the year marker is present, only the text after its first occurrence goes to the short
    // view. For example, with marker Y, "aYb" shows "b". If nothing follows the marker, split
    // drops the empty tail and the whole string is shown.
    if (lunar_day.contains(DeviceTool.getStringById(R.string.year))) {
      String[] parts = lunar_day.split(DeviceTool.getStringById(R.string.year));
      if (parts.length > 1) {
        String date = parts[1];
        lunarDateView.setText(date);
      } else {
        lunarDateView.setText(lunar_day);
      }
    } else {
      lunarDateView.setText(lunar_day);
    }
    // 星期
    String weekName = getWeekName(calendar.week_day);
    weekView.setText(weekName);
    // 年月日
    fullLunarDateView.setText(lunar_day);    // 农历
    dateView.setText(calendar.day);   //公历
  }

  /**
   * 根据week 算出具体星期名
   */
  private String getWeekName(int week) {
    String weekName = "";
    // Values outside 0 to 6 give an empty name instead of an index error.
    if (week >= 0 && week < 7) {
      weekName = weekNames[week];
    }
    return weekName;
  }

}

/*
 * Lets the user pick a day from 365 days before today to 365 days after, in the current city's
 * time zone. The day row is a horizontal RecyclerView whose snap helper centres one day; when
 * scrolling stops, or a day is tapped, pick records that day at the current clock time. Each pick
 * updates the moonrise arc and publishes DatePickerData. The city, the picked index and the picked
 * time are shared by the scroll listener, the adapter and the public methods. reloadCityData must
 * run first, since it sets the city that fills the row.
 */
package com.dradenix.mjlunarphase.moondatepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjlunarphase.R;
import com.dradenix.mjlunarphase.phase.MoonriseView;
import com.dradenix.mjlunarphase.phase.PhaseUtils;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.planit.ephemeris.LatLng;
import com.planit.ephemeris.SolarUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Picks a day, a year either side of today, for the current city: a row of days that snaps to
 * the one in the middle, over the arc of that day's moonrise and moonset.
 */
public class MoonDatePickerView extends LinearLayout {

    /**
     * Index DAYS_AROUND (365) is today, 0 is 365 days back and 2 * DAYS_AROUND (730) is 365 days
     * ahead, so the row holds 731 days.
     */
    static final int DAYS_AROUND = 365;
    /**
     * Milliseconds in 24 hours. It is only used to turn a gap between two local midnights into a
     * day count, with rounding.
     */
    private static final long DAY = 86400000L;

    private final MutableLiveData<SimpleCityInfo> cityData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> riseAndSetResult = new MutableLiveData<>();
    private final MutableLiveData<DatePickerData> pickedData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> scrollStateData = new MutableLiveData<>();
    private final RecyclerView dayList;
    private final LinearLayoutManager layoutManager;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private final MoonriseView riseView;
    /**
     * Every day cell has this width. scrollToTime uses it to centre a cell.
     */
    private final int itemWidth = DeviceTool.dp2px(64);
    private SimpleCityInfo city;
    /**
     * -1 until the first pick, so the first idle scroll always counts as a change.
     */
    private int pickedIndex = -1;
    /**
     * Kept across city reloads so reloadCityData can centre the same instant again; 0 means
     * nothing has been picked yet.
     */
    private long pickedTime;

    public MoonDatePickerView(Context context) {
        this(context, null);
    }

    public MoonDatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_moon_date_picker, this, true);
        riseView = findViewById(R.id.rise_view);
        dayList = findViewById(R.id.moon_date_list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        dayList.setLayoutManager(layoutManager);
        dayList.setAdapter(new DayAdapter());
        snapHelper.attachToRecyclerView(dayList);
        dayList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The state is published on every change, including the settle-to-idle step after
                // a fling. Observers can wait for false before doing heavy drawing.
                boolean scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                scrollStateData.setValue(scrolling);
                View center = snapHelper.findSnapView(layoutManager);
                if (!scrolling && center != null) {
                    int index = layoutManager.getPosition(center);
                    // Snapping back onto the day already picked does not re-pick it, so the time
                    // of day chosen earlier is kept.
                    if (index != pickedIndex) {
                        // The new day keeps the current local time of day. For example, at 14:30 a
                        // move two days ahead picks that day at 14:30 in the city's zone.
                        pick(index, dayStart(index) + timeOfDay(System.currentTimeMillis()));
                    }
                }
            }
        });
        // Run in the constructor so the city and the item count are set before the first layout.
        // The list width may still be 0 here, which scrollToTime allows for.
        reloadCityData();
    }

    public MutableLiveData<SimpleCityInfo> getCurrentCityLatLng() {
        return cityData;
    }

    /** True when the picked day's moonrise and moonset were worked out, false without a city. */
    public MutableLiveData<Boolean> getRiseAndSetResult() {
        return riseAndSetResult;
    }

    public MutableLiveData<DatePickerData> getPickedData() {
        return pickedData;
    }

    /** True while the day row moves. */
    public MutableLiveData<Boolean> getScrollStateData() {
        return scrollStateData;
    }

    /** Reads the current city's place from its weather and picks again the time picked before. */
    public void reloadCityData() {
        AreaInfo area = MJAreaManager.getCurrentArea();
        Weather weather = area == null ? null : WeatherProvider.getInstance().getWeather(area);
        String name = area == null ? null : area.cityName;
        boolean location = area != null && area.isLocation;
        // With no weather detail the city has no place or zone. The noData city gives an item
        // count of 0, so the row is empty and no pick is made.
        if (weather == null || weather.mDetail == null) {
            city = new SimpleCityInfo(name, null, null, location, true);
            cityData.setValue(city);
            riseAndSetResult.setValue(false);
            dayList.getAdapter().notifyDataSetChanged();
            return;
        }
        city = new SimpleCityInfo(name, new LatLng(weather.mDetail.lat, weather.mDetail.lon),
                weather.mDetail.getTimeZone(), location, false);
        cityData.setValue(city);
        dayList.getAdapter().notifyDataSetChanged();
        // Centres the instant picked before the reload, or now if there is none, so the moon data
        // is worked out again for the new city.
        scrollToTime(pickedTime > 0 ? pickedTime : System.currentTimeMillis());
    }

    /** Centres the day holding time and picks that instant. */
    public void scrollToTime(long time) {
        // Without data the list is empty, so there is no cell to scroll to.
        if (city == null || city.getNoData()) {
            return;
        }
        // The offset is the number of local midnights between today and the target day. Rounding
        // absorbs 23- or 25-hour days around clock changes: a 23-hour gap gives 0.958, which
        // rounds to 1. A time two days ahead gives 2 + 365 = 367.
        int index = (int) Math.round((startOfDay(time) - startOfDay(System.currentTimeMillis())) / (double) DAY) + DAYS_AROUND;
        // Times more than a year away snap to the first or last day.
        index = Math.max(0, Math.min(2 * DAYS_AROUND, index));
        dayList.stopScroll();
        // Before layout the list width is 0, so the screen width stands in for it.
        int width = dayList.getWidth() > 0 ? dayList.getWidth() : DeviceTool.getScreenWidth();
        // This offset puts the cell's left edge half the leftover width in, which centres it. For
        // example, a width of 1080 and a cell of 192 give 444.
        layoutManager.scrollToPositionWithOffset(index, (width - itemWidth) / 2);
        pick(index, time);
    }

    public void stopScroll() {
        dayList.stopScroll();
    }

    private void pick(int index, long time) {
        pickedIndex = index;
        pickedTime = time;
        // Rebinds every cell so only the new index shows as selected.
        dayList.getAdapter().notifyDataSetChanged();
        // Today is decided by the index alone, not by the time within the day.
        boolean today = index == DAYS_AROUND;
        pickedData.setValue(new DatePickerData(time, city, today));
        Calendar day = Calendar.getInstance(city.getTimeZone());
        // Moonrise and moonset are asked for from the picked day's local midnight, not from the
        // picked instant.
        day.setTimeInMillis(dayStart(index));
        long[] riseAndSet = SolarUtils.getMoonRiseAndSet(day, city.getLatLng());
        // With no rise and set the arc is made INVISIBLE rather than GONE, so the layout does not
        // shift.
        if (riseAndSet == null) {
            riseView.setVisibility(INVISIBLE);
        } else {
            riseView.setVisibility(VISIBLE);
            riseView.setDataWithAnimation(riseAndSet[0], riseAndSet[1], time);
        }
        // Reports true whenever a pick is made, even when the moon has no rise or set that day.
        riseAndSetResult.setValue(true);
    }

    private TimeZone zone() {
        // Falls back to the device zone when there is no city zone, so the date labels and index
        // arithmetic still work.
        return city == null || city.getTimeZone() == null ? TimeZone.getDefault() : city.getTimeZone();
    }

    private long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance(zone());
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private long timeOfDay(long time) {
        return time - startOfDay(time);
    }

    private long dayStart(int index) {
        Calendar calendar = Calendar.getInstance(zone());
        calendar.setTimeInMillis(startOfDay(System.currentTimeMillis()));
        // Adds calendar days rather than index * DAY, so each result stays at local midnight
        // across clock changes.
        calendar.add(Calendar.DAY_OF_YEAR, index - DAYS_AROUND);
        return calendar.getTimeInMillis();
    }

    private class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moon_date, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // inflated item.
            return new RecyclerView.ViewHolder(item) { };
        }

        @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView text = (TextView) holder.itemView;
            text.setText(PhaseUtils.INSTANCE.formatDateTime("MM/dd\nEEE", dayStart(position), zone()));
            // The cell at pickedIndex is shown selected. With pickedIndex at -1, none is.
            text.setSelected(position == pickedIndex);
            // A tap goes through scrollToTime, which stops any fling, centres the tapped day and
            // picks it at the current time of day.
            text.setOnClickListener(v -> scrollToTime(dayStart(position) + timeOfDay(System.currentTimeMillis())));
        }

        @Override public int getItemCount() {
            // Empty until a city with data is set, otherwise 2 * DAYS_AROUND + 1 = 731 days.
            return city == null || city.getNoData() ? 0 : 2 * DAYS_AROUND + 1;
        }
    }
}

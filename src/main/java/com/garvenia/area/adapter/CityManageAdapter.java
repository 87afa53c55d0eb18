/*
 * An Android list adapter that draws one row per city from two index-aligned lists, weathers and
 * areas, showing the city or street name, weather icon, temperature, alert icon and notification
 * marker, plus a delete toggle, delete button, drag handle and notification button while in
 * deleting mode. getView reuses rows through a ViewHolder kept in a keyed tag, then bindItem fills
 * the row by calling setDeleteBtn, then updateItemBackground, then updateNotificationButton, in
 * that order. Per-city delete state lives in deleteStatusMap, keyed by cityId. enterDeleteStatus
 * and quitDeleteStatus animate and change that state, and setDeleteBtn reads it again on each
 * rebind. Every show or hide goes through setConstraintVisibility, which re-applies a cloned
 * ConstraintSet. deletingMode, curArea and notificationCity are set from outside and only affect
 * rows as they are next bound.
 */
package com.garvenia.area.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.AlertInfo;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.AlertList;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.garvenia.area.CityCons;
import com.garvenia.area.R;

import java.util.Hashtable;
import java.util.List;

//城市管理
public class CityManageAdapter extends BaseAdapter {
    /**
     * updateCityName compares area.cityName against this value. In a non-Chinese locale, a located
     * city still carrying this name shows the city name from its stored weather instead.
     */
    public static final String LocationDefaultCityName = "定位";
    /**
     * Static, so one debounce timestamp is shared by every adapter instance and every row. It is
     * updated only when canClick accepts a click.
     */
    private static long lastClickTime;
    /**
     * cityId of the row whose delete button was last opened by a tap. It is reset to -1 when that
     * row closes or clearStatus runs, and the next opening row uses it to close the previous one.
     */
    public int mLastCityId;
    /**
     * Area to highlight; updateItemBackground matches it to a row by both cityId and isLocation.
     */
    private AreaInfo curArea;
    private Context context;
    /**
     * Only stored by updateDeletingMode; the binding methods read it to choose between the normal
     * layout and the edit layout.
     */
    private boolean deletingMode;
    /**
     * Indexed by list position, in step with areas; getCount and getItem use this list alone.
     */
    private List<Weather> weathers;
    private List<AreaInfo> areas;
    /**
     * Receives MSG_STOP_DELETING, with the cityId in obj, from clearDeleteStatus.
     */
    private Handler handler;
    private String TAG = "CityManageAdapter";
    /**
     * Sticky: set whenever a bound row matches curArea and never reset here, so an old position
     * keeps the selected background until some other row matches.
     */
    private int selectedPosition = -1; // 选中位置
    /**
     * The animation objects are shared by every row, and each enter or quit call replaces their
     * listener, so the end callbacks act on the row that started them most recently.
     */
    private RotateAnimation rotateInAnim = null;
    private RotateAnimation rotateBackAnim = null;
    private RotateAnimation rotateOutAnim = null;
    private AlphaAnimation fadeInAnim = null;
    private AlphaAnimation fadeOutAnim = null;
    /**
     * Maps "" + cityId to true while that city's delete button is open; a missing entry means
     * closed.
     */
    private final Hashtable<String, Boolean> deleteStatusMap = new Hashtable<String, Boolean>();
    /**
     * Compared with AreaInfo.equals in updateNotificationButton to mark the city used for
     * notifications.
     */
    private AreaInfo notificationCity = null;
    /**
     * The language and temperature unit are read once in the constructor, so later settings
     * changes only show in a new adapter.
     */
    private final UNIT_TEMP tempUnit;
    private boolean nonChineseLanguage;

    /**
     * Receives the notification-button tap with the row's AreaInfo.
     */
    private OnItemViewClickedListener itemClickListener;


    /**
     * Stores the given list references, then builds the shared animations and reads locale and
     * unit settings. weathers and areas must hold the same city at each index, and a position at
     * or past areas' end is left unbound.
     */
    public CityManageAdapter(Context context, List<Weather> weathers, List<AreaInfo> areas, Handler handler, OnItemViewClickedListener itemClickListener) {
        this.context = context;
        this.weathers = weathers;
        this.areas = areas;
        this.handler = handler;
        this.itemClickListener = itemClickListener;
        initAnimations();
        this.nonChineseLanguage = (SettingCenter.getInstance().getCurrentLanguage() != ELanguage.CN);
        this.tempUnit = SettingCenter.getInstance().getCurrentUnitTemperature();
    }

    /**
     * Applies the default 500 ms debounce window.
     */
    public static boolean canClick() {
        return canClick(500);
    }

    @Override
    public int getCount() {
        return weathers.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a city's id changes when rows are reordered.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return weathers.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return obtainItemView(position, convertView);
    }

    /**
     * Returns 100 if reading the field throws; updateTemperature treats 100 as a missing high
     * value.
     */
    private int getHighTemperature(ForecastDayList.ForecastDay forecastDay) {
        int temperatureHigh;
        try {
            temperatureHigh = forecastDay.mTemperatureHigh;
        } catch (Exception e) {
            temperatureHigh = 100;
            MJLogger.e(TAG, e);
        }
        return temperatureHigh;
    }

    /**
     * Returns -274 if reading the field throws; updateTemperature treats -274 as a missing low
     * value, the same marker it uses for the current temperature.
     */
    private int getLowTemperature(ForecastDayList.ForecastDay forecastDay) {
        int temperatureLow;
        try {
            temperatureLow = forecastDay.mTemperatureLow;
        } catch (Exception e) {
            temperatureLow = -274;
            MJLogger.e(TAG, e);
        }
        return temperatureLow;
    }

    //设置天气区域可见
    private void setWeatherAreaVisibility(ViewHolder holder, @IdRes int resId, boolean visible) {
        if (holder != null) {
            ConstraintLayout weatherArea = holder.weatherArea;
            if (weatherArea != null) {
                setConstraintVisibility(weatherArea, resId, visible);
            }
        }

    }


    /**
     * Accepts a click only if more than duration ms have passed since the last accepted one. For
     * example, with the last accept at 1000 and duration 500, a click at 1300 gives 300, which is
     * not above 500, so it returns false and keeps 1000; a click at 1600 gives 600, so it returns
     * true and stores 1600. Math.abs also blocks clicks for the same span if the clock moves
     * backwards.
     */
    public static boolean canClick(long duration) {
        long curClickTime = System.currentTimeMillis();
        if (Math.abs(curClickTime - lastClickTime) > duration) {
            lastClickTime = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Changes only the map and posts MSG_STOP_DELETING with the boxed cityId; it touches no row
     * views. It is called with mLastCityId, which may be -1, and then records an entry for -1 too.
     */
    protected void clearDeleteStatus(int cityId) {
        setListItemDeleteStatus(cityId, false);
        Message msg = handler.obtainMessage();
        msg.what = CityCons.MSG_STOP_DELETING;
        msg.obj = cityId;
        handler.sendMessage(msg);
    }

    /**
     * Forgets the open row without closing it, so the next opening tap skips the closing message
     * for the old row.
     */
    public void clearStatus() {
        mLastCityId = -1;
    }

    /**
     * cityItem is a row root whose plain tag is the Integer cityId set by bindItem. The work runs
     * only when the delete button is GONE, so a repeated call does not restart the animation. The
     * button is shown and the drag handle and notification button are hidden at once, writing each
     * visibility both on the view and through its parent's ConstraintSet. Then the toggle rotates
     * in and the button fades in.
     */
    protected void enterDeleteStatus(View cityItem) {
        final int cityId = (Integer) cityItem.getTag();

        final View btnDragHandle = cityItem.findViewById(R.id.btn_drag_handle);
        final ImageView rotate = (ImageView) cityItem.findViewById(R.id.item_city_delete_rotate);
        final View delete = cityItem.findViewById(R.id.item_delete_button);
        final TextView tv_is_notification_city = (TextView) cityItem.findViewById(R.id.item_notification);

        if (delete != null && delete.getVisibility() == View.GONE) {
            delete.setVisibility(View.VISIBLE);
            ConstraintLayout contraintLayoutDelete = (ConstraintLayout) delete.getParent();
            setConstraintVisibility(contraintLayoutDelete, R.id.item_delete_button, true);
            btnDragHandle.setVisibility(View.GONE);
            ConstraintLayout contraintLayoutBtnDragHandle = (ConstraintLayout) btnDragHandle.getParent();
            setConstraintVisibility(contraintLayoutBtnDragHandle, R.id.btn_drag_handle, false);
            tv_is_notification_city.setVisibility(View.GONE);
            ConstraintLayout contraintLayoutNotification = (ConstraintLayout) tv_is_notification_city.getParent();
            setConstraintVisibility(contraintLayoutNotification, R.id.item_notification, false);

            // Fill-after holds the faded-in state, and clearing it at the end leaves the button at
            // its plain VISIBLE state with full alpha.
            fadeInAnim.setAnimationListener(new AlphaAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    delete.clearAnimation();
                }
            });

            // Clearing the 90-degree fill-after and setting city_delete_rotate makes the finished
            // toggle look the same as the open state that setDeleteBtn draws without animating.
            rotateInAnim.setAnimationListener(new RotateAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rotate.clearAnimation();
                    rotate.setImageResource(R.drawable.city_delete_rotate);
                }
            });

            // Both 300 ms animations start together.
            rotate.startAnimation(rotateInAnim);
            delete.startAnimation(fadeInAnim);

            // The state is recorded before the animations finish, so a rebind during the animation
            // already draws the row as open.
            setListItemDeleteStatus(cityId, true);
        }
    }

    /**
     * Returns null for a city never opened or closed; callers treat null like false.
     */
    protected Boolean getListItemDeleteStatus(int cityId) {
        return deleteStatusMap.get("" + cityId);
    }

    /**
     * Keeps the stored push city unless it is null or has cityId -1 or -199. In that case it takes
     * the first non-null area with a positive cityId, syncs it through MJAreaManager.syncPushInfo,
     * and uses it. For example, ids [-199, 0, 12, 30] skip -199, reject 0 and pick 12. If no area
     * qualifies, notificationCity stays as it was read.
     */
    public void initNotificationCity() {
        this.notificationCity = SettingNotificationPrefer.getInstance().getSettingPushCityInfo();
        //如果获取不到就用列表第一个
        if (this.notificationCity == null || this.notificationCity.cityId == -1 || this.notificationCity.cityId == -199) {
            if (this.areas == null || this.areas.isEmpty()) {
                return;
            }
            for (AreaInfo areaInfo : areas) {
                if (areaInfo == null || areaInfo.cityId == -199) {
                    continue;
                }
                if (areaInfo.cityId > 0) {
                    MJAreaManager.syncPushInfo(areaInfo);
                    notificationCity = areaInfo;
                    return;
                }
            }
        }
    }

    public boolean isDeletingMode() {
        return this.deletingMode;
    }

    /**
     * Reverses enterDeleteStatus, and only when the delete button is VISIBLE. The drag handle
     * comes back at once, while the delete button stays in place until its fade-out ends and only
     * then is removed and replaced by the notification button.
     */
    public void quitDeleteStatus(View cityItem) {
        int cityId = (Integer) cityItem.getTag();
        final View btnDragHandle = cityItem.findViewById(R.id.btn_drag_handle);
        final ImageView rotate = (ImageView) cityItem.findViewById(R.id.item_city_delete_rotate);
        final View delete = cityItem.findViewById(R.id.item_delete_button);
        final TextView tv_is_notification_city = (TextView) cityItem.findViewById(R.id.item_notification);

        if (delete != null && delete.getVisibility() == View.VISIBLE) {
            btnDragHandle.setVisibility(View.VISIBLE);
            ConstraintLayout constraintLayoutBtnDragHandle = (ConstraintLayout) btnDragHandle.getParent();
            setConstraintVisibility(constraintLayoutBtnDragHandle, R.id.btn_drag_handle, true);
            fadeOutAnim.setAnimationListener(new AlphaAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                // Runs after the 300 ms fade, so the GONE state and the restored notification
                // button appear only once the button has faded out.
                @Override
                public void onAnimationEnd(Animation animation) {
                    delete.clearAnimation();
                    delete.setVisibility(View.GONE);
                    ConstraintLayout contraintLayoutDelete = (ConstraintLayout) delete.getParent();
                    setConstraintVisibility(contraintLayoutDelete, R.id.item_delete_button, false);
                    tv_is_notification_city.clearAnimation();
                    tv_is_notification_city.setVisibility(View.VISIBLE);
                    ConstraintLayout contraintLayoutNotification = (ConstraintLayout) tv_is_notification_city.getParent();
                    setConstraintVisibility(contraintLayoutNotification, R.id.item_notification, true);
                }
            });

            rotateOutAnim.setAnimationListener(new RotateAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                // A new MJStateDrawable of city_delete_normal replaces the -90 degree fill-after,
                // matching the closed state that setDeleteBtn draws.
                @Override
                public void onAnimationEnd(Animation animation) {
                    rotate.clearAnimation();
                    rotate.setImageDrawable(new MJStateDrawable(R.drawable.city_delete_normal));
                }
            });

            rotate.startAnimation(rotateOutAnim);
            delete.startAnimation(fadeOutAnim);
            // Closed at once in the map, even though the views finish changing only when the
            // animations end.
            setListItemDeleteStatus(cityId, false);
        }
    }

    public void setCurArea(AreaInfo curArea) {
        this.curArea = curArea;
    }

    //control the delete button visibility depends on cityId
    protected void setDeleteBtn(int cityId, ViewHolder holder, final AreaInfo area) {
        Boolean deleteStatus = getListItemDeleteStatus(cityId);

        if (deleteStatus != null && deleteStatus) {
            RotateAnimation reverseRotate = new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            reverseRotate.setFillEnabled(true);
            reverseRotate.setFillAfter(true);
            reverseRotate.setDuration(0);

            // Clears animations first, because a recycled row may still hold a fill-after state
            // from another city.
            holder.deleteButton.clearAnimation();
            holder.deleteButton.setVisibility(View.VISIBLE);
            ConstraintLayout constraintLayoutHolderDeleteButton = (ConstraintLayout) holder.deleteButton.getParent();
            setConstraintVisibility(constraintLayoutHolderDeleteButton, R.id.item_delete_button, true);
            setEditAreaVisibility(holder, R.id.item_notification, false);
            holder.deleteRotate.clearAnimation();
            holder.deleteRotate.setVisibility(View.VISIBLE);
            ConstraintLayout constraintLayoutEdit = (ConstraintLayout) holder.deleteRotate.getParent();
            setConstraintVisibility(constraintLayoutEdit, R.id.item_city_delete_rotate, true);
            holder.deleteRotate.setImageResource(R.drawable.city_delete_rotate);
        } else {
            holder.deleteButton.clearAnimation();
            holder.deleteButton.setVisibility(View.GONE);
            ConstraintLayout constraintLayoutHolderDeleteButton = (ConstraintLayout) holder.deleteButton.getParent();
            setConstraintVisibility(constraintLayoutHolderDeleteButton, R.id.item_delete_button, false);
            holder.deleteRotate.clearAnimation();
            holder.deleteRotate.setVisibility(View.GONE);
            ConstraintLayout constraintLayoutEdit = (ConstraintLayout) holder.deleteRotate.getParent();
            setConstraintVisibility(constraintLayoutEdit, R.id.item_city_delete_rotate, false);
            holder.deleteRotate.setImageDrawable(new MJStateDrawable(R.drawable.city_delete_normal));
            setEditAreaVisibility(holder, R.id.item_notification, true);
        }

        // Set again on each bind. It finds the row through the keyed tag bindItem put on the
        // toggle, so a recycled view acts on the city it currently shows.
        holder.deleteRotate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!canClick()) {
                    return;
                }
                // The row comes from the tag rather than from the bound variables, which may
                // belong to an earlier binding of this view.
                View cityItem = (View) v.getTag(R.id.item_delete_button);
                if (cityItem == null) {
                    return;
                }
                int cityId = (Integer) cityItem.getTag();

                Boolean deleteStatus = getListItemDeleteStatus(cityId);
                // An open row closes and clears mLastCityId. A closed row first sends the close
                // request for the previously opened city, then opens itself and becomes
                // mLastCityId, so at most one row is open through taps.
                if (deleteStatus != null && deleteStatus) {
                    quitDeleteStatus(cityItem);
                    mLastCityId = -1;
                } else {
                    clearDeleteStatus(mLastCityId);
                    enterDeleteStatus(cityItem);
                    mLastCityId = cityId;
                }
            }
        });

        // Clears any animation still attached before the mode-based visibility below is applied.
        holder.deleteRotate.clearAnimation();
        holder.deleteButton.clearAnimation();

        // Outside deleting mode the toggle and button are always hidden and the stored state is
        // reset to closed.
        if (!deletingMode) {
            holder.deleteRotate.setVisibility(View.GONE);
            ConstraintLayout contraintLayoutEdit = (ConstraintLayout) holder.deleteRotate.getParent();
            setConstraintVisibility(contraintLayoutEdit, R.id.item_city_delete_rotate, false);
            holder.deleteButton.setVisibility(View.GONE);
            ConstraintLayout contraintLayoutDeleteButton = (ConstraintLayout) holder.deleteButton.getParent();
            setConstraintVisibility(contraintLayoutDeleteButton, R.id.item_delete_button, false);
            setListItemDeleteStatus(cityId, false);
        } else {
            holder.deleteRotate.setVisibility(View.VISIBLE);
            ConstraintLayout contraintLayoutEdit = (ConstraintLayout) holder.deleteRotate.getParent();
            setConstraintVisibility(contraintLayoutEdit, R.id.item_city_delete_rotate, true);
        }
    }

    /**
     * Stores under the same string key form that getListItemDeleteStatus reads.
     */
    protected void setListItemDeleteStatus(int cityId, boolean status) {
        deleteStatusMap.put("" + cityId, status);
    }

    /**
     * Replaces the notification city directly, skipping the fallback in initNotificationCity.
     */
    public void setmNotificationInfo(AreaInfo notification) {
        this.notificationCity = notification;
    }

    /**
     * Cancels all five shared animations at once, whichever rows they are running on.
     */
    public void stopAnimation() {
        rotateInAnim.cancel();
        fadeInAnim.cancel();
        rotateBackAnim.cancel();
        rotateOutAnim.cancel();
        fadeOutAnim.cancel();
    }

    /**
     * Only stores the flag; rows change as they are next bound.
     */
    public void updateDeletingMode(boolean inDeletingMode) {
        this.deletingMode = inDeletingMode;
    }

    /**
     * 更新预警图标
     */
    private void updateAlertIcon(Weather weather, ViewHolder holder) {
        AlertList alertList = weather.mDetail.mAlertList;
        List<AlertList.Alert> temp_alerts = alertList.mAlert;
        if (temp_alerts.size() != 0) {
            setCityNameAreaVisibility(holder, R.id.iv_alarm_icon, true);
            AlertList.Alert alert = temp_alerts.get(0);
            int alertIcon;
            try {
                alertIcon = Integer.parseInt(alert.mIcon);
            } catch (NumberFormatException e) {
                alertIcon = 0;
            }
            AlertInfo alertinfo = new AlertInfo(alertIcon, alert.mAlertTypeId);
            holder.alarmIcon.setBackgroundResource(getAlertIconRes(alert.mName));
            if (temp_alerts.size() == 1) {
                holder.alarmIcon.setImageResource(alertinfo.mAlertResID);
            } else {
                holder.alarmIcon.setImageResource(R.drawable.dw00);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_DISASTERENTRANCE_SW);
        } else {
            setCityNameAreaVisibility(holder, R.id.iv_alarm_icon, false);
        }
    }

    /**
     * 更新天气图标
     */
    private void updateWeatherIcon(ViewHolder holder, Weather weather) {
        // Exits without changing the icon when the condition is missing, so a recycled row keeps
        // its previous icon in that case.
        if (weather == null || weather.mDetail == null || weather.mDetail.mCondition == null) {
            return;
        }
        // The day or night flag picks between the two drawables for the condition's icon code.
        boolean isDayTime = weather.mDetail.isDay();
        WeatherDrawable weatherDrawable;
        weatherDrawable = new WeatherDrawable(weather.mDetail.mCondition.mIcon);
        Drawable bigIcon = getDrawable(weatherDrawable.getWeatherDrawable(isDayTime));
        holder.weatherIcon.setImageDrawable(bigIcon);
    }

    //设置编辑区可见
    private void setEditAreaVisibility(ViewHolder holder, @IdRes int resId, boolean visible) {
        if (holder != null) {
            ConstraintLayout editArea = holder.editArea;
            if (editArea != null) {
                setConstraintVisibility(editArea, resId, visible);
            }
        }
    }

    @DrawableRes
    private int getAlertIconRes(String name) {
        int iconResId = R.drawable.weather_alert_icon_blue_rect;
        if (name.contains("蓝色")) {
            iconResId = R.drawable.weather_alert_icon_blue_rect;
        } else if (name.contains("黄色")) {
            iconResId = R.drawable.weather_alert_icon_yellow_rect;
        } else if (name.contains("橙色")) {
            iconResId = R.drawable.weather_alert_icon_orange_rect;
        } else if (name.contains("红色")) {
            iconResId = R.drawable.weather_alert_icon_red_rect;
        } else if (name.contains("白色")) {
            iconResId = R.drawable.weather_alert_icon_white_rect;
        } else if (name.contains("黑色")) {
            iconResId = R.drawable.weather_alert_icon_black_rect;
        } else if (name.contains("绿色")) {
            iconResId = R.drawable.weather_alert_icon_green_rect;
        } else if (name.contains("紫色")) {
            iconResId = R.drawable.weather_alert_icon_purple_rect;
        }
        return iconResId;
    }

    @NonNull
    private View obtainItemView(final int position, View convertView) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_item_city, null);
            final ConstraintLayout itemLayout = (ConstraintLayout) convertView;
            // The width matches the parent; the height is fixed from the city_item_height dimension.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) DeviceTool.getDeminVal(R.dimen.city_item_height)));
            holder.itemLayout = itemLayout;
            holder.cityNameArea = (ConstraintLayout) convertView.findViewById(R.id.city_name_are);
            holder.weatherArea = (ConstraintLayout) convertView.findViewById(R.id.weather_area);
            holder.editArea = (ConstraintLayout) convertView.findViewById(R.id.edit_area);
            holder.alarmIcon = (ImageView) convertView.findViewById(R.id.iv_alarm_icon);
            ImageView mLocation = (ImageView) convertView.findViewById(R.id.iv_location);
            holder.deleteRotate = (ImageView) convertView.findViewById(R.id.item_city_delete_rotate);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.item_delete_button);
            holder.cityName = (TextView) convertView.findViewById(R.id.item_city_name);
            ImageView mFootPrint = (ImageView) convertView.findViewById(R.id.iv_foot_print);
            holder.tempRange = (TextView) convertView.findViewById(R.id.item_temp_range);
            holder.weatherIcon = (ImageView) convertView.findViewById(R.id.item_weather_icon_in);
            holder.dragHandle = (ImageView) convertView.findViewById(R.id.btn_drag_handle);
            holder.subName = (TextView) convertView.findViewById(R.id.item_sub_name);
            holder.notification = (TextView) convertView.findViewById(R.id.item_notification);
            TextView mNotification = (TextView) convertView.findViewById(R.id.item_city_weather_notification);
            convertView.findViewById(R.id.last_line);
            // The holder goes under a keyed tag because bindItem uses the plain tag for the
            // cityId.
            convertView.setTag(R.id.item_city_delete_rotate, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.item_city_delete_rotate);
        }
        bindItem(position, convertView, holder);
        return convertView;
    }

    private void bindItem(int position, View convertView, ViewHolder holder) {
        // If position has no area, the row is returned unbound and keeps its old content.
        if (areas == null || position >= areas.size()) {
            return;
        }
        AreaInfo area = areas.get(position);
        int cityId = area.cityId;
        // The plain tag carries the cityId that enterDeleteStatus, quitDeleteStatus and the
        // toggle's click handler read back.
        convertView.setTag(cityId);
        // Links the toggle back to its row for the click handler in setDeleteBtn.
        holder.deleteRotate.setTag(R.id.item_delete_button, convertView);
        Weather weather = weathers.get(position);
        // setDeleteBtn must run before updateItemBackground and updateNotificationButton, since
        // those later calls set item_notification and btn_drag_handle again and their result is
        // the one that sticks.
        setDeleteBtn(cityId, holder, area);
        setCityNameAreaVisibility(holder, R.id.iv_foot_print, area.isFootStep);
        setCityNameAreaVisibility(holder, R.id.iv_location, area.isLocation);
        // Without weather data a row shows the icon for code 999 and "no data". cityId -199
        // instead shows the location icon with an empty temperature. Both cases hide the alert
        // icon, sub name and notification marker.
        if (weather == null || weather.mDetail == null) {
            WeatherDrawable weatherDrawable;
            weatherDrawable = new WeatherDrawable(999);
            if (cityId != -199) {
                Drawable drawable = getDrawable(weatherDrawable.getWeatherDrawable(true));
                holder.weatherIcon.setImageDrawable(drawable);
                holder.tempRange.setText(context.getResources().getString(R.string.no_data));
                setCityNameAreaVisibility(holder, R.id.iv_alarm_icon, false);
                setCityNameAreaVisibility(holder, R.id.item_sub_name, false);
                setWeatherAreaVisibility(holder, R.id.item_city_weather_notification, false);
            } else {
                holder.weatherIcon.setImageResource(R.drawable.city_location_icon);
                holder.tempRange.setText("");
                setCityNameAreaVisibility(holder, R.id.iv_alarm_icon, false);
                setCityNameAreaVisibility(holder, R.id.item_sub_name, false);
                setWeatherAreaVisibility(holder, R.id.item_city_weather_notification, false);
            }
            holder.cityName.setText(area.cityName);
        } else {
            // The alert icon and name are set outside the try. A failure in the icon or
            // temperature gives the no-data look and resets the name to the plain cityName, which
            // drops any street and sub-name layout set just before.
            updateAlertIcon(weather, holder);
            updateCityName(holder, area, weather);
            try {
                updateWeatherIcon(holder, weather);
                updateTemperature(holder, weather);
            } catch (Exception e) {
                MJLogger.e(TAG, e);
                WeatherDrawable weatherDrawable = new WeatherDrawable(999);
                Drawable drawable = getDrawable(weatherDrawable.getWeatherDrawable(true));
                holder.weatherIcon.setImageDrawable(drawable);
                holder.tempRange.setText(context.getResources().getString(R.string.no_data));
                holder.cityName.setText(area.cityName);
            }

        }

        updateItemBackground(position, holder, area);

        updateNotificationButton(weather, position, holder, area);
    }

    /**
     * 处理城市名
     */
    private void updateCityName(ViewHolder holder, AreaInfo area, Weather weather) {
        if (area.isLocation) {
            MJLogger.d(TAG, "devTagArea" + area.cityId + "  " + area.cityName + "  streetname  =  " + area.streetName);
        }
        boolean isLocationResType = isLocalResType(weather);
        if (!weather.isLocation() || (TextUtils.isEmpty(area.streetName) && !isLocationResType)) {
            setCityNameAreaVisibility(holder, R.id.item_sub_name, false);
            holder.cityName.setText(area.cityName);
            return;
        }

        if (nonChineseLanguage) {
            setCityNameAreaVisibility(holder, R.id.item_sub_name, false);
            String cityName = area.cityName;
            if (LocationDefaultCityName.equals(cityName)) {
                // Asks WeatherProvider for this area's stored weather and uses its city name when
                // present.
                Weather locationArea = WeatherProvider.getInstance().getWeather(area);
                if (locationArea != null && locationArea.mDetail != null && !TextUtils.isEmpty(locationArea.mDetail.mCityName)) {
                    cityName = locationArea.mDetail.mCityName;
                }
            }
            holder.cityName.setText(cityName);
            return;
        }

        String streetname = null;
        String cityname = null;
        boolean isFallBackInfoUsed = false;

        if (isLocationResType) {
            MJLocation localArea = HistoryLocationHelper.getHistoryLocation(context, MJLocationSource.AMAP_LOCATION);
            if (localArea != null) {
                // The district is preferred over the city for the subtitle.
                cityname = !TextUtils.isEmpty(localArea.getDistrict()) ? localArea.getDistrict() : localArea.getCity();
                if (TextUtils.isEmpty(cityname) && !TextUtils.isEmpty(localArea.getAddress())) {
                    cityname = localArea.getAddress();
                    // Marks that the address stands in for the city, which keeps streetname empty
                    // below and shows the address on one line.
                    isFallBackInfoUsed = true;
                } else {
                    streetname = !TextUtils.isEmpty(localArea.getStreet()) ? localArea.getStreet() : localArea.getAoiName();
                }
            }
        }

        // Values from the history location take priority, and area fields only fill what is still
        // empty.
        if (TextUtils.isEmpty(cityname)) {
            cityname = area.cityName;
        }

        if (!isFallBackInfoUsed && TextUtils.isEmpty(streetname)) {
            streetname = area.streetName;
        }

// street和city同时存在
        if (!TextUtils.isEmpty(cityname) && !TextUtils.isEmpty(streetname)) {
            holder.cityName.setText(streetname);
            holder.subName.setText(cityname);
            setCityNameAreaVisibility(holder, R.id.item_sub_name, true);
// aoi，poi信息都没有 给模糊名
        } else if (TextUtils.isEmpty(streetname)) {
            // With no street anywhere and no fallback address, a located weather shows the
            // location_somewhere_alone string as the main line with the city under it.
            if (isLocationResType && !isFallBackInfoUsed) {
                holder.cityName.setText(DeviceTool.getStringById(R.string.location_somewhere_alone));
                holder.subName.setText(cityname);
                setCityNameAreaVisibility(holder, R.id.item_sub_name, true);
            } else {
                holder.cityName.setText(cityname);
                setCityNameAreaVisibility(holder, R.id.item_sub_name, false);
            }
        }
    }

    /**
     * True when the detail's resType equals "1", ignoring case; a null weather or detail gives
     * false.
     */
    private boolean isLocalResType(Weather weather) {
        if (weather != null && weather.mDetail != null && "1".equalsIgnoreCase(weather.mDetail.resType)) {
            return true;
        }
        return false;
    }

    private Drawable getDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * The click listener is replaced on each bind and captures this row's area. Without weather
     * data it only hides the notification button for cityId -199. In normal mode the marker in the
     * weather area shows only for the notification city. In deleting mode the marker is hidden.
     * The button reads set_city_notification in white when this is not the notification city and
     * either a valid one exists or the row is not first. Otherwise it shows city_notification at
     * 50% white. For example, with notificationCity null, row 0 gets the dimmed label and row 1
     * gets the white one.
     */
    private void updateNotificationButton(Weather weather, int position, ViewHolder holder, AreaInfo area) {
        holder.notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onChangeNotification(area);
            }
        });
        if (weather == null || weather.mDetail == null) {
            if (area.cityId == -199) {
                setEditAreaVisibility(holder, R.id.item_notification, false);
            }
            return;
        }

        // Equality comes from AreaInfo.equals.
        boolean thisCityIsAlarm = area.equals(notificationCity);
        if (!deletingMode) {
            if (thisCityIsAlarm) {
                setWeatherAreaVisibility(holder, R.id.item_city_weather_notification, true);
            } else {
                setWeatherAreaVisibility(holder, R.id.item_city_weather_notification, false);
            }
            setEditAreaVisibility(holder, R.id.item_notification, false);
        } else {
            setWeatherAreaVisibility(holder, R.id.item_city_weather_notification, false);
            if (!thisCityIsAlarm && (notificationCity != null && notificationCity.cityId != -1 || position != 0)) {
                holder.notification.setText(R.string.set_city_notification);
                holder.notification.setTextColor(ContextCompat.getColor(context, R.color.white));
                ViewCompat.setBackground(holder.notification, new MJStateDrawable(R.drawable.notification_btn_selected));
                return;
            }
            holder.notification.setText(R.string.city_notification);
            holder.notification.setTextColor(ContextCompat.getColor(context, R.color.white_50p));
            holder.notification.setBackgroundResource(R.drawable.notification_btn_selected);
        }
    }

    /**
     * Sets the selected or normal background, then lays out the edit area for the mode. In normal
     * mode the notification button and drag handle are hidden and the weather area is shown. In
     * deleting mode the weather area is removed, and the drag handle is hidden while the delete
     * button is open, shown for non-location rows, and INVISIBLE for location rows.
     */
    private void updateItemBackground(int position, ViewHolder holder, AreaInfo area) {
        // Checks curArea for null before reading its fields; a match moves selectedPosition to
        // this row.
        if ((curArea != null && curArea.cityId == area.cityId) && (curArea.isLocation == area.isLocation)) {
            selectedPosition = position;
        }

        if (selectedPosition == position) {
            holder.itemLayout.setBackgroundResource(R.drawable.city_selected_bkg);
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.city_normal_bkg);
        }


        if (!deletingMode) {
            setEditAreaVisibility(holder, R.id.item_notification, false);
            setEditAreaVisibility(holder, R.id.btn_drag_handle, false);
            holder.weatherArea.setVisibility(View.VISIBLE);
            ConstraintLayout constraintLayoutWeatherArea = (ConstraintLayout) holder.weatherArea.getParent();
            setConstraintVisibility(constraintLayoutWeatherArea, R.id.weather_area, true);
        } else {
            if (selectedPosition == position) {
                // The notification button background here may be replaced again by
                // updateNotificationButton, which runs after this method.
                ViewCompat.setBackground(holder.notification, new MJStateDrawable(R.drawable.notification_btn_selected));
            } else {
                holder.notification.setBackgroundResource(R.drawable.notification_btn_normal);
            }
            holder.weatherArea.setVisibility(View.GONE);
            ConstraintLayout constraintLayoutWeatherArea = (ConstraintLayout) holder.weatherArea.getParent();
            setConstraintVisibility(constraintLayoutWeatherArea, R.id.weather_area, false);
            if (holder.deleteButton.getVisibility() == View.VISIBLE) {
                setEditAreaVisibility(holder, R.id.btn_drag_handle, false);
            } else if (!area.isLocation) {
                setEditAreaVisibility(holder, R.id.btn_drag_handle, true);
            } else {
                // INVISIBLE keeps the handle's space in the layout, unlike the GONE that
                // setConstraintVisibility uses, so the handle is set through its own ConstraintSet
                // here.
                holder.dragHandle.setVisibility(View.INVISIBLE);
                if (holder.editArea != null) {
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(holder.editArea);
                    constraintSet.setVisibility(R.id.btn_drag_handle, View.INVISIBLE);
                    constraintSet.applyTo(holder.editArea);
                    holder.editArea.requestLayout();
                }
            }
        }
    }

    /**
     * Shows the current temperature, or when it is the -274 marker, today's forecast range as
     * "max/min". The forecast index comes from WeatherProvider.getTodayIndex, and an index past
     * the list gives no forecast. For example, a current -274 with today's low 18 and high 26
     * shows the formatted 26, a slash, and the formatted 18. Either missing bound (-274 low or 100
     * high) shows "no data". It returns early when mCityName is null.
     */
    private void updateTemperature(ViewHolder holder, Weather weather) {
        if (weather == null || weather.mDetail == null || weather.mDetail.mCityName == null) {
            return;
        }

        int temperature = weather.mDetail.mCondition.mTemperature;
        String tempString;
        if (temperature != -274) {
            tempString = UNIT_TEMP.getValueStringByCurrentUnitTemp(temperature, true, tempUnit);
        } else {
            tempString = "--";
        }
        // Checks the formatted string rather than the number, so a "--" returned by the formatter
        // also takes the forecast path.
        if ("--".equals(tempString)) {
            List<ForecastDayList.ForecastDay> forecastDays = weather.mDetail.mForecastDayList.mForecastDay;
            WeatherProvider provider = WeatherProvider.getInstance();
            int todayIndex = provider.getTodayIndex(weather);
            ForecastDayList.ForecastDay todaysForecast = forecastDays.size() > todayIndex ? forecastDays.get(todayIndex) : null;
            String minTempString = "--";
            String maxTempString = "--";
            if (todaysForecast != null) {
                int minTemperature = getLowTemperature(todaysForecast);
                int maxTemperature = getHighTemperature(todaysForecast);

                if (minTemperature != -274) {
                    minTempString = UNIT_TEMP.getValueStringByCurrentUnitTemp(minTemperature, true, tempUnit);
                }
                if (maxTemperature != 100) {
                    maxTempString = UNIT_TEMP.getValueStringByCurrentUnitTemp(maxTemperature, false, tempUnit);
                }
            }

            if (minTempString.equals("--") || maxTempString.equals("--")) {
                holder.tempRange.setText(context.getResources().getString(R.string.no_data));
            } else {
                holder.tempRange.setText(maxTempString + "/" + minTempString);
            }
        } else {
            holder.tempRange.setText(tempString);
        }

    }

    /**
     * All five animations last 300 ms, pivot on the view's centre and keep their end state until
     * cleared. Rotate-in turns 0 to 90 degrees, rotate-back 90 to 0, rotate-out 0 to -90, and the
     * fades run 0 to 1 and 1 to 0.
     */
    private void initAnimations() {
        rotateInAnim = new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateInAnim.setFillEnabled(true);
        rotateInAnim.setFillAfter(true);
        rotateInAnim.setDuration(300);

        fadeInAnim = new AlphaAnimation(0, 1);
        fadeInAnim.setFillEnabled(true);
        fadeInAnim.setFillAfter(true);
        fadeInAnim.setDuration(300);

        rotateBackAnim = new RotateAnimation(90, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateBackAnim.setFillEnabled(true);
        rotateBackAnim.setFillBefore(true);
        rotateBackAnim.setFillAfter(true);
        rotateBackAnim.setDuration(300);

        rotateOutAnim = new RotateAnimation(0, -90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateOutAnim.setFillEnabled(true);
        rotateOutAnim.setFillBefore(true);
        rotateOutAnim.setFillAfter(true);
        rotateOutAnim.setDuration(300);

        fadeOutAnim = new AlphaAnimation(1, 0);
        fadeOutAnim.setFillEnabled(true);
        fadeOutAnim.setFillAfter(true);
        fadeOutAnim.setDuration(300);
    }

    //开启城市名称区域可见
    private void setCityNameAreaVisibility(ViewHolder holder, @IdRes int resId, boolean visible) {
        if (holder != null) {
            ConstraintLayout cityNameArea = holder.cityNameArea;
            if (cityNameArea != null) {
                setConstraintVisibility(cityNameArea, resId, visible);
            }
        }
    }

    /**
     * Clones the layout's current constraints and child visibilities, changes only resId, and
     * applies the set back. Each call is a full clone and apply pass, so binding one row runs
     * several.
     */
    private void setConstraintVisibility(ConstraintLayout constraintLayout, @IdRes int resId, boolean visible) {
        if (constraintLayout == null) return;
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        applyVisibility(constraintSet, constraintLayout, resId, visible);
    }

    private void applyVisibility(ConstraintSet constraintSet, ConstraintLayout constraintLayout, @IdRes int resId, boolean visible) {
        if (constraintSet == null || constraintLayout == null) return;
        // false maps to GONE, so hidden children give up their space; INVISIBLE has to be set
        // separately, as updateItemBackground does.
        int visibilityWithActualId = visible ? View.VISIBLE : View.GONE;
        constraintSet.setVisibility(resId, visibilityWithActualId);
        constraintSet.applyTo(constraintLayout);
        constraintLayout.requestLayout();
    }

    /**
     * Callbacks to the screen that owns the list; in this adapter only onChangeNotification is
     * called, from a row's notification button.
     */
    public interface OnItemViewClickedListener {
        void onChangeNotification(AreaInfo info);

        void onAddAreaLabel(AreaInfo info);
    }

    /**
     * Caches one row's lookups. It is kept under the item_city_delete_rotate keyed tag so that the
     * plain tag stays free for the cityId.
     */
    private static class ViewHolder {
        public ConstraintLayout itemLayout;//item_layout
        public ConstraintLayout cityNameArea;//城市名区域
        public ConstraintLayout weatherArea;//天气区域
        public ConstraintLayout editArea;//编辑区域
        public ImageView deleteRotate;//item_city_delete_rotate编辑按钮
        public ImageView alarmIcon;//预警图标
        public TextView deleteButton;//delete按钮
        public TextView cityName; //城市名或街道名
        public TextView subName; //城市名
        public TextView tempRange;//温度
        public ImageView weatherIcon;//天气图标
        public ImageView dragHandle;
        public TextView notification;
    }
}

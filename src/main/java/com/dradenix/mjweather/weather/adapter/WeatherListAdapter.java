/*
 * Turns a list of BaseCard entries into ListView rows for a weather page. Each row is drawn by a
 * view control taken from CacheViewControlManager and wrapped in a RecyclerView.ViewHolder, and
 * that holder is also stored as the row's tag. getView records the most recent holder for each
 * view type in holderCache, and almost every other method reaches a card's control through
 * getViewControl on that cache, so a control is null until its card has been rendered or built by
 * measureCard. The host reports the visible range through recordAdShow, crystalAdControl or
 * stopBottomVideo; firstPos and lastPos keep it for gdtVideoControl and for controls created
 * later. Ad cards are inserted next to forecast or index cards, a FeedAdView per ad position is
 * preloaded into adViews, and share images come from a chain of callbacks across three cards.
 */
package com.dradenix.mjweather.weather.adapter;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.Keep;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.http.fdsapi.entity.cards.FeedBean;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.cache.data.LocalAdHolder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.util.WeatherFeedsTopManager;
import com.dradenix.mjweather.feed.event.FeedBottomTabVisibleEvent;
import com.dradenix.mjweather.feed.event.UpdateCommentCountEvent;
import com.dradenix.mjweather.weather.WeatherPagePresenter;
import com.dradenix.mjweather.weather.control.CacheViewControlManager;
import com.dradenix.mjweather.weather.control.FeedsListViewControl;
import com.dradenix.mjweather.weather.control.FeedsSingleChannelControl;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.mjweather.weather.control.WeatherAboveForecastDayAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherAboveForecastHourAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherBottomAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherDay15ViewControl;
import com.dradenix.mjweather.weather.control.WeatherDays40ViewControl;
import com.dradenix.mjweather.weather.control.WeatherFlipperViewControl;
import com.dradenix.mjweather.weather.control.WeatherHour24ViewControl;
import com.dradenix.mjweather.weather.control.WeatherIndexViewControl;
import com.dradenix.mjweather.weather.control.WeatherLiveViewViewControl;
import com.dradenix.mjweather.weather.control.WeatherMiddleAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherShorterAndInfoViewControl;
import com.dradenix.mjweather.weather.control.WeatherZodiacViewControl;
import com.dradenix.mjweather.weather.entity.WeatherAdCard;
import com.dradenix.mjweather.weather.entity.ZodiacCard;
import com.dradenix.mjweather.weather.viewholder.BaseWeatherAdViewHolder;
import com.dradenix.mjweather.weather.viewholder.BaseWeatherViewHolder;
import com.dradenix.mjweather.weather.viewholder.FeedsListViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherBottomAdViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherDay15ViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherDays40ViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherFlipperViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherForecast15DaysAdViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherForecast24HourAdViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherHour24ViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherIndexViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherLiveViewViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherMiddleAdViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherShorterAndInfoViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherZodiacViewHolder;
import com.dradenix.newliveview.weathertab.WeatherLiveViewCard;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.share.ShareImageManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.viewcontrol.CardType;
import com.dradenix.viewcontrol.IViewControl;
import com.dradenix.zodiac.entrance.ZodiacDataManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses BaseAdapter for a ListView; RecyclerView.ViewHolder serves here only as a holder
 * object that pairs a row view with its control.
 */
public class WeatherListAdapter extends BaseAdapter {
    private Context                                   context;
    private FragmentManager                           fragmentManager;
    private AreaInfo                                  areaInfo;
    /**
     * Rows in display order, where the list index is the ListView position. After update the list
     * always ends with a single FEEDS_LIST or FOOTER card. Ad and zodiac cards are inserted in
     * place, so each insertion moves every later card down by one position.
     */
    private List<BaseCard>                            cards            = new ArrayList<>();
    /**
     * Keyed by view type, which is a CardType ordinal. It holds only the holder bound most
     * recently for each type, so a type that appeared twice in cards would keep just the
     * later-bound holder. Its capacity matches getViewTypeCount.
     */
    private ArrayMap<Integer, RecyclerView.ViewHolder> holderCache     = new ArrayMap<>(CardType.values().length+1);
    /**
     * Collects the result of one share request: reset by getShareBitmap, then filled by the
     * condition, 24-hour and 15-day steps in that order.
     */
    private List<ShareImageManager.BitmapCompose> shareBitmaps;
    /**
     * Holds one loaded FeedAdView per ad position. Each replace*Ad call overwrites its entry, and
     * getView passes the whole map to every ad holder it binds.
     */
    private Map<AdCommonInterface.AdPosition, FeedAdView> adViews          = new HashMap<>();
    /**
     * Soft reference, so the presenter can be reclaimed; every read checks get() for null before
     * use.
     */
    private SoftReference<WeatherPagePresenter>        presenterRef;
    /**
     * Set the first time the presenter supplies a list view, then reused; it stays null until such
     * a lookup succeeds.
     */
    private ListView                                  listView;
    /**
     * Last visible adapter range reported by the host. Both start at 0, and getView treats 0 and 0
     * as "not reported yet" for the condition card.
     */
    private int                                       firstPos;
    private int                                       lastPos;
    /**
     * The actionDown value from the last four-argument recordAdShow, reused when stopBottomVideo
     * re-records the bottom ad.
     */
    private boolean showAdFlag;

    /**
     * Keeps only a soft reference to the presenter, so list lookups through it can fail later and
     * have to be checked.
     */
    public WeatherListAdapter(Context context, FragmentManager fragmentManager, WeatherPagePresenter weatherPagePresenter, AreaInfo areaInfo) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.areaInfo = areaInfo;
        this.presenterRef = new SoftReference<>(weatherPagePresenter);
        // The subscriber methods below receive events only after this registration, and onDestroy
        // must run to unregister it; otherwise the bus keeps the adapter alive.
        EventBus.getDefault().register(this);
    }

    /**
     * Removes the first card of the given type, if there is one; the ad close listeners and the
     * zodiac update call it. If no card of that type exists, nothing changes and no refresh
     * happens.
     */
    private void removeCardByType(CardType cardType) {
        for (int i = 0; i < cards.size(); i++) {
            BaseCard card = cards.get(i);
            if (card.card_type == cardType.ordinal()) {
                // Dropping the cached holder makes getViewControl return null for this type. Ad
                // and visibility calls then skip the card until getView builds a new holder for
                // it.
                holderCache.remove(cardType.ordinal());
                cards.remove(card);
                notifyDataSetChanged();
                // Stops after the first match, so a second card of the same type would stay in the
                // list.
                break;
            }
        }
    }

    /**
     * Adds a MIDDLE_AD card directly before the last INDEX card when no MIDDLE_AD card exists.
     * Unlike the replace methods, this loop does not stop when it finds an ad card, and each ad
     * card it finds triggers a refresh. Example: [CONDITION, F15, INDEX, FEEDS] has INDEX at 2 and
     * becomes [CONDITION, F15, MIDDLE_AD, INDEX, FEEDS].
     */
    private void ensureMiddleAdCard() {
        int indexIndex = -1;
        boolean adSetFlag = false;
        for (int i = 0; i < cards.size(); i++) {
            BaseCard card = cards.get(i);
            if (CardType.INDEX.ordinal() == card.card_type) {
                indexIndex = i;
            }
            if (CardType.MIDDLE_AD.ordinal() == card.card_type) {
                adSetFlag = true;
                notifyDataSetChanged();
            }
        }
        // Inserting at the INDEX card's own position puts the ad ahead of it. The size check keeps
        // the insertion inside the current list.
        if (!adSetFlag && indexIndex != -1 && indexIndex < cards.size()) {
            WeatherAdCard adCard = new WeatherAdCard();
            adCard.card_type = CardType.MIDDLE_AD.ordinal();
            cards.add(indexIndex, adCard);
            notifyDataSetChanged();
        }
    }

    private ListView getListView() {
        if (listView != null) {
            return listView;
        }
        // A failed lookup is not cached, so later calls try the presenter again.
        WeatherPagePresenter weatherPagePresenter = presenterRef.get();
        if (weatherPagePresenter != null) {
            ListView l = weatherPagePresenter.getListView();
            if (l != null) {
                listView = l;
                return l;
            }
        }
        return null;
    }

    /**
     * 判断feeds流是否需要置顶
     *
     * @return true-置顶了,false-没置顶
     */
    public boolean checkFeedsTop() {
        // Scrolls only when WeatherFeedsTopManager marks this city as feeds-top and both the
        // presenter and its list view are still available. If any of these is missing, it returns
        // false without scrolling.
        if (areaInfo == null) {
            return false;
        }
        if (!WeatherFeedsTopManager.INSTANCE.isFeedsTop(areaInfo.cityId)) {
            return false;
        }
        WeatherPagePresenter weatherPagePresenter = presenterRef.get();
        if (weatherPagePresenter == null) {
            return false;
        }
        ListView listView = weatherPagePresenter.getListView();
        if (listView != null) {
            // The test pos > 0 rejects "not found" (-1) and also rejects a feeds card at position
            // 0; both cases return false.
            final int pos = indexOfCardType(CardType.FEEDS_LIST);
            if (pos > 0) {
                listView.setSelection(pos);
                return true;
            }
        }
        return false;
    }

    /**
     * Empties only the card list; holderCache and adViews keep their entries, so getViewControl
     * can still return controls for cards that are gone.
     */
    public void clearData() {
        cards.clear();
        notifyDataSetChanged();
    }

    /**
     * Stores the range first. Then, for each of the four ad types whose control is cached, it
     * turns crystalAdControl on only when startAd is true and the card's position lies within
     * [firstPos, lastPos]; otherwise it turns it off. Example: with range 3..6, a middle ad at 5
     * and a bottom ad at 9, the middle ad is turned on and the bottom ad off.
     */
    public void crystalAdControl(boolean startAd, int firstPos, int lastPos) {
        this.firstPos = firstPos;
        this.lastPos = lastPos;
        MJWhetherViewControl control = getViewControl(CardType.MIDDLE_AD);
        if (control != null && control instanceof WeatherMiddleAdViewControl) {
            if (startAd && ((control.getViewPosition() >= firstPos) && (control.getViewPosition() <= lastPos))) {
                ((WeatherMiddleAdViewControl) control).crystalAdControl(true);
            } else {
                ((WeatherMiddleAdViewControl) control).crystalAdControl(false);
            }
        }
        control = getViewControl(CardType.BOTTOM_AD);
        if (control != null && control instanceof WeatherBottomAdViewControl) {
            if (startAd && ((control.getViewPosition() >= firstPos) && (control.getViewPosition() <= lastPos))) {
                ((WeatherBottomAdViewControl) control).crystalAdControl(true);
            } else {
                ((WeatherBottomAdViewControl) control).crystalAdControl(false);
            }
        }
        control = getViewControl(CardType.ABOVE_15_DAYS_AD);
        if (control != null && control instanceof WeatherAboveForecastDayAdViewControl) {
            if (startAd && ((control.getViewPosition() >= firstPos) && (control.getViewPosition() <= lastPos))) {
                ((WeatherAboveForecastDayAdViewControl) control).crystalAdControl(true);
            } else {
                ((WeatherAboveForecastDayAdViewControl) control).crystalAdControl(false);
            }
        }

        control = getViewControl(CardType.ABOVE_24_HOUR_AD);
        if (control != null && control instanceof WeatherAboveForecastHourAdViewControl) {
            if (startAd && ((control.getViewPosition() >= firstPos) && (control.getViewPosition() <= lastPos))) {
                ((WeatherAboveForecastHourAdViewControl) control).crystalAdControl(true);
            } else {
                ((WeatherAboveForecastHourAdViewControl) control).crystalAdControl(false);
            }
        }
        // Feeds video is handled only on the stop path, and only when the feeds card is inside the
        // range. A start request leaves the feeds card unchanged.
        MJWhetherViewControl feedsControl = getViewControl(CardType.FEEDS_LIST);
        if (feedsControl != null && feedsControl instanceof FeedsListViewControl) {
            if (!startAd) {
                if (feedsControl.getViewPosition() >= firstPos && feedsControl.getViewPosition() <= lastPos) {
                    ((FeedsListViewControl) feedsControl).stopVideoPlay(false);
                }
            }
        }
    }

    /**
     * Asks the three controls that supply share images (condition, 24-hour, 15-day) to release
     * their share bitmaps. Cards that have never been rendered have no control and are skipped.
     */
    public void destroyShareBitmap() {
        if (getViewControl(CardType.CONDITION) != null) {
            getViewControl(CardType.CONDITION).destroyShareBitmap();
        }
        if (getViewControl(CardType.FORECAST_24_HOURS) != null) {
            getViewControl(CardType.FORECAST_24_HOURS).destroyShareBitmap();
        }
        if (getViewControl(CardType.FORECAST_15_DAYS) != null) {
            getViewControl(CardType.FORECAST_15_DAYS).destroyShareBitmap();
        }

    }

    /**
     * Forwards a video command using the range saved by the last recordAdShow, crystalAdControl or
     * stopBottomVideo call. The middle and bottom ads get that range through setAdapterPos and
     * always receive the command. The feeds card and the two forecast-top ads receive it only when
     * their position lies inside the range.
     */
    public void gdtVideoControl(GDTVideoControlType type) {
        MJWhetherViewControl control = getViewControl(CardType.MIDDLE_AD);
        if (control != null && control instanceof WeatherMiddleAdViewControl) {
            control.setAdapterPos(firstPos, lastPos);
            ((WeatherMiddleAdViewControl) control).gdtVideoControl(type);
        }
        control = getViewControl(CardType.BOTTOM_AD);
        if (control != null && control instanceof WeatherBottomAdViewControl) {
            MJLogger.v("zdxgdtvideo", "------- weather listadapter onResume ---- firstPos--" + firstPos + "      lastPos-- " +
                    "" + lastPos);
            control.setAdapterPos(firstPos, lastPos);
            ((WeatherBottomAdViewControl) control).gdtVideoControl(type);
        }
        MJWhetherViewControl feedsControl = getViewControl(CardType.FEEDS_LIST);
        if (feedsControl != null && feedsControl instanceof FeedsListViewControl) {
            // 仅在可视范围内处理
            if (feedsControl.getViewPosition() >= firstPos && feedsControl.getViewPosition() <= lastPos) {
                ((FeedsListViewControl) feedsControl).gdtVideoControl(type);
            }
        }

        control = getViewControl(CardType.ABOVE_15_DAYS_AD);
        if (control != null && control instanceof WeatherAboveForecastDayAdViewControl) {
            if (control.getViewPosition() >= firstPos && control.getViewPosition() <= lastPos) {
                ((WeatherAboveForecastDayAdViewControl) control).gdtVideoControl(type);
            }
        }

        control = getViewControl(CardType.ABOVE_24_HOUR_AD);
        if (control != null && control instanceof WeatherAboveForecastHourAdViewControl) {
            if (control.getViewPosition() >= firstPos && control.getViewPosition() <= lastPos) {
                ((WeatherAboveForecastHourAdViewControl) control).gdtVideoControl(type);
            }
        }
    }

    @Override
    public int getCount() {
        // Counts only the cards. getItemViewType separately maps position getCount() to FOOTER.
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a card's id changes whenever a card is inserted or
        // removed before it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the card's stored CardType ordinal as it is. A position beyond the
        // footer slot returns -1, the AdapterView value for a type that is never recycled.
        if (position >= 0 && position < cards.size()) {
            return cards.get(position).card_type;
        } else if (position == cards.size()) { // 处理列表中的footerView
            return CardType.FOOTER.ordinal();
        } else {
            return -1;
        }
    }

    /**
     * Gathers share images from the condition, 24-hour and 15-day cards in that order through
     * chained callbacks. The listener gets the combined list only if all three steps return a
     * non-empty list. The first missing control or empty result ends the chain with null, and the
     * partial list is not passed on. A null listener returns at once.
     */
    public void getShareBitmap(WeatherShareImgListener listener) {
        if (listener == null) {
            return;
        }
        // Each request starts with a new list, so images from an earlier request are not carried
        // over.
        shareBitmaps = new ArrayList<>();
        shareConditionBitmaps(listener);
    }

    public WeatherShorterAndInfoViewControl getShorterAndInfoViewControl() {
        // Returns null when the condition card has not been rendered yet.
        return (WeatherShorterAndInfoViewControl) getViewControl(CardType.CONDITION);
    }

    /**
     * Adds up the measured heights of the rows before currentPos, using the cached holder of each
     * row's type. A row whose type has no cached holder adds 0, and each height is whatever the
     * last measure pass left. Example: currentPos 3 with rows measured at 400, no holder, and 250
     * gives 650.
     */
    public int getTotalHeight(int currentPos) {
        int totalHeight = 0;
        for (int i = 0; i < currentPos; i++) {
            RecyclerView.ViewHolder viewHolderTemp = holderCache
                    .get(getItemViewType(i));
            if (viewHolderTemp != null) {
                totalHeight = totalHeight + viewHolderTemp.itemView.getMeasuredHeight();
            }
        }
        return totalHeight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecyclerView.ViewHolder holder;
        // The card is read before any branch, so position must be a valid index into cards; the
        // footer slot reported by getItemViewType cannot be served here.
        BaseCard card = cards.get(position);
        int viewType = getItemViewType(position);
        // A null convertView means there is no recycled row for this type; measureCard also forces
        // this path on purpose. Controls other than the feeds control are fetched from
        // CacheViewControlManager using the context, the area and a control type.
        if (convertView == null) {
            if (viewType == CardType.CONDITION.ordinal()) {
                WeatherShorterAndInfoViewControl viewControl = (WeatherShorterAndInfoViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(context,areaInfo,CacheViewControlManager.ControlType.ShortInfoView);
                viewControl.onCreate();
                // Before any range has been reported both fields are 0, so the condition control
                // gets 0..1 instead of 0..0.
                if (firstPos > 0 || lastPos > 0) {
                    viewControl.setAdapterPos(firstPos, lastPos);
                } else {
                    viewControl.setAdapterPos(0, 1);
                }
                holder = new WeatherShorterAndInfoViewHolder(viewControl);
                MJLogger.e("WeatherListAdapter", "create shortView:" + areaInfo);
            } else if (viewType == CardType.FORECAST_15_DAYS.ordinal()) {
                WeatherDay15ViewControl viewControl = (WeatherDay15ViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(context,areaInfo,CacheViewControlManager.ControlType.Day15View);
                holder = new WeatherDay15ViewHolder(viewControl);
            } else if (viewType == CardType.FLIPPER.ordinal()) {
                WeatherFlipperViewControl viewControl = (WeatherFlipperViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(context,areaInfo,CacheViewControlManager.ControlType.FLIPPER);
                holder = new WeatherFlipperViewHolder(viewControl);
            } else if (viewType == CardType.FORECAST_24_HOURS.ordinal()) {
                WeatherHour24ViewControl viewControl = (WeatherHour24ViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(context,areaInfo,CacheViewControlManager.ControlType.Hour24View);
                holder = new WeatherHour24ViewHolder(viewControl);
            } else if (viewType == CardType.DAYS_40.ordinal()) {
                final WeatherDays40ViewControl viewControl = (WeatherDays40ViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(context,areaInfo,CacheViewControlManager.ControlType.DAYS_40);
                holder = new WeatherDays40ViewHolder(viewControl);
            } else if (viewType == CardType.INDEX.ordinal()) {
                WeatherIndexViewControl viewControl = (WeatherIndexViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(context,areaInfo,CacheViewControlManager.ControlType.IndexView);
                viewControl.setAdapterPos(firstPos, lastPos);
                holder = new WeatherIndexViewHolder(viewControl);
            } else if (viewType == CardType.ZODIAC.ordinal()) {
                WeatherZodiacViewControl viewControl = (WeatherZodiacViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(context,areaInfo,CacheViewControlManager.ControlType.ZodiacView);
                viewControl.setAdapterPos(firstPos, lastPos);
                holder = new WeatherZodiacViewHolder(viewControl);
            } else if (viewType == CardType.WEATHER_LIVE_VIEW.ordinal()) {
                WeatherLiveViewViewControl viewControl = (WeatherLiveViewViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(context,areaInfo,CacheViewControlManager.ControlType.WeatherTabLiveView);
                holder = new WeatherLiveViewViewHolder(viewControl);
            } else if (viewType == CardType.MIDDLE_AD.ordinal()) {
                WeatherMiddleAdViewControl viewControl = (WeatherMiddleAdViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(context,areaInfo,CacheViewControlManager.ControlType.MiddleADView);
                viewControl.setAdapterPos(firstPos, lastPos);
                // Closing the ad removes its card and its cached holder, so the list loses that
                // row on the next refresh.
                viewControl.setOnAdCloseListener(closedPos -> removeCardByType(CardType.MIDDLE_AD));
                holder = new WeatherMiddleAdViewHolder(viewControl);
            } else if (viewType == CardType.BOTTOM_AD.ordinal()) {
                WeatherBottomAdViewControl viewControl = (WeatherBottomAdViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(context,areaInfo,CacheViewControlManager.ControlType.BottomADView);
                viewControl.setAdapterPos(firstPos, lastPos);
                viewControl.setOnAdCloseListener(closedPos -> removeCardByType(CardType.BOTTOM_AD));
                holder = new WeatherBottomAdViewHolder(viewControl);
            } else if (viewType == CardType.ABOVE_24_HOUR_AD.ordinal()) {
                WeatherAboveForecastHourAdViewControl viewControl = (WeatherAboveForecastHourAdViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(context,areaInfo,CacheViewControlManager.ControlType.Above24HourView);
                viewControl.setAdapterPos(firstPos, lastPos);
                // Uses the same close handling as the middle and bottom ads: the card and its
                // holder are removed. The listener's position argument is not used.
                viewControl.setOnAdCloseListener(new WeatherAdViewControl.OnCloseAdListener() {

                    @Override
                    public void onClose(int firstPos) {
                        removeCardByType(CardType.ABOVE_24_HOUR_AD);
                    }
                });
                holder = new WeatherForecast24HourAdViewHolder(viewControl);
            } else if (viewType == CardType.ABOVE_15_DAYS_AD.ordinal()) {
                WeatherAboveForecastDayAdViewControl viewControl = (WeatherAboveForecastDayAdViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(context,areaInfo,CacheViewControlManager.ControlType.Above15DaysView);
                viewControl.setAdapterPos(firstPos, lastPos);
                viewControl.setOnAdCloseListener(new WeatherAdViewControl.OnCloseAdListener() {

                    @Override
                    public void onClose(int firstPos) {
                        removeCardByType(CardType.ABOVE_15_DAYS_AD);
                    }
                });
                holder = new WeatherForecast15DaysAdViewHolder(viewControl);
            } else if (viewType == CardType.FEEDS_LIST.ordinal()) {
                // The feeds holder is built directly by createFeedsHolder rather than taken from
                // the cache manager, so each null convertView produces a new feeds control.
                holder = createFeedsHolder(context, areaInfo);
            } else if (viewType == CardType.FOOTER.ordinal()) {
                View view = new View(context);
                // Footer spacer that fills the row width, with a height equal to the
                // main_fragment_tab_height dimension.
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) DeviceTool.getDeminVal(R.dimen
                        .main_fragment_tab_height)));
                holder = new RecyclerView.ViewHolder(view) {
                };
            } else {
                // Any other view type gets an empty View, so every path assigns a holder with a
                // real itemView.
                View view = new View(context);
                holder = new RecyclerView.ViewHolder(view) {
                };
            }
        } else {
            // Recycled rows carry the holder that the end of this method stored as their tag.
            holder = (RecyclerView.ViewHolder) convertView.getTag();
        }
        // Runs uploadView on the feeds holder at every bind, whether the row is new or recycled.
        if (holder instanceof FeedsListViewHolder) {
            ((FeedsListViewHolder) holder).uploadView();
        }
        // Ad holders are bound only for WeatherAdCard data, and they receive the shared adViews
        // map. An exception during binding is logged, so it does not stop the row from being
        // returned.
        if (holder instanceof BaseWeatherAdViewHolder) {
            BaseWeatherAdViewHolder adViewHolder = (BaseWeatherAdViewHolder) holder;
            try {
                if (card instanceof WeatherAdCard) {
                    WeatherAdCard adCard = (WeatherAdCard) card;
                    adViewHolder.bindView(adViews, adCard, position, areaInfo);
                }
            } catch (Exception e) {
                MJLogger.e("WeatherListAdapter", e);
            }
        } else if (holder instanceof BaseWeatherViewHolder) {
            BaseWeatherViewHolder holder1 = (BaseWeatherViewHolder) holder;
            // The live-view holder binds only a WeatherLiveViewCard; for any other card it leaves
            // the previous content in place.
            if (holder1 instanceof WeatherLiveViewViewHolder) {
                if (card instanceof WeatherLiveViewCard) {
                    holder1.bindItem(card, position);
                }
            } else {
                holder1.bindItem(card, position);
            }
            // After the condition card is bound, its control checks its height.
            if (holder1 instanceof WeatherShorterAndInfoViewHolder) {
                ((WeatherShorterAndInfoViewHolder) holder).getViewControl().checkHeight();
            }
        }
        // Records this holder as the current one for its type, which makes its control reachable
        // through getViewControl, and links the holder to the returned row through its tag.
        if (holder != null) {
            holderCache.put(viewType, holder);
            convertView = holder.itemView;
            convertView.setTag(holder);
        }
        return convertView;
    }

    public MJWhetherViewControl getViewControl(CardType type) {
        // Returns null when no holder of this type has been bound yet, or when the cached holder
        // is a plain holder (footer or unknown type) rather than a BaseWeatherViewHolder.
        RecyclerView.ViewHolder viewHolder = holderCache.get(type.ordinal());
        if (viewHolder != null && viewHolder instanceof BaseWeatherViewHolder) {
            return ((BaseWeatherViewHolder) viewHolder).getViewControl();
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // One more than the number of CardType values. Every non-negative type returned by
        // getItemViewType is an ordinal and therefore below this count.
        return CardType.values().length + 1;
    }

    /**
     * For each ad position that AdUtil says should show, inserts the matching card if it is
     * missing and starts loading that position's FeedAdView. The order is bottom, above 24 hours,
     * above 15 days, then middle. Each step scans cards again, so positions shifted by an earlier
     * insertion do not disturb later lookups.
     */
    public void loadBannerAdView() {
        // 首页前置广告
        AdUtil.isNeedShowAd(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_TOP);
        // 首页打底广告
        if (AdUtil.isNeedShowAd(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM)) {
            replaceBottomAd();
        }
        //二十四小时详情页广告
        if (AdUtil.isNeedShowAd(AdCommonInterface.AdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER)) {
            replaceAbove24HourAd();
        }
        //十五天预报详情页广告
        if (AdUtil.isNeedShowAd(AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER)) {
            replaceAbove15DaysAd();
        }
        if (AdUtil.isNeedShowAd(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE)) {
            replaceMiddleAd();
        }

    }

    @Override
    public void notifyDataSetChanged() {
        // A call from outside the main looper is reported as a caught
        // CallFromWorkerThreadException, and the notification still goes ahead.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MJLogger.postCatchedException(new CallFromWorkerThreadException("非主线程调用notifyDataSetChanged。"));
        }
        super.notifyDataSetChanged();
    }

    /**
     * Calls onDestroy on the control of each cached weather holder, then unregisters from
     * EventBus. Controls of holders already replaced in the cache are not reached here.
     */
    public void onDestroy() {
        for (RecyclerView.ViewHolder viewHolder : holderCache.values()) {
            if (viewHolder != null && viewHolder instanceof BaseWeatherViewHolder) {
                IViewControl viewControl = ((BaseWeatherViewHolder) viewHolder).getViewControl();
                if (viewControl != null) {
                    viewControl.onDestroy();
                }
            }
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * Records without actionDown and with the normal bottom-ad range.
     */
    public void recordAdShow(int firstPos, int lastPos) {
        recordAdShow(firstPos,lastPos,false,false);
    }
/**
 * Passes crystalAction on, so a true value gives the bottom ad -1..-1 instead of the visible
 * range.
 */
public void recordAdShowWithFeedTop(int firstPos, int lastPos,boolean crystalAction) {
        recordAdShow(firstPos,lastPos,false,crystalAction);
    }
    /**
     * If no ABOVE_15_DAYS_AD card exists, inserts one right after the last FORECAST_24_HOURS card
     * found, then always loads a new ad view. The loop stops at an existing ad card. Example:
     * [CONDITION, F24, F15, INDEX, FEEDS] gives index 2 and becomes [CONDITION, F24, ABOVE_15,
     * F15, INDEX, FEEDS]. The size check fails only if the 24-hour card is last, and the trailing
     * card that update adds prevents that.
     */
    public void replaceAbove15DaysAd() {
        int Above24HourAdIndex = -1;
        boolean exitAbove15DaysAd = false;
        for (int i = 0; i < cards.size(); i++) {
            BaseCard card = cards.get(i);
            if (card.card_type == CardType.FORECAST_24_HOURS.ordinal()) {
                Above24HourAdIndex = i + 1;
            }
            if (card.card_type == CardType.ABOVE_15_DAYS_AD.ordinal()) {
                exitAbove15DaysAd = true;
                break;
            }
        }
        if (!exitAbove15DaysAd && Above24HourAdIndex != -1 && Above24HourAdIndex < cards.size()) {
            WeatherAdCard adCard = new WeatherAdCard();
            adCard.card_type = CardType.ABOVE_15_DAYS_AD.ordinal();
            cards.add(Above24HourAdIndex, adCard);
            notifyDataSetChanged();
        }

        // A new FeedAdView is created, starts as GONE and is loaded on every call, even when the
        // card already existed. It replaces the previous entry in adViews.
        FeedAdView feedAdView = new FeedAdView(context);
        feedAdView.setVisibility(View.GONE);
        feedAdView.loadPositionData(areaInfo.cityId, AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER,
                new AbsCommonViewVisibleListenerImpl(feedAdView) {
                    @Override
                    public void onAdCommonViewGone(MojiAdGoneType mojiAdGoneType) {
                        // The control is looked up when the callback fires; if the ad card has not
                        // been rendered yet there is no control and the result is dropped.
                        MJWhetherViewControl viewControl = getViewControl(CardType.ABOVE_15_DAYS_AD);
                        if (viewControl != null && viewControl instanceof WeatherAboveForecastDayAdViewControl) {
                            // Only a show error or a network error falls back to a locally held ad
                            // for this position. Other gone reasons, or no local ad, hide the card
                            // through setViewVisibility with the gone type and false.
                            if (mojiAdGoneType != null && (mojiAdGoneType == MojiAdGoneType.GONE_WITH_SHOW_ERROR || mojiAdGoneType ==
                                    MojiAdGoneType.GONE_WITH_NET_ERROR)) {
                                MJLogger.v("zdxcache", "   15上方广告展示失败 检查打底广告 ");
                                AdCommon adCommon = new LocalAdHolder(areaInfo).getLocalAdHolder(AdCommonInterface.AdPosition
                                        .POS_FIFTEEN_DAY_FORECAST_TOP_BANNER);
                                if (adCommon != null) {
                                    // Loads the local ad into the same FeedAdView with its
                                    // sessionId. If that ad fails too, the card is hidden using
                                    // the control found in the outer callback.
                                    feedAdView.loadAdData(adCommon, new AbsCommonViewVisibleListenerImpl(feedAdView) {
                                        @Override
                                        public void onAdCommonViewGone(MojiAdGoneType mojiAdGoneType) {
                                            MJLogger.v("zdxcache", "   15天预报上方打底广告  展示失败");
                                            ((WeatherAboveForecastDayAdViewControl) viewControl).setViewVisibility(mojiAdGoneType, false);
                                        }

                                        @Override
                                        public void onAdCommonViewVisible() {
                                            MJLogger.v("zdxcache", "   15天预报上方打底广告  展示成功");
                                            MJWhetherViewControl viewControl = getViewControl(CardType.ABOVE_15_DAYS_AD);
                                            if (viewControl != null && viewControl instanceof WeatherAboveForecastDayAdViewControl) {
                                                ((WeatherAboveForecastDayAdViewControl) viewControl).setViewVisibility(null, true);
                                            }

                                        }
                                    }, adCommon.sessionId);

                                } else {
                                    MJLogger.v("zdxcache", "   15天预报上方广告展示失败 本地无缓存 ");
                                    ((WeatherAboveForecastDayAdViewControl) viewControl).setViewVisibility(mojiAdGoneType, false);
                                }

                            } else {
                                ((WeatherAboveForecastDayAdViewControl) viewControl).setViewVisibility(mojiAdGoneType, false);
                            }

                        }

                    }

                    @Override
                    public void onAdCommonViewVisible() {
                        // Success of the network ad marks the current ABOVE_15_DAYS_AD control as
                        // visible, passing null as the gone type.
                        MJWhetherViewControl viewControl = getViewControl(CardType.ABOVE_15_DAYS_AD);
                        if (viewControl != null && viewControl instanceof WeatherAboveForecastDayAdViewControl) {
                            ((WeatherAboveForecastDayAdViewControl) viewControl).setViewVisibility(null, true);
                        }

                    }
                });
        adViews.put(AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER, feedAdView);
    }

    /**
     * If no ABOVE_24_HOUR_AD card exists, inserts one at the last FORECAST_24_HOURS card's
     * position, which puts it directly before that card. Example: [CONDITION, F24, F15, FEEDS]
     * becomes [CONDITION, ABOVE_24, F24, F15, FEEDS]. Unlike the other replace methods there is no
     * local fallback: every gone result hides the card.
     */
    public void replaceAbove24HourAd() {
        int Hour24Index = -1;
        boolean exitAbove24HourAd = false;
        for (int i = 0; i < cards.size(); i++) {
            BaseCard card = cards.get(i);
            if (card.card_type == CardType.FORECAST_24_HOURS.ordinal()) {
                Hour24Index = i;
            }
            if (card.card_type == CardType.ABOVE_24_HOUR_AD.ordinal()) {
                exitAbove24HourAd = true;
                break;
            }
        }
        if (!exitAbove24HourAd && Hour24Index != -1 && Hour24Index < cards.size()) {
            WeatherAdCard adCard = new WeatherAdCard();
            adCard.card_type = CardType.ABOVE_24_HOUR_AD.ordinal();
            cards.add(Hour24Index, adCard);
            notifyDataSetChanged();
        }

        FeedAdView feedAdView = new FeedAdView(context);
        feedAdView.setVisibility(View.GONE);
        feedAdView.loadPositionData(areaInfo.cityId, AdCommonInterface.AdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER,
                new AbsCommonViewVisibleListenerImpl(feedAdView) {
                    @Override
                    public void onAdCommonViewGone(MojiAdGoneType mojiAdGoneType) {
                        // The gone type is passed to the control as it is, whatever the reason.
                        MJWhetherViewControl viewControl = getViewControl(CardType.ABOVE_24_HOUR_AD);
                        if (viewControl != null && viewControl instanceof WeatherAboveForecastHourAdViewControl) {
                            ((WeatherAboveForecastHourAdViewControl) viewControl).setViewVisibility(mojiAdGoneType, false);
                        }

                    }

                    @Override
                    public void onAdCommonViewVisible() {
                        MJWhetherViewControl viewControl = getViewControl(CardType.ABOVE_24_HOUR_AD);
                        if (viewControl != null && viewControl instanceof WeatherAboveForecastHourAdViewControl) {
                            ((WeatherAboveForecastHourAdViewControl) viewControl).setViewVisibility(null, true);
                        }

                    }
                });
        adViews.put(AdCommonInterface.AdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER, feedAdView);
    }

    /**
     * If no BOTTOM_AD card exists, inserts one directly after the last INDEX card found before any
     * existing ad. Example: [CONDITION, F24, F15, INDEX, FEEDS] gives index 4 and places BOTTOM_AD
     * just before FEEDS. It then loads the bottom ad view, falling back to a local ad on show or
     * network errors.
     */
    public void replaceBottomAd() {
        int indexIndex = -1;
        boolean exitIndexAd = false;
        for (int i = 0; i < cards.size(); i++) {
            BaseCard card = cards.get(i);
            if (card.card_type == CardType.INDEX.ordinal()) {
                indexIndex = i + 1;
            }
            if (card.card_type == CardType.BOTTOM_AD.ordinal()) {
                exitIndexAd = true;
                break;
            }
        }
        if (!exitIndexAd && indexIndex != -1 && indexIndex < cards.size()) {
            WeatherAdCard adCard = new WeatherAdCard();
            adCard.card_type = CardType.BOTTOM_AD.ordinal();
            cards.add(indexIndex, adCard);
            notifyDataSetChanged();
        }

        FeedAdView feedAdView = new FeedAdView(context);
        feedAdView.setVisibility(View.GONE);
        feedAdView.loadPositionData(areaInfo.cityId, AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM,
                new AbsCommonViewVisibleListenerImpl(feedAdView) {
                    @Override
                    public void onAdCommonViewGone(MojiAdGoneType mojiAdGoneType) {
                        MJWhetherViewControl viewControl = getViewControl(CardType.BOTTOM_AD);
                        if (viewControl != null && viewControl instanceof WeatherBottomAdViewControl) {
                            // The same fallback rule as the 15-day ad: only show and network
                            // errors try the locally held bottom ad.
                            if (mojiAdGoneType != null && (mojiAdGoneType == MojiAdGoneType.GONE_WITH_SHOW_ERROR || mojiAdGoneType ==
                                    MojiAdGoneType.GONE_WITH_NET_ERROR)) {
                                MJLogger.v("zdxcache", "   首页底部广告展示失败 检查打底广告 ");
                                AdCommon adCommon = new LocalAdHolder(areaInfo).getLocalAdHolder(AdCommonInterface.AdPosition
                                        .POS_WEATHER_FRONT_PAGE_BOTTOM);
                                if (adCommon != null) {
                                    feedAdView.loadAdData(adCommon, new AbsCommonViewVisibleListenerImpl(feedAdView) {
                                        @Override
                                        public void onAdCommonViewGone(MojiAdGoneType mojiAdGoneType) {
                                            MJLogger.v("zdxcache", "   首页底部打底广告  展示失败");
                                            ((WeatherBottomAdViewControl) viewControl).setViewVisibility(mojiAdGoneType, false);

                                        }

                                        @Override
                                        public void onAdCommonViewVisible() {
                                            MJLogger.v("zdxcache", "   首页底部打底广告  展示成功");
                                            MJWhetherViewControl viewControl = getViewControl(CardType.BOTTOM_AD);
                                            if (viewControl != null && viewControl instanceof WeatherBottomAdViewControl) {
                                                ((WeatherBottomAdViewControl) viewControl).setViewVisibility(null, true);
                                            }

                                        }
                                    }, adCommon.sessionId);

                                } else {
                                    MJLogger.v("zdxcache", "   首页底部广告展示失败 本地无缓存 ");
                                    ((WeatherBottomAdViewControl) viewControl).setViewVisibility(mojiAdGoneType, false);
                                }

                            } else {
                                ((WeatherBottomAdViewControl) viewControl).setViewVisibility(mojiAdGoneType, false);
                            }
                        }

                    }

                    @Override
                    public void onAdCommonViewVisible() {
                        MJWhetherViewControl viewControl = getViewControl(CardType.BOTTOM_AD);
                        if (viewControl != null && viewControl instanceof WeatherBottomAdViewControl) {
                            ((WeatherBottomAdViewControl) viewControl).setViewVisibility(null, true);
                        }

                    }
                });
        adViews.put(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM, feedAdView);
    }

    /**
     * If no MIDDLE_AD card exists, inserts one directly after the last FORECAST_15_DAYS card
     * found. This is a different anchor from ensureMiddleAdCard, which places the middle ad before
     * INDEX. It then loads the middle ad view with the local fallback on show or network errors.
     */
    public void replaceMiddleAd() {
        int forecast15DaysIndex = -1;
        boolean adSetFlag = false;
        for (int i = 0; i < cards.size(); i++) {
            BaseCard card = cards.get(i);
            if (CardType.FORECAST_15_DAYS.ordinal() == card.card_type) {
                forecast15DaysIndex = i + 1;
            }
            if (CardType.MIDDLE_AD.ordinal() == card.card_type) {
                adSetFlag = true;
                break;
            }
        }
        if (!adSetFlag && forecast15DaysIndex != -1 && forecast15DaysIndex < cards.size()) {
            WeatherAdCard adCard = new WeatherAdCard();
            adCard.card_type = CardType.MIDDLE_AD.ordinal();
            cards.add(forecast15DaysIndex, adCard);
            notifyDataSetChanged();
        }
        FeedAdView feedAdView = new FeedAdView(context);
        feedAdView.setVisibility(View.GONE);
        feedAdView.loadPositionData(areaInfo.cityId, AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE,
                new AbsCommonViewVisibleListenerImpl(feedAdView) {
                    @Override
                    public void onAdCommonViewGone(MojiAdGoneType mojiAdGoneType) {
                        MJWhetherViewControl viewControl = getViewControl(CardType.MIDDLE_AD);
                        if (viewControl != null && viewControl instanceof WeatherMiddleAdViewControl) {

                            // Gone reasons other than a show error or a network error hide the
                            // middle card without trying the local ad.
                            if (mojiAdGoneType != null && (mojiAdGoneType == MojiAdGoneType.GONE_WITH_SHOW_ERROR || mojiAdGoneType ==
                                    MojiAdGoneType.GONE_WITH_NET_ERROR)) {
                                MJLogger.v("zdxcache", "   首页中部广告展示失败 检查打底广告 ");
                                AdCommon adCommon = new LocalAdHolder(areaInfo).getLocalAdHolder(AdCommonInterface.AdPosition
                                        .POS_WEATHER_FRONT_PAGE_MIDDLE);
                                if (adCommon != null) {
                                    feedAdView.loadAdData(adCommon, new AbsCommonViewVisibleListenerImpl(feedAdView) {
                                        @Override
                                        public void onAdCommonViewGone(MojiAdGoneType mojiAdGoneType) {
                                            MJLogger.v("zdxcache", "   首页中部打底广告  展示失败");
                                            ((WeatherMiddleAdViewControl) viewControl).setViewVisibility(mojiAdGoneType, false);

                                        }

                                        @Override
                                        public void onAdCommonViewVisible() {
                                            MJLogger.v("zdxcache", "   首页中部打底广告  展示成功");
                                            MJWhetherViewControl viewControl = getViewControl(CardType.MIDDLE_AD);
                                            if (viewControl != null && viewControl instanceof WeatherMiddleAdViewControl) {
                                                ((WeatherMiddleAdViewControl) viewControl).setViewVisibility(null, true);
                                            }

                                        }
                                    }, adCommon.sessionId);

                                } else {
                                    MJLogger.v("zdxcache", "   首页中部广告展示失败 本地无缓存 ");
                                    ((WeatherMiddleAdViewControl) viewControl).setViewVisibility(mojiAdGoneType, false);
                                }

                            } else {
                                ((WeatherMiddleAdViewControl) viewControl).setViewVisibility(mojiAdGoneType, false);
                            }
                        }

                    }

                    @Override
                    public void onAdCommonViewVisible() {
                        MJWhetherViewControl viewControl = getViewControl(CardType.MIDDLE_AD);
                        if (viewControl != null && viewControl instanceof WeatherMiddleAdViewControl) {
                            ((WeatherMiddleAdViewControl) viewControl).setViewVisibility(null, true);
                        }

                    }
                });
        adViews.put(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE, feedAdView);
    }

    /**
     * Gives the bottom ad the range -1..-1 and records it again with the saved showAdFlag; the
     * firstPos and lastPos fields are left as they were.
     */
    public void stopBottomVideo() {
        MJWhetherViewControl control = getViewControl(CardType.BOTTOM_AD);
        if (control != null && control instanceof WeatherBottomAdViewControl) {
            control.setAdapterPos(-1, -1);
            ((WeatherBottomAdViewControl) control).recordAdShow(showAdFlag);
        }
    }

    /**
     * Replaces all cards with the given list and appends one trailing card, then refreshes. Ad and
     * zodiac cards inserted earlier are lost and must be added again through loadBannerAdView,
     * updateAdCard or updateZodiacCard.
     */
    public void update(List<BaseCard> cards) {
        this.cards.clear();
        this.cards.addAll(cards);
        // The check compares the name of the language setting's enum constant with "CN". In both
        // branches exactly one card is appended after the given cards.
        if ("CN".equals(SettingCenter.getInstance().getCurrentLanguage().name())) { // 国内有Feeds流,海外缺省
            BaseCard feedsCard = new BaseCard();
            feedsCard.card_type = CardType.FEEDS_LIST.ordinal();
            this.cards.add(feedsCard);
        } else {
            BaseCard footerCard = new BaseCard(); // 放到天气列表的最后一个
            footerCard.card_type = CardType.FOOTER.ordinal();
            this.cards.add(footerCard);
        }
        notifyDataSetChanged();
    }

    /**
     * Puts back any missing ad cards and then refreshes ad-related content on the condition and
     * 15-day cards. This path only inserts cards; unlike loadBannerAdView it does not load new
     * FeedAdViews.
     */
    public void updateAdCard() {
        // Each ensure step scans cards again, so an insertion by an earlier step shifts positions
        // without breaking the next lookup.
        ensureAbove24HourCard();
        ensureAbove15DaysCard();
        ensureMiddleAdCard();
        ensureBottomAdCard();
        boolean indicatorLightAd = false;
        MJWhetherViewControl control = getViewControl(CardType.INDEX);
        if (control instanceof WeatherIndexViewControl) {
            indicatorLightAd = true;
        }
        control = getViewControl(CardType.CONDITION);
        if (control instanceof WeatherShorterAndInfoViewControl) {
            ((WeatherShorterAndInfoViewControl) control).updateAdInfo();
        }
        control = getViewControl(CardType.FORECAST_15_DAYS);
        if (control instanceof WeatherDay15ViewControl) {
            // Passes -1 as the city id when areaInfo is null.
            MJLogger.d("15days_title_icon", "from 前后台切换" + "WeatherListAdapter" + "请求");
            ((WeatherDay15ViewControl) control).loadTitleAdData(areaInfo == null ? -1 : areaInfo.cityId);
        }
    }

    public void updateCityInfo(AreaInfo areaInfo) {
        // Replaces only the field. Controls created earlier keep the area they were given, while
        // rows created later and new ad loads use this one.
        this.areaInfo = areaInfo;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCommentCount(UpdateCommentCountEvent event) {
        if (event != null) {
            MJLogger.i("StreamViewHolder", "updateCommentCount");
            for (BaseCard card : cards) {
                if (card instanceof FeedBean) {
                    FeedBean bean = (FeedBean) card;
                    // A feed matches if its id equals the event id, or if its native_param text
                    // contains the id's decimal digits anywhere. Only the first matching card is
                    // updated.
                    if (bean.feed_id - event.feedID == 0 || (!TextUtils.isEmpty(bean.native_param) && bean.native_param.contains("" + event.feedID))) {
                        // A native_param that mentions subject_id stores the count in
                        // subject_cmcount; otherwise the count goes to comment_count.
                        if (!TextUtils.isEmpty(bean.native_param) && bean.native_param.contains("subject_id")) {
                            bean.subject_cmcount = event.count;
                        } else {
                            bean.comment_count = event.count;
                        }
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFeedBottomVisible(FeedBottomTabVisibleEvent eventBean) {
        MJWhetherViewControl viewControl = getViewControl(CardType.FEEDS_LIST);
        if (eventBean != null && eventBean.isVisible()) {
            if (viewControl instanceof FeedsListViewControl) {
                ((FeedsListViewControl) viewControl).showBottomTab();
                ((FeedsListViewControl) viewControl).adjustAdFeedIconUI(true);
            }
            return;
        }
        if (viewControl instanceof FeedsListViewControl) {
            ((FeedsListViewControl) viewControl).adjustAdFeedIconUI(false);
        }
    }

    /**
     * Keeps a zodiac card directly after the first INDEX card only while the operation event for
     * this city's zodiac slot has entrance_name "1" and ZodiacDataManager returns a non-empty
     * list. In every other case any zodiac card is removed.
     */
    public void updateZodiacCard(final int cityId) {
        MJLogger.d("zodiacc", "updateZodiacCard: ");
        OperationEvent event = OperationEventManager.getInstance().getEventByPosition(new OperationEventPosition(cityId, OperationEventPage.P_WEATHER_MAIN, OperationEventRegion.R_MAIN_ZODIAC));
        if (event != null && ("1").equals(event.entrance_name)) {
            // The callback edits cards and refreshes, so it has to run on the main thread like the
            // other card changes.
            ZodiacDataManager.instance().getList(zodiacCards -> {
                if (zodiacCards == null || zodiacCards.isEmpty()) {
                    removeCardByType(CardType.ZODIAC);
                } else {
                    MJLogger.d("zodiacc", "updateFrontTopView: ");
                    for (int i = 0; i < cards.size(); i++) {
                        BaseCard card = cards.get(i);
                        if (card.card_type == CardType.INDEX.ordinal()) {
                            // Inserts only when the row after the first INDEX card is not already
                            // a zodiac card; if there is no INDEX card, nothing is added. Example:
                            // with INDEX at 4 and BOTTOM_AD at 5, the zodiac card goes in at 5 and
                            // the bottom ad moves to 6.
                            if (i + 1 >= cards.size() || cards.get(i + 1).card_type != CardType.ZODIAC.ordinal()) {
                                MJLogger.d("zodiacc", "updateFrontTopView222: ");
                                ZodiacCard zodiacCard = new ZodiacCard();
                                zodiacCard.card_type = CardType.ZODIAC.ordinal();
                                // Marks the new card as needing an update.
                                zodiacCard.isUpdate = true;
                                cards.add(i + 1, zodiacCard);
                                notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
            });
        } else {
            removeCardByType(CardType.ZODIAC);
        }
    }

    /**
     * 找出列表中指定类型card的位置
     *
     * @return -1，表示位置未找到
     */
    private int indexOfCardType(CardType type) {
        // Returns the first position whose card has the given type, skipping null entries.
        if (type == null) return -1;
        int length = cards.size();
        for (int i = 0; i < length; i++) {
            BaseCard card = cards.get(i);
            if (card == null) continue;
            if (card.card_type == type.ordinal()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Records with the given actionDown and the normal bottom-ad range.
     */
    public void recordAdShow(int firstPos, int lastPos, boolean actionDown) {
        recordAdShow(firstPos,lastPos,actionDown,false);
    }
    /**
     * Saves the range and actionDown, then passes the range to each cached control and asks it to
     * record its ad show. This covers the condition, middle, bottom, index and the two
     * forecast-top cards. The ad types receive showAdFlag, while the condition and index controls
     * record without it.
     */
    public void recordAdShow(int firstPos, int lastPos, boolean actionDown,boolean crystalAction) {
        this.firstPos = firstPos;
        this.lastPos = lastPos;
        showAdFlag = actionDown;
        MJWhetherViewControl condition = getViewControl(CardType.CONDITION);//综合
        if (condition != null && condition instanceof WeatherShorterAndInfoViewControl) {
            condition.setAdapterPos(firstPos, lastPos);
            ((WeatherShorterAndInfoViewControl) condition).recordAdShow();
        }
        MJWhetherViewControl feedsControl = getViewControl(CardType.FEEDS_LIST);
        if (feedsControl != null && feedsControl instanceof FeedsListViewControl) {
            feedsControl.setAdapterPos(firstPos, lastPos);
            // The feeds control gets stopVideoPlay(true) while its card is inside the range and
            // stopVideoPlay(false) otherwise.
            if (feedsControl.getViewPosition() >= firstPos && feedsControl.getViewPosition() <= lastPos) {
                ((FeedsListViewControl) feedsControl).stopVideoPlay(true);
            } else {
                ((FeedsListViewControl) feedsControl).stopVideoPlay(false);
            }
        }
        feedsControl = getViewControl(CardType.MIDDLE_AD);//中部
        if (feedsControl != null && feedsControl instanceof WeatherMiddleAdViewControl) {
            feedsControl.setAdapterPos(firstPos, lastPos);
            ((WeatherMiddleAdViewControl) feedsControl).recordAdShow(showAdFlag);
        }
        feedsControl = getViewControl(CardType.BOTTOM_AD);//底部
        if (feedsControl != null && feedsControl instanceof WeatherBottomAdViewControl) {
            // With crystalAction set, the bottom ad gets -1..-1 instead of the visible range, but
            // it still records with showAdFlag.
            if (crystalAction) {
                feedsControl.setAdapterPos(-1, -1);
            } else {
                feedsControl.setAdapterPos(firstPos, lastPos);
            }
            ((WeatherBottomAdViewControl) feedsControl).recordAdShow(showAdFlag);
        }
        feedsControl = getViewControl(CardType.INDEX);//指数
        if (feedsControl != null && feedsControl instanceof WeatherIndexViewControl) {
            feedsControl.setAdapterPos(firstPos, lastPos);
            ((WeatherIndexViewControl) feedsControl).recordAdShow();
        }
        feedsControl = getViewControl(CardType.ABOVE_15_DAYS_AD);//15 广告
        if (feedsControl != null && feedsControl instanceof WeatherAboveForecastDayAdViewControl) {
            feedsControl.setAdapterPos(firstPos, lastPos);
            ((WeatherAboveForecastDayAdViewControl) feedsControl).recordAdShow(showAdFlag);
        }
        feedsControl = getViewControl(CardType.ABOVE_24_HOUR_AD);//24 广告
        if (feedsControl != null && feedsControl instanceof WeatherAboveForecastHourAdViewControl) {
            feedsControl.setAdapterPos(firstPos, lastPos);
            ((WeatherAboveForecastHourAdViewControl) feedsControl).recordAdShow(showAdFlag);
        }
    }

    /**
     * First step of the share chain. It makes sure the condition control exists and is laid out;
     * when its list comes back non-empty, the chain goes on to the 24-hour card.
     */
    private void shareConditionBitmaps(WeatherShareImgListener listener) {
        measureCard(CardType.CONDITION);
        // If measureCard could not build the control, for example because the card is not in the
        // list, the chain ends here with null.
        if (getViewControl(CardType.CONDITION) == null) {
            listener.onListReady(null);
            return;
        }
        getViewControl(CardType.CONDITION).getShareBitmaps(list -> {
            if (list != null && !list.isEmpty()) {
                shareBitmaps.addAll(list);
                shareForecast24Bitmaps(listener);
            } else {
                listener.onListReady(null);
            }
        });
    }

    /**
     * Last step of the share chain. A non-empty list from the 15-day card completes shareBitmaps,
     * which is then delivered; an empty list delivers null.
     */
    private void shareForecast15Bitmaps(WeatherShareImgListener listener) {
        measureCard(CardType.FORECAST_15_DAYS);
        if (getViewControl(CardType.FORECAST_15_DAYS) == null) {
            listener.onListReady(null);
            return;
        }
        getViewControl(CardType.FORECAST_15_DAYS).getShareBitmaps(list -> {
            if (list != null && !list.isEmpty()) {
                shareBitmaps.addAll(list);
                listener.onListReady(shareBitmaps);
            } else {
                listener.onListReady(null);
            }
        });

    }

    /**
     * Saves the given range and passes it to the bottom ad, which records its show with the saved
     * showAdFlag.
     */
    public void stopBottomVideo(int firstPos, int lastPos) {
        this.firstPos = firstPos;
        this.lastPos = lastPos;
        MJWhetherViewControl control = getViewControl(CardType.BOTTOM_AD);
        if (control != null && control instanceof WeatherBottomAdViewControl) {
            control.setAdapterPos(firstPos, lastPos);
            ((WeatherBottomAdViewControl) control).recordAdShow(showAdFlag);
        }

    }

    /**
     * Middle step of the share chain. It adds the 24-hour images and moves on to the 15-day card,
     * or ends the chain with null.
     */
    private void shareForecast24Bitmaps(WeatherShareImgListener listener) {
        measureCard(CardType.FORECAST_24_HOURS);
        if (getViewControl(CardType.FORECAST_24_HOURS) == null) {
            listener.onListReady(null);
            return;
        }
        getViewControl(CardType.FORECAST_24_HOURS).getShareBitmaps(list -> {
            if (list != null && !list.isEmpty()) {
                shareBitmaps.addAll(list);
                shareForecast15Bitmaps(listener);
            } else {
                listener.onListReady(null);
            }
        });
    }

    /**
     * Builds and lays out a card off screen when its control is missing or flagged as changed by a
     * configuration change, so share images can be taken from cards that have not been scrolled
     * into view. A card type that is not in the list is left alone.
     */
    private void measureCard(CardType cardType) {
        MJWhetherViewControl viewControl = getViewControl(cardType);
        boolean isConfigChanged = (viewControl != null && viewControl.mConfigChanged);
        if (null == viewControl || isConfigChanged) {
            // The flag is cleared before the rebuild, so a failed rebuild is not retried on the
            // next call.
            if (isConfigChanged) viewControl.mConfigChanged = false;
            int index = -1;
            for (int i = 0; i < cards.size(); i++) {
                BaseCard card = cards.get(i);
                if (null != card && card.card_type == cardType.ordinal()) {
                    index = i;
                    break;
                }
            }
            if (-1 != index) {
                try {
                    // Passing a null convertView makes getView create a new holder, which also
                    // replaces this type's entry in holderCache.
                    View view = getView(index, null, getListView());
                    if (view != null) {
                        // Measures at exactly the screen width with an unconstrained height, then
                        // lays the view out at its measured size from the origin.
                        view.measure(View.MeasureSpec.makeMeasureSpec(DeviceTool.getScreenWidth(), View.MeasureSpec.EXACTLY), View
                                .MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    }
                } catch (Exception e) {
                    MJLogger.e("WeatherListAdapter", e);
                }
            }
        }
    }

    /**
     * If no ABOVE_15_DAYS_AD card exists, inserts one at the last FORECAST_15_DAYS card's
     * position, which puts it directly before that card. Example: [CONDITION, F24, F15, FEEDS]
     * becomes [CONDITION, F24, ABOVE_15, F15, FEEDS]. The card is placed differently from
     * replaceAbove15DaysAd, which anchors on the 24-hour card.
     */
    private void ensureAbove15DaysCard() {
        int forecast15DaysIndex = -1;
        boolean exitAboveCard = false;
        for (int i = 0; i < cards.size(); i++) {
            BaseCard card = cards.get(i);
            if (CardType.FORECAST_15_DAYS.ordinal() == card.card_type) {
                forecast15DaysIndex = i;
            }
            if (CardType.ABOVE_15_DAYS_AD.ordinal() == card.card_type) {
                exitAboveCard = true;
                notifyDataSetChanged();
            }
        }
        if (!exitAboveCard && forecast15DaysIndex != -1 && forecast15DaysIndex < cards.size()) {
            WeatherAdCard adCard = new WeatherAdCard();
            adCard.card_type = CardType.ABOVE_15_DAYS_AD.ordinal();
            cards.add(forecast15DaysIndex, adCard);
            notifyDataSetChanged();
        }
    }

    /**
     * If no BOTTOM_AD card exists, inserts one directly after the last INDEX card. The size check
     * fails when INDEX is the final card, which the trailing card from update prevents.
     */
    private void ensureBottomAdCard() {
        int indexIndex = -1;
        boolean exitIndexAd = false;
        for (int i = 0; i < cards.size(); i++) {
            BaseCard card = cards.get(i);
            if (CardType.INDEX.ordinal() == card.card_type) {
                indexIndex = i + 1;
            }
            if (CardType.BOTTOM_AD.ordinal() == card.card_type) {
                exitIndexAd = true;
                notifyDataSetChanged();
            }
        }
        if (!exitIndexAd && indexIndex != -1 && indexIndex < cards.size()) {
            WeatherAdCard adCard = new WeatherAdCard();
            adCard.card_type = CardType.BOTTOM_AD.ordinal();
            cards.add(indexIndex, adCard);
            notifyDataSetChanged();
        }
    }

    /**
     * If no ABOVE_24_HOUR_AD card exists, inserts one directly before the last FORECAST_24_HOURS
     * card, the same placement replaceAbove24HourAd uses.
     */
    private void ensureAbove24HourCard() {
        int Hour24AdIndex = -1;
        boolean exitHour24Ad = false;
        for (int i = 0; i < cards.size(); i++) {
            BaseCard card = cards.get(i);
            if (CardType.FORECAST_24_HOURS.ordinal() == card.card_type) {
                Hour24AdIndex = i;
            }
            if (CardType.ABOVE_24_HOUR_AD.ordinal() == card.card_type) {
                exitHour24Ad = true;
                notifyDataSetChanged();
            }
        }
        if (!exitHour24Ad && Hour24AdIndex != -1 && Hour24AdIndex < cards.size()) {
            WeatherAdCard adCard = new WeatherAdCard();
            adCard.card_type = CardType.ABOVE_24_HOUR_AD.ordinal();
            cards.add(Hour24AdIndex, adCard);
            notifyDataSetChanged();
        }
    }

    /**
     * On low-end devices the feeds card uses FeedsSingleChannelControl; otherwise it uses
     * FeedsListViewControl. The feeds handlers above act only when the control is a
     * FeedsListViewControl.
     */
    private BaseWeatherViewHolder createFeedsHolder(Context context, AreaInfo areaInfo) {
        MJWhetherViewControl control;
        if (DeviceTool.isLowEndDevice()) {
            control = new FeedsSingleChannelControl(context, areaInfo, fragmentManager);
        } else {
            control = new FeedsListViewControl(context, areaInfo, fragmentManager);
        }
        return new FeedsListViewHolder(control);
    }

    /**
     * Receives either the combined share images or null.
     */
    public interface WeatherShareImgListener {
        void onListReady(List<ShareImageManager.BitmapCompose> bitmapCompose);
    }


    @Keep
    public static class CallFromWorkerThreadException extends RuntimeException {

        public CallFromWorkerThreadException(String message) {
            super(message);
        }
    }
}

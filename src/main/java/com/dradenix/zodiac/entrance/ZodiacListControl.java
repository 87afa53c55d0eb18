/*
 * Drives the zodiac entrance card: it fills a RecyclerView with fortunes through
 * ZodiacEntranceAdapter, shapes the header for each display type, and keeps the list scrolled to
 * the user's zodiac. The selected zodiac comes from the logged-in account when it has a valid
 * constellation id, otherwise from ConstellationEntity, and login, logout and zodiac-change events
 * on the default EventBus update it. The constructor registers on the bus, so setLifecycle must be
 * called for ON_DESTROY to unregister it. setZodiacType must come before init or initDaily,
 * because those methods read the type.
 */
package com.dradenix.zodiac.entrance;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.zodiac.ZodiacListResp;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.zodiac.R;
import com.dradenix.zodiac.ZodiacActivity;
import com.dradenix.zodiac.adapter.ZodiacEntranceAdapter;
import com.dradenix.zodiac.entity.ConstellationEntity;
import com.dradenix.zodiac.entity.ZodiacChangeEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ZodiacListControl implements View.OnClickListener, LifecycleObserver {

    /**
     * Display types passed to setZodiacType and on to the adapter; zodiacType defaults to 0, the
     * daily detail type.
     */
    public static final int ZODIAC_TYPE_DAILY_DETAIL = 0;
    public static final int ZODIAC_TYPE_DRAW_LOTS = 1;
    public static final int ZODIAC_TYPE_DRAW_DAILY = 2;
    private final Context context;
    /**
     * Used directly as the adapter position to scroll to.
     */
    private int selectedZodiac;
    private ZodiacEntranceAdapter adapter;
    /**
     * Stays null until initDaily runs, so the event handlers that scroll do nothing before then.
     */
    private RecyclerView recyclerView;
    private UserInfo userInfo;
    private int zodiacType;

    public ZodiacListControl(Context context) {
        this.context = context;
        // Calls the singleton so the data manager exists before any init.
        ZodiacDataManager.instance();
        EventBus.getDefault().register(this);
    }

    private void loadUserZodiac() {
        userInfo = AccountProvider.getInstance().getCurrentUserInfo();
        if (userInfo != null && userInfo.constel != null && userInfo.constel.id >= 0) {
            selectedZodiac = userInfo.constel.id;
        } else {
            selectedZodiac = ConstellationEntity.getZodiacPos();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void destroy() {
        EventBus.getDefault().unregister(this);
    }

    public int getZodiac() {
        return selectedZodiac;
    }

    public void init(final View view) {
        // Shows the cached title but starts the adapter with no fortunes.
        initDaily(view, null, ZodiacDataManager.instance().getTitle());
    }

    public void initDaily(final View view, List<ZodiacListResp.FortunesBean> fortunes, String title) {
        // This local shadows the field and is copied into it below, so the event handlers can
        // scroll the same list.
        RecyclerView recyclerView = view.findViewById(R.id.mRecyclerView);
        TextView descView = view.findViewById(R.id.mZodiaDescView);
        if (!TextUtils.isEmpty(title)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(title);
        } else {
            descView.setVisibility(View.GONE);
        }
        // The draw-lots type hides the title, date link, more link and divider, overriding the
        // title visibility set just above.
        if (zodiacType == ZODIAC_TYPE_DRAW_LOTS) {
            descView.setVisibility(View.GONE);
            view.findViewById(R.id.mDateView).setVisibility(View.GONE);
            view.findViewById(R.id.mMoreView).setVisibility(View.GONE);
            view.findViewById(R.id.divider).setVisibility(View.GONE);
        } else if (zodiacType == ZODIAC_TYPE_DRAW_DAILY) {
            view.findViewById(R.id.divider).setVisibility(View.GONE);
            view.findViewById(R.id.layoutRoot).setBackgroundResource(R.drawable.weather_card_background);
        }
        this.recyclerView = recyclerView;
        adapter = new ZodiacEntranceAdapter(context, fortunes);
        adapter.setType(zodiacType);
        recyclerView.setAdapter(adapter);
        // Only the date view gets a click listener here, which is why onClick checks that id
        // alone.
        view.findViewById(R.id.mDateView).setOnClickListener(this);

        loadUserZodiac();
        // Posted so scrollPos runs on a later main-thread pass, after this setup has finished.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                scrollPos(recyclerView);
            }
        });
    }

    @Subscribe
    public void login(BusEventCommon.LoginSuccessEvent event) {
        userInfo = AccountProvider.getInstance().getCurrentUserInfo();
        // Only a non-negative constellation id changes the selection; otherwise the previous
        // selection and scroll position stay.
        if (userInfo != null && userInfo.constel != null && userInfo.constel.id >= 0) {
            final int pos = userInfo.constel.id;
            selectedZodiac = pos;
            scrollPos(recyclerView);
        }
    }

    @Subscribe
    public void logout(BusEventCommon.LogoutSuccessEvent event) {
        // Resets the selection without scrolling; the new position takes effect on the next
        // scroll.
        selectedZodiac = ConstellationEntity.getZodiacPos();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mDateView) {
            // Every display type opens ZodiacActivity; only the daily-draw type also records a
            // statistics event first.
            if (zodiacType == ZODIAC_TYPE_DRAW_DAILY) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FORCASTDETAIL_HOROSCOPE_CK);
            }
            ZodiacActivity.Companion.start(context, -1);
        }
    }

    @Subscribe
    public void onZodiacChange(ZodiacChangeEvent event) {
        int zodiac = event.zodiac;
        // Negative values are ignored and leave the current selection as it is.
        if (zodiac < 0) {
            return;
        }
        selectedZodiac = zodiac;
        scrollPos(recyclerView);
    }

    public void scrollPos(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        // The list must use a LinearLayoutManager; an offset of 0 puts the selected item's top at
        // the list's top edge.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(selectedZodiac, 0);
    }

    public void setLifecycle(Lifecycle lifecycle) {
        // Needed so that destroy() runs on ON_DESTROY and unregisters from the EventBus.
        lifecycle.addObserver(this);
    }

    public void setZodiacType(int type) {
        this.zodiacType = type;
    }
}

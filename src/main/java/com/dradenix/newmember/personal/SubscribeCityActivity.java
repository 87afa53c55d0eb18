/*
 * Lists the user's areas from MJAreaManager in a single-choice list. Tapping one posts
 * EventBusSubscribeCityChange with that city and closes the page. City change events that arrive
 * are reflected by checking the matching row.
 */
package com.dradenix.newmember.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.iapi.member.EventBusSubscribeCityChange;
import com.dradenix.newmember.R;
import com.dradenix.titlebar.MJTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/** Picks the city of the member services from the user's cities; the pick is told on the bus. */
public class SubscribeCityActivity extends MJActivity {

    private ListView mListView;
    private final List<AreaInfo> mAreas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_subscribe_city);
        ((MJTitleBar) findViewById(R.id.title_layout)).setTitleText(R.string.member_subscribe_city_title);
        mListView = findViewById(R.id.lv_city);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The areas are copied into mAreas, and a null result leaves the list empty.
        List<AreaInfo> areas = MJAreaManager.getAllAreas();
        if (areas != null) {
            mAreas.addAll(areas);
        }
        // names is built in the same order as mAreas, so a list position indexes mAreas directly.
        List<String> names = new ArrayList<>();
        for (AreaInfo area : mAreas) {
            names.add(area.cityName);
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AreaInfo area = mAreas.get(position);
                // The event carries the city id and name, 1 or 0 for whether it is the located
                // city, and zero for both numbers.
                EventBus.getDefault().post(new EventBusSubscribeCityChange(area.cityId, area.cityName,
                        area.isLocation ? 1 : 0, 0.0, 0.0));
                finish();
            }
        });
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeCityChange(EventBusSubscribeCityChange event) {
        // Each row whose cityId equals the event's is checked. In single-choice mode the last
        // match stays checked, and with no match the list is unchanged.
        for (int i = 0; i < mAreas.size(); i++) {
            if (mAreas.get(i).cityId == event.getCityId()) {
                mListView.setItemChecked(i, true);
            }
        }
    }
}

/*
 * Fills the typhoon block of a detail page from a TyphoonGroup, or hides it when the group or its
 * list is null or empty. Otherwise the title shows how many typhoons there are, the content shows
 * the first typhoon's draf text, and a horizontal RecyclerView lists their names. Tapping a name
 * swaps the content to that typhoon's draf. Tapping the block logs a statistics event and opens
 * the "typhoon/detail" route.
 */
package com.dradenix.mjweather.dailydetail.presenter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.sch.DailyDetailBean;
import com.dradenix.mjweather.dailydetail.DailyTyphoonNameAdapter;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

public class TyphoonItemControl {
    private RelativeLayout layout;
    private TextView titleText;
    private TextView contentText;
    private RecyclerView nameList;

    private Context context;

    public TyphoonItemControl(Context context) {
        this.context = context;
    }

    public void createView(View view, DailyDetailBean.TyphoonGroup typhoonGroup) {
        layout = view.findViewById(R.id.rl_typhoon);

        if (typhoonGroup == null || typhoonGroup.tyList == null || typhoonGroup.tyList.isEmpty()) {
            layout.setVisibility(View.GONE);
        } else {
            final List<DailyDetailBean.Typhoon> typhoons = typhoonGroup.tyList;
            layout.setVisibility(View.VISIBLE);

            titleText = view.findViewById(R.id.tv_typhoon_title);
            contentText = view.findViewById(R.id.tv_typhoon_content);
            nameList = view.findViewById(R.id.rl_typhoon_name);

            // Each call builds a new layout manager and adapter, so calling again replaces the
            // list rather than adding to it.
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(RecyclerView.HORIZONTAL);
            nameList.setLayoutManager(manager);

            // The count fills the resource's format pattern; for example, three entries in tyList
            // put 3 into the title.
            titleText.setText(String.format(context.getString(R.string.current_typhoon_action_num), typhoons.size()));
            contentText.setText(typhoons.get(0).draf);

            // Names are collected in list order, so adapter position i always matches
            // typhoons.get(i), which the click callback relies on.
            ArrayList<String> dailyTyphoonNameList = new ArrayList<>();
            for (DailyDetailBean.Typhoon typhoon : typhoons) {
                dailyTyphoonNameList.add(typhoon.tyName);
            }
            DailyTyphoonNameAdapter dailyTyphoonNameAdapter = new DailyTyphoonNameAdapter(dailyTyphoonNameList);
            dailyTyphoonNameAdapter.setOnDailyTyphoonNameAdapter(new DailyTyphoonNameAdapter.OnDailyTyphoonNameAdapter() {
                @Override
                public void onItemClick(int position) {
                    // The callback reads the final list captured at bind time, so a click shows
                    // data from the group passed to this call.
                    contentText.setText(typhoons.get(position).draf);
                }
            });
            nameList.setAdapter(dailyTyphoonNameAdapter);

            view.findViewById(R.id.rl_typhoon).setOnClickListener(v -> {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FORCASTDETAIL_TYPHOON_CK);
                MJRouter.getInstance().build("typhoon/detail").start(context);
            });

        }
    }

}

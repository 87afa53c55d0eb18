package com.dradenix.mjweather.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

/**
 * Picks the city for the profile: the user's cities, "my location" (city id 0, which the profile
 * page turns into the located city) and, when "key_show_clear_action" is set, "clear" (id -1).
 * The choice returns with result code 40 and the extras cityId and cityName.
 */
public class InputCityActivity extends MJActivity {

    public static final int RESULT_CITY = 40;

    private final List<Integer> mIds = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_city);
        if (getIntent().getBooleanExtra("key_show_clear_action", false)) {
            add(-1, getString(R.string.input_city_clear));
        }
        add(0, getString(R.string.input_city_location));
        List<AreaInfo> areas = MJAreaManager.getAllAreas();
        if (areas != null) {
            for (AreaInfo area : areas) {
                if (!area.isLocation) {
                    add(area.cityId, area.cityName);
                }
            }
        }
        ListView list = (ListView) findViewById(R.id.lv_input_city);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNames));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("cityId", mIds.get(position));
            data.putExtra("cityName", mIds.get(position) > 0 ? mNames.get(position) : "");
            setResult(RESULT_CITY, data);
            finish();
        });
    }

    private void add(int id, String name) {
        mIds.add(id);
        mNames.add(name);
    }
}

/*
 * Lists the user's cities by name in a plain ListView. A tap returns RESULT_OK with city_id and
 * city_name and then closes the screen. When the user leaves without tapping, no result is set.
 */
package com.dradenix.webview.pickcity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;

import java.util.ArrayList;
import java.util.List;

/** Picks one of the user's cities; the result carries city_id and city_name. */
public class PickCityActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies into a list of its own, so a null from the manager becomes an empty list.
        final List<AreaInfo> areas = new ArrayList<>();
        List<AreaInfo> all = MJAreaManager.getAllAreas();
        if (all != null) {
            areas.addAll(all);
        }
        List<String> names = new ArrayList<>();
        for (AreaInfo area : areas) {
            // Built in the same order as areas, so row i of the list shows areas[i].
            names.add(area.cityName);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes areas directly, because names was built from it one to one.
                AreaInfo area = areas.get(position);
                setResult(RESULT_OK, new Intent().putExtra("city_id", area.cityId).putExtra("city_name", area.cityName));
                finish();
            }
        });
        setContentView(list);
    }
}

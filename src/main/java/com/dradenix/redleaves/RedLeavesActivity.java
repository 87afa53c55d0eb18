/*
 * Hosts the red leaves home page, whose content is one CnLeafFragment told which city to show and
 * whether that city is the located one.
 */
package com.dradenix.redleaves;

import android.os.Bundle;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.redleaves.fragment.CnLeafFragment;

/** The red leaves home (route redleaves/redLeaves): the page of the current city. */
public class RedLeavesActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_leaves);
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // fragment added earlier; adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            AreaInfo area = MJAreaManager.getCurrentArea();
            Bundle args = new Bundle();
            // With no current area, the intent's city_id is used (0 if absent) and is_location is
            // then false.
            args.putInt("city_id", area == null ? getIntent().getIntExtra("city_id", 0) : area.cityId);
            args.putBoolean("is_location", area != null && area.isLocation);
            CnLeafFragment fragment = new CnLeafFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.red_leaves_container, fragment).commit();
        }
    }
}

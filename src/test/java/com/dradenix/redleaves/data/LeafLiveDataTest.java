/*
 * Checks when the red leaves LiveData publishes. LeafLiveData stays null until spots, live
 * pictures and cities have each been set once, even when the data passed is null, but a forced
 * failure publishes at once. LeafJpLiveData waits only for spots and map data.
 */
package com.dradenix.redleaves.data;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradenix.http.redleaves.entity.LeafResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The red leaves home shows once its spots, live pictures and cities have all come, unless forced. */
@RunWith(RobolectricTestRunner.class)
public class LeafLiveDataTest {

    @Test
    public void publishesOnlyWhenSpotsPicturesAndCitiesHaveAllCome() {
        LeafLiveData data = new LeafLiveData();
        data.setLeafData(new LeafResult(), false, false);
        // Null activity data still counts as arrived; only the missing city data keeps the value
        // null.
        data.setActivityData(null, null, 0);
        assertNull(data.getValue());
        data.setCityData(null);
        assertNotNull(data.getValue());
    }

    @Test
    public void aForcedFailureShowsAtOnceAndJapanWaitsForSpotsAndMap() {
        LeafLiveData data = new LeafLiveData();
        // With both flags true, the failure is published without waiting for the other sources.
        data.setLeafData(null, true, true);
        assertNotNull(data.getValue());
        assertTrue(data.getValue().isFailure());

        LeafJpLiveData jp = new LeafJpLiveData();
        jp.setLeafData(null);
        assertNull(jp.getValue());
        jp.setMapData(null);
        assertNotNull(jp.getValue());
    }
}

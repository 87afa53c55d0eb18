/*
 * Feeds NearbyLiveData.setNearbyOuter with built pages and reads back what it publishes: whether
 * more pages follow, whether this is the first page, the inner-empty and outer marks, the empty
 * view and failure.
 */
package com.dradenix.redleaves.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradenix.http.redleaves.entity.RLSearchResponse;
import com.dradenix.http.redleaves.entity.Spot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The nearby spots' paging and the fall back from an empty inner search to the outer one. */
@RunWith(RobolectricTestRunner.class)
public class NearbyLiveDataTest {

    /**
     * Builds a response holding size blank Spot objects; only the count matters to the code under
     * test.
     */
    private static RLSearchResponse page(int size) {
        RLSearchResponse response = new RLSearchResponse();
        response.attractions = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            response.attractions.add(new Spot());
        }
        return response;
    }

    @Test
    public void aFullOuterPageHasMoreAndAShortOneHasNot() {
        NearbyLiveData data = new NearbyLiveData();
        // A page of exactly LeafRepository.PAGE_NO spots counts as full, so hasMore is true; the
        // third flag marks it as the first page.
        data.setNearbyOuter(page(LeafRepository.PAGE_NO), false, true, false);
        assertTrue(data.getValue().getHasMore());
        assertTrue(data.getValue().getFirstPage());
        // For hasMore to be false, 15 must be below PAGE_NO.
        data.setNearbyOuter(page(15), false, false, false);
        assertFalse(data.getValue().getHasMore());
        // After a full page and then this one, the value holds 15 spots, so it carries the latest
        // page rather than adding pages together.
        assertEquals(15, data.getValue().getSpots().size());
    }

    @Test
    public void outerSpotsAfterAnEmptyInnerSearchAreMarkedAndNoneShowTheEmptyView() {
        NearbyLiveData data = new NearbyLiveData();
        // The second flag reports an empty inner search, so these outer spots are published with
        // both the onlyInner and outer marks.
        data.setNearbyOuter(page(3), true, true, false);
        assertTrue(data.getValue().getOnLyInner());
        assertTrue(data.getValue().getOuter());

        NearbyLiveData none = new NearbyLiveData();
        // A null page with the failure flag set shows the empty view and is not marked as outer,
        // since it holds no spots.
        none.setNearbyOuter(null, true, true, true);
        assertTrue(none.getValue().getShowEmpty());
        assertTrue(none.getValue().getFailure());
        assertFalse(none.getValue().getOuter());
    }
}

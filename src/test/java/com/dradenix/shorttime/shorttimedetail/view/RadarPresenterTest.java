/*
 * Checks that RadarPresenter.updateStatus sets a status and a list of indexes to play. It works
 * from the first and last frame times and the frame indexes. A call whose times fail to parse
 * leaves the earlier status in place. Each test builds its own presenter, so no state crosses
 * tests.
 */
package com.dradenix.shorttime.shorttimedetail.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Which radar frames the short-time map's player shows, from the frames' time span. */
@RunWith(RobolectricTestRunner.class)
public class RadarPresenterTest {

    @Test
    public void framesSpanningUnderThreeHoursAllPlayInTheirOrder() {
        RadarPresenter presenter = new RadarPresenter();
        // From 0000 to 0100 is one hour, under three, so all four indexes stay visible.
        presenter.updateStatus(new String[]{"202001010000", "202001010100"}, new int[]{0, 1, 2, 3});
        assertEquals(RadarPresenter.RADAR_STATUS.DATA_NOT_ENOUGH, presenter.getStatus());
        assertEquals(Arrays.asList(0, 1, 2, 3), presenter.getVisibleIndexes());
    }

    @Test
    public void aLongSpanAwayFromNowKeepsItsLastThreeHours() {
        RadarPresenter presenter = new RadarPresenter();
        // six frames over five hours, 50 minutes apart; the last three hours hold frames 3 to 5
        presenter.updateStatus(new String[]{"202001010000", "202001010500"}, new int[]{0, 1, 2, 3, 4, 5});
        assertEquals(RadarPresenter.RADAR_STATUS.DATA_ENOUGH_BUT_NOT_MATCH, presenter.getStatus());
        assertEquals(Arrays.asList(3, 4, 5), presenter.getVisibleIndexes());
    }

    @Test
    public void timesThatDoNotParseKeepThePreviousStatus() {
        RadarPresenter presenter = new RadarPresenter();
        presenter.updateStatus(new String[]{"202001010000", "202001010100"}, new int[]{0, 1, 2, 3});
        // Only the status is checked after this call; the visible indexes are not.
        presenter.updateStatus(new String[]{"soon", "later"}, new int[]{0, 1});
        assertEquals(RadarPresenter.RADAR_STATUS.DATA_NOT_ENOUGH, presenter.getStatus());
    }
}

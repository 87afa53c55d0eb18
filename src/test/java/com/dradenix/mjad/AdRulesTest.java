/*
 * Plain JUnit tests, without the Robolectric runner, of two rules the ad slots rely on. For every
 * MojiAdPosition, AdGDTCacheManager and AdDispatcher must return the same group id.
 * LoadSDKWithBidPrice must pick the winning ad: highest price first, then priority, and it must
 * skip unavailable ads.
 */
package com.dradenix.mjad;

import static org.junit.Assert.assertEquals;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.data.AdGDTCacheManager;
import com.dradenix.mjad.common.network.ISDKRequestCallBack;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.third.LoadSDKWithBidPrice;
import com.dradenix.mjad.util.AdDispatcher;

import org.junit.Test;

import java.util.Arrays;

/** The rules the ad slots rest on: cache groups by position, and bidding between ads. */
public class AdRulesTest {

    /** AdDispatcher matches positions by ordinal, the GDT cache by name: both must agree. */
    @Test
    public void cacheGroupsByOrdinalAgreeWithGroupsByName() {
        // Covers every enum value. The position's name is the assertion message, so a mismatch
        // names the position.
        for (MojiAdPosition position : MojiAdPosition.values()) {
            assertEquals(position.name(), AdGDTCacheManager.getInstance().getGroupIdByPos(position), AdDispatcher.getGroupIdByPos(position));
        }
    }

    private static AdCommon ad(long id, int price, int priority, MojiAdPositionStat stat) {
        AdCommon ad = new AdCommon();
        ad.id = id;
        ad.adPrice = price;
        ad.priority = priority;
        ad.adPositionStat = stat;
        return ad;
    }

    /**
     * Reads answer[0] right after loadAD returns, so this helper sees a result only when the
     * callback runs synchronously; otherwise it returns null. The context argument is null.
     */
    private static Object bid(AdCommon... ads) {
        final Object[] answer = new Object[1];
        new LoadSDKWithBidPrice().loadAD(null, Arrays.asList(ads), new ISDKRequestCallBack() {
            @Override
            public void onSuccess(AdCommon ad, String sessionId) {
                answer[0] = ad.id;
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String sessionId) {
                answer[0] = errorCode;
            }
        }, "s");
        return answer[0];
    }

    @Test
    public void highestPriceWinsThenPriority() {
        // First case: ad 2 wins at price 80 over ad 1 at 50, even though its priority is 0 against
        // 9. Second case: both cost 80, and ad 1 wins because its priority of 3 is higher than 2.
        assertEquals(2L, bid(ad(1, 50, 9, MojiAdPositionStat.AD_SELF_PRIORITY), ad(2, 80, 0, MojiAdPositionStat.AD_THIRD_API_PRIORITY)));
        assertEquals(1L, bid(ad(1, 80, 3, MojiAdPositionStat.AD_SELF_PRIORITY), ad(2, 80, 2, MojiAdPositionStat.AD_SELF_PRIORITY)));
    }

    @Test
    public void unavailableAdsDoNotBid() {
        // A single ad marked AD_UNAVAILABLE does not bid despite its price of 90, so the result is
        // NODATA.
        assertEquals(ERROR_CODE.NODATA, bid(ad(1, 90, 0, MojiAdPositionStat.AD_UNAVAILABLE)));
    }
}

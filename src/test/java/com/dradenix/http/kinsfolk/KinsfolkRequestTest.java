/*
 * Builds a KinsfolkRequest directly and inspects the parameter map it would send, with no server
 * involved.
 */
package com.dradenix.http.kinsfolk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The detail request sends coordinates only as a pair and weather parts as JSON strings. */
@RunWith(RobolectricTestRunner.class)
public class KinsfolkRequestTest {

    @Test
    public void aMissingLatitudeDropsLongitudeAndWeatherGoesAsJson() {
        KinsfolkParam.Aqi aqi = new KinsfolkParam.Aqi();
        aqi.aqi = 42;
        // Only one coordinate (116.4) is given and the next is null, so neither lon nor lat may be
        // sent; the null current part is left out as well.
        Map<String, Object> params = new KinsfolkRequest(101, "City", 116.4, null, null, aqi, null)
                .getRequestParam().getParams();
        assertFalse(params.containsKey("lon"));
        assertFalse(params.containsKey("lat"));
        assertFalse(params.containsKey("current"));
        // The aqi part goes as a JSON string, while cityId stays the Integer 101.
        assertEquals("{\"aqi\":42}", params.get("aqi"));
        assertEquals(101, params.get("cityId"));
    }
}

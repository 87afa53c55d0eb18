/*
 * Opens the full-screen sunglow map with a GlowPageBean in its intent and inspects the map the
 * page builds. With four corners, an image source spans those corners and the camera centres on
 * the coordinates saved for the page's area. Without corners, no image source is added and the
 * camera sits at a fixed default longitude. No server is involved: the area's weather is stored in
 * WeatherProvider directly, and Mapbox is initialised just before each page is built.
 */
package com.dradenix.sunglow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sunglow.GlowPageBean;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.sources.ImageSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The full-screen sunglow map lays the forecast image over the map at the area of the page. */
@RunWith(RobolectricTestRunner.class)
public class SunglowBigMapTest {

    /**
     * The map view lives inside the first child of llContainer; the getMapAsync callback runs on
     * the main looper, so the looper is idled before returning, and the result stays null if the
     * map was not ready by then.
     */
    private static MapboxMap mapOf(SunglowBigMapActivity activity) {
        ViewGroup container = activity.findViewById(R.id.llContainer);
        MapView mapView = ((ViewGroup) container.getChildAt(0)).findViewById(R.id.bigMapView);
        MapboxMap[] map = new MapboxMap[1];
        mapView.getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static SunglowBigMapActivity open(GlowPageBean page) {
        // Mapbox.getInstance must run before any MapView is inflated, so it comes before the
        // activity is built.
        Mapbox.getInstance(RuntimeEnvironment.getApplication(), "token");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SunglowBigMapActivity.class).putExtra("glowPage", page);
        return Robolectric.buildActivity(SunglowBigMapActivity.class, intent).setup().get();
    }

    @Test
    public void theForecastImageLiesBetweenItsCornersAroundTheArea() {
        AreaInfo area = new AreaInfo();
        area.cityId = 101;
        area.cityName = "Qingdao";
        Weather weather = new Weather();
        weather.mDetail.lat = 36.07;
        weather.mDetail.lon = 120.38;
        // Saved so the page can look up this area's latitude and longitude, which later appear as
        // the camera target 36.07, 120.38.
        WeatherProvider.getInstance().saveWeather(area, weather);
        GlowPageBean page = new GlowPageBean();
        page.image = "https://sunglow.api.weather-app.example/glow/evening.png";
        // Each corner is "latitude,longitude", given in the order top left, top right, bottom
        // left, bottom right, as the asserts confirm: top left 54.0,73.0, bottom right longitude
        // 135.0, bottom left longitude 73.0.
        page.boundary = Arrays.asList("54.0,73.0", "54.0,135.0", "18.0,73.0", "18.0,135.0");
        page.loadDataType = 2;
        page.userAreaInfo = area;

        SunglowBigMapActivity activity = open(page);
        assertEquals("朝晚霞地图", ((MJTitleBar) activity.findViewById(R.id.sunglowTitleBar)).getTitleText());
        MapboxMap map = mapOf(activity);
        ImageSource overlay = (ImageSource) map.getStyle().getSource("sunglow_image_source");
        assertNotNull(overlay);
        assertEquals(page.image, overlay.getUri().toString());
        // A tolerance of 0 demands that the parsed corner values match exactly.
        assertEquals(54.0, overlay.getCoordinates().getTopLeft().getLatitude(), 0);
        assertEquals(73.0, overlay.getCoordinates().getTopLeft().getLongitude(), 0);
        assertEquals(135.0, overlay.getCoordinates().getBottomRight().getLongitude(), 0);
        assertEquals(73.0, overlay.getCoordinates().getBottomLeft().getLongitude(), 0);
        assertEquals(36.07, map.getCameraPosition().target.getLatitude(), 1e-9);
        assertEquals(120.38, map.getCameraPosition().target.getLongitude(), 1e-9);
    }

    @Test
    public void withoutCornersNoImageIsLaidAndTheWholeCountryShows() {
        GlowPageBean page = new GlowPageBean();
        page.image = "https://sunglow.api.weather-app.example/glow/evening.png";
        MapboxMap map = mapOf(open(page));
        assertNull(map.getStyle().getSource("sunglow_image_source"));
        // With no area in the page, the camera falls on a fixed longitude, compared to within
        // 1e-9.
        assertEquals(105.29488107010673, map.getCameraPosition().target.getLongitude(), 1e-9);
    }
}

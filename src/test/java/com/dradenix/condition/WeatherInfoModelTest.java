package com.dradenix.condition;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.condition.model.ConditionWeatherData;
import com.dradenix.condition.model.WeatherInfoModel;
import com.dradenix.weatherprovider.data.Weather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J04: the condition detail's list of visibility, UV, pressure and air quality. */
@RunWith(RobolectricTestRunner.class)
public class WeatherInfoModelTest {

    private List<ConditionWeatherData> list(int vis, String uvi, int pressure, String aqi) {
        Context context = RuntimeEnvironment.getApplication();
        Weather weather = new Weather();
        weather.mDetail.mCondition.mVis = vis;
        weather.mDetail.mCondition.mUvi = uvi;
        weather.mDetail.mCondition.mPressure = pressure;
        weather.mDetail.mAqi.mDescription = aqi;
        weather.mDetail.mAqi.mValue = 60;
        return new WeatherInfoModel().weather2list(context, weather, new AreaInfo());
    }

    @Test
    public void conditionRowsFollowTheWeather() {
        List<ConditionWeatherData> rows = list(8000, "2", 1016, "Good");
        assertEquals(4, rows.size());
        assertEquals(ConditionWeatherData.TYPE_VISIBILITY, rows.get(0).getType());
        assertEquals("8.0km", rows.get(0).getValue());
        assertEquals(ConditionWeatherData.TYPE_UV, rows.get(1).getType());
        assertEquals(ConditionWeatherData.TYPE_PRESSURE, rows.get(2).getType());
        assertEquals(ConditionWeatherData.TYPE_AQI, rows.get(3).getType());
    }

    @Test
    public void shortVisibilityInMetresAndMissingDataSkipped() {
        List<ConditionWeatherData> rows = list(800, "", 0, null);
        assertEquals(1, rows.size());
        assertEquals("800m", rows.get(0).getValue());
        assertEquals(0, list(-1, null, 0, "").size());
    }
}

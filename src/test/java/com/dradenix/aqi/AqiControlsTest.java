package com.dradenix.aqi;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dradenix.aqi.control.AQIParamViewControl;
import com.dradenix.aqi.control.AqiLiveTipViewControl;
import com.dradenix.http.me.MeServiceEntity.EntranceRegionResListBean.EntranceResListBean;
import com.dradenix.aqi.presenter.BaseAqiPresenter;
import com.dradenix.http.weather.entity.AqiBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AqiControlsTest {

    /** The params card of the AQI page shows each pollutant's value. */
    @Test
    public void paramsCardShowsValues() {
        Application app = RuntimeEnvironment.getApplication();
        AQIParamViewControl control = new AQIParamViewControl(app);
        AqiBean bean = new AqiBean();
        bean.pm25_value = "35.0";
        bean.co_value = "0.8";
        bean.pm25_colour = 2;
        control.fillData(bean);
        View view = control.getView();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("35", text(view, R.id.tv_pm25_value));
        assertEquals("0.8", text(view, R.id.tv_co_value));
        assertEquals("--", text(view, R.id.tv_no2_value));
        assertEquals("CO", text(view, R.id.tv_co_title));
    }

    /** A value with a zero first decimal keeps its decimals. */
    @Test
    public void aValueWithAZeroFirstDecimalIsShownWhole() {
        AQIParamViewControl control = new AQIParamViewControl(RuntimeEnvironment.getApplication());
        AqiBean bean = new AqiBean();
        bean.co_value = "1.05";
        control.fillData(bean);
        assertEquals("1.05", text(control.getView(), R.id.tv_co_value));
    }

    /** Share text: level 2 gives the second text, unknown levels fall back to the first. */
    @Test
    public void shareTextFollowsLevel() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.aqi_share_text1), BaseAqiPresenter.getAqiMidShareTxt(2));
        assertEquals(app.getString(R.string.aqi_share_text6), BaseAqiPresenter.getAqiMidShareTxt(7));
        assertEquals(app.getString(R.string.aqi_share_text0), BaseAqiPresenter.getAqiMidShareTxt(9));
    }

    /** The live tips show one row per tip, also when the page binds them again. */
    @Test
    public void liveTipsShowEachTipOnce() {
        // Picasso's shared instance as the app sets it up, which later tests go on using.
        com.dradenix.tool.ImageUtils.installPicasso(RuntimeEnvironment.getApplication());
        AqiLiveTipViewControl control = new AqiLiveTipViewControl(RuntimeEnvironment.getApplication());
        EntranceResListBean tip = new EntranceResListBean();
        tip.entrance_name = "Wear a mask";
        control.fillData(java.util.Arrays.asList(tip, new EntranceResListBean()));
        control.fillData(java.util.Arrays.asList(tip, new EntranceResListBean()));
        assertEquals(2, ((ViewGroup) control.getView().findViewById(R.id.ll_container_live_tips)).getChildCount());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

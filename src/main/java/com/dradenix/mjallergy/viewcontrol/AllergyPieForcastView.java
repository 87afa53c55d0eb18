/*
 * Fills in the city name from setCityId, and one row per allergen from each bind. Each row reads
 * name, percent and a "%" sign. The two parts are set separately, so the city label does not
 * depend on the data.
 */
package com.dradenix.mjallergy.viewcontrol;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.allergy.bean.AllergyMainBean;
import com.dradenix.viewcontrol.MJViewControl;

import pad.aqi.cnemc.com.mjallergymodule.R;

/** The share of each allergen in the city's allergy risk. */
public class AllergyPieForcastView extends MJViewControl<AllergyMainBean> {
    private TextView cityText;
    private LinearLayout allergensLayout;
    private AreaInfo area;

    public AllergyPieForcastView(Context context) {
        super(context);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.view_allergy_pie;
    }

    @Override
    protected void onCreatedView(View view) {
        cityText = view.findViewById(R.id.tv_allergy_city);
        allergensLayout = view.findViewById(R.id.ll_allergy_allergens);
    }

    public void setCityId(AreaInfo area) {
        this.area = area;
        // cityText is only assigned in onCreatedView, so that must have run before the city name
        // is set on the next line.
        createView();
        // area must not be null, because its cityName is read here.
        cityText.setText(area.cityName);
    }

    @Override
    protected void onBindViewData(AllergyMainBean data) {
        allergensLayout.removeAllViews();
        if (data.mAllergens == null) {
            return;
        }
        for (AllergyMainBean.Allergen allergen : data.mAllergens) {
            TextView row = new TextView(getContext());
            // For example, an allergen named X with mPercent 30 gives the row "X 30%".
            row.setText(allergen.mName + " " + allergen.mPercent + "%");
            allergensLayout.addView(row);
        }
    }
}

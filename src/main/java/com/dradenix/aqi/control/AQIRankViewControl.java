/*
 * Shows the city's AQI rank as "rank/" next to the total count, and opens the rank page when
 * tapped. setArea and setPublishTime supply the navigation arguments and must be called before a
 * tap can navigate. A tap navigates only when area is non-null and publishTime is positive, but
 * the click event is logged either way.
 */
package com.dradenix.aqi.control;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradenix.aqi.NavigationManager;
import com.dradenix.aqi.R;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.viewcontrol.MJViewControl;

public class AQIRankViewControl extends MJViewControl<AqiDetailEntity.ResultBean.CityAqiBean> implements View.OnClickListener {
    private TextView rankText;
    private TextView totalText;
    private AreaInfo area;
    /**
     * -1 means not set. Because the click check requires a value above zero, 0 also blocks
     * navigation.
     */
    private long publishTime = -1;

    public AQIRankViewControl(Context context) {
        super(context);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.aqi_rank_layout;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_layout) {
            // 打开aqi排名页
            if (area != null && publishTime > 0) {
                NavigationManager.gotoAqiRankActivity(getContext(), area, publishTime);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_RANK_CLICK);
        }
    }

    @Override
    protected void onCreatedView(View contentView) {
        rankText = contentView.findViewById(R.id.tv_rank);
        totalText = contentView.findViewById(R.id.tv_total);
        View container = contentView.findViewById(R.id.rl_layout);

        // Only the container listens for taps, which is why onClick checks for R.id.rl_layout.
        container.setBackground(new MJStateDrawable(R.drawable.bg_corner_ff_f5f8ff));
        container.setOnClickListener(this);
    }

    public void setArea(AreaInfo area) {
        this.area = area;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    @Override
    public void onBindViewData(AqiDetailEntity.ResultBean.CityAqiBean data) {
        if (updateViewStatusByData(data)) {
            // Hidden only when both numbers are negative. For example, rank 5 with total -1 is
            // still shown as "5/" and "-1".
            if (data.total < 0 && data.rank < 0) {
                hideView();
                return;
            }
            rankText.setText(data.rank + "/");
            totalText.setText(data.total + "");
        }
    }
}

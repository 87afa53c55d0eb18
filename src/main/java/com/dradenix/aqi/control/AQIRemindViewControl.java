/*
 * Shows up to four health tips, each a title and description pair taken from tips_list.
 * onCreatedView finds the four pairs of views, and onBindViewData hands positions 0 to 3 to
 * bindTip.
 */
package com.dradenix.aqi.control;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradenix.aqi.R;
import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.List;

public class AQIRemindViewControl extends MJViewControl<AqiDetailEntity.ResultBean.TipsInfoBeen> {
    private TextView title1View;
    private TextView title2View;
    private TextView title3View;
    private TextView title4View;
    private TextView desc1View;
    private TextView desc2View;
    private TextView desc3View;
    private TextView desc4View;

    public AQIRemindViewControl(Context context) {
        super(context);
    }

    /**
     * A pair is filled and made visible when the list has an entry at position, and both views are
     * set to GONE otherwise. For example, a list of two tips shows pairs 1 and 2 and hides pairs 3
     * and 4. Entries after the fourth are never displayed.
     */
    private void bindTip(TextView titleView, TextView descView, List<AqiDetailEntity.ResultBean.TipsInfoBeen.TipBeen> tips, int position) {
        if (tips.size() > position) {
            titleView.setText(tips.get(position).title);
            descView.setText(tips.get(position).desc);
            titleView.setVisibility(View.VISIBLE);
            descView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.aqi_remind_layout;
    }

    @Override
    protected void onCreatedView(View contentView) {
        title1View = contentView.findViewById(R.id.tv_tip_title_1);
        title2View = contentView.findViewById(R.id.tv_tip_title_2);
        title3View = contentView.findViewById(R.id.tv_tip_title_3);
        title4View = contentView.findViewById(R.id.tv_tip_title_4);

        desc1View = contentView.findViewById(R.id.tv_tip_desc_1);
        desc2View = contentView.findViewById(R.id.tv_tip_desc_2);
        desc3View = contentView.findViewById(R.id.tv_tip_desc_3);
        desc4View = contentView.findViewById(R.id.tv_tip_desc_4);
    }

    @Override
    public void onBindViewData(AqiDetailEntity.ResultBean.TipsInfoBeen data) {
        // Unlike the other controls, this bind has no updateViewStatusByData check. Both data and
        // its tips_list must be non-null, because bindTip calls tips.size() directly.
        bindTip(title1View, desc1View, data.tips_list, 0);
        bindTip(title2View, desc2View, data.tips_list, 1);
        bindTip(title3View, desc3View, data.tips_list, 2);
        bindTip(title4View, desc4View, data.tips_list, 3);
    }
}

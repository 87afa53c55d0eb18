/*
 * Turns a list of entrance items into a vertical stack of tip rows, each with a Picasso-loaded
 * icon, the entrance name and an optional arrow. The root is hidden when created. Each bind
 * rebuilds every row, logs a show event per row with its 1-based position, and gives every row a
 * click handler. That handler jumps using the item's link fields and logs a click event with the
 * same position.
 */
package com.dradenix.aqi.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradenix.aqi.R;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.viewcontrol.MJViewControl;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AqiLiveTipViewControl extends MJViewControl<List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>> {
    private LinearLayout tipContainer;

    public AqiLiveTipViewControl(Context context) {
        super(context);
    }

    /**
     * 创建Tip View
     */
    private View createTipView(MeServiceEntity.EntranceRegionResListBean.EntranceResListBean bean) {
        // Inflated without a parent, so layout_ attributes on the row's root are not applied. The
        // shared LinearLayout params passed to addView set the width and height instead.
        View layout = getInflater().inflate(R.layout.item_live_tip, null);
        ImageView leftImage = layout.findViewById(R.id.iv_tip_icon);
        TextView tipContent = layout.findViewById(R.id.tv_tip_content);
        TextView tipRightTip = layout.findViewById(R.id.tv_arrow);

        // A positive link_type adds the arrow and the pressed-state selector. Zero or a negative
        // value clears the arrow and uses a transparent background. Even so, every row later gets
        // a click listener that calls processJump with its link fields.
        if (bean.link_type > 0) {
            tipRightTip.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.setting_arrow, 0);
            layout.setBackgroundResource(R.drawable.selector_aqi_item);
        } else {
            tipRightTip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            layout.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        }
        // The bundled tip icon is shown while the remote picture loads.
        Picasso.get().load(bean.picture_path).placeholder(R.drawable.icon_live_tip).into(leftImage);
        tipContent.setText(bean.entrance_name);

        return layout;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.aqi_live_tip;
    }

    @Override
    protected void onCreatedView(View contentView) {
        tipContainer = (LinearLayout) contentView.findViewById(R.id.ll_container_live_tips);
        hideView();
    }

    @Override
    protected ViewGroup.LayoutParams onGenerateLayoutParams(View contentView) {
        // 14 dp converted to pixels, applied to the left, right and bottom margins, with no top
        // margin.
        int margin10 = DeviceTool.dp2px(14);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin10, 0, margin10, margin10);
        return params;
    }

    @Override
    protected void onBindViewData(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> data) {
        // A single LayoutParams instance is shared by every row added in this bind.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Earlier rows are removed first, so each bind shows exactly data.size() rows.
        tipContainer.removeAllViews();
        // An empty list leaves the container with no rows. Visibility is not changed here.
        for (int i = 0; i < data.size(); i++) {
            MeServiceEntity.EntranceRegionResListBean.EntranceResListBean item = data.get(i);
            View view = createTipView(item);
            // Show events are numbered from 1, so three items log "1", "2" and "3" in order.
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_SUGGESTION_SHOW, "" + (i + 1));
            tipContainer.addView(view, lp);
            // A final copy of the 1-based index, so each listener reports its own row.
            final int position = i + 1;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventJumpTool.processJump(item.link_type, item.link_sub_type, item.link_param);
                    EventManager.getInstance().notifEvent(EVENT_TAG.AQI_SUGGESTION_CLICK, "" + position);
                }
            });
        }
    }
}

/*
 * Bottom purchase bar of the member home page. It shows the sell price after a buy or renew label,
 * an optional struck-through standard price, an activity note and gift information. Its button
 * opens the member order screen. onClick uses the source last stored by refreshData (0 before any
 * call) both to open the order screen and for the statistics event. With no price info, the whole
 * bar is hidden.
 */
package com.dradenix.newmember.home.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.member.entity.MemberHomeResult;
import com.dradenix.member.R;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;

public class BottomBuyButtonView extends RelativeLayout implements View.OnClickListener {
    private TextView originalPriceView;
    private TextView priceView;
    private TextView activityView;
    private TextView giftView;
    private TextView giftDayView;
    private View buyButton;
    private MemberHomeResult.HomeMemberPrice memberPrice;
    private int source;

    public BottomBuyButtonView(Context context) {
        // Each shorter constructor passes on to the three-argument one, which inflates the layout,
        // finds the child views and sets up the button.
        this(context, null);
    }

    public BottomBuyButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBuyButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_newmember_home_item_bottom, this);
        originalPriceView = findViewById(R.id.tv_original_price);
        // Strike-through is added to the paint's existing flags.
        originalPriceView.getPaint().setFlags(originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        priceView = findViewById(R.id.tv_price);
        activityView = findViewById(R.id.tv_activity);
        giftView = findViewById(R.id.tv_gift_inkrity);
        giftDayView = findViewById(R.id.tv_gift_member_day);
        buyButton = findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_buy) {
            MemberUtils.startMemberOrderActivity(v.getContext(), source);
            // The status is read after the order screen has been started and is sent as the event
            // value.
            int status = MemberUtils.getVipStatus();
            //会员首页-立即开通统计
            EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_HOME_JOINNOW_CK, String.valueOf(status), source);
        }
    }

    public void refreshData(MemberHomeResult data, int source) {
        // Stored before the null check, so onClick uses the latest source even when the bar ends
        // up hidden.
        this.source = source;
        if (data == null || data.member_price_info == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        memberPrice = data.member_price_info;
        // The label reads renewal when isVipExpiration returns true, otherwise buy. The price
        // string from MemberUtils is then appended to it.
        String btnText = MemberUtils.isVipExpiration() ?
                DeviceTool.getStringById(R.string.newmember_at_once_renewal) : DeviceTool.getStringById(R.string.newmember_at_once_buy);
        String staff = MemberUtils.buildProductPriceString(memberPrice.cycle_type, memberPrice.cycle_value, memberPrice.sell_price);
        priceView.setText(btnText + staff);
        // The original price shows only when a positive standard price is above the sell price.
        // For example, standard 30 with sell 25 shows it, while 25 with 25, or a standard of 0,
        // hides it.
        if (memberPrice.standard_price > 0 && memberPrice.sell_price < memberPrice.standard_price) {
            originalPriceView.setVisibility(VISIBLE);
            originalPriceView.setText(MemberUtils.buildProductPriceString(memberPrice.cycle_type, memberPrice.cycle_value, memberPrice.standard_price));
        } else {
            originalPriceView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(memberPrice.activity_desc)) {
            activityView.setVisibility(VISIBLE);
            activityView.setText(memberPrice.activity_desc);
        } else {
            // INVISIBLE rather than GONE keeps the view's space in the RelativeLayout, so views
            // placed relative to it do not move.
            activityView.setVisibility(INVISIBLE);
        }
        if (memberPrice.gift_cycle_value > 0) {
            giftDayView.setVisibility(VISIBLE);
            giftDayView.setText(DeviceTool.getStringById(R.string.newmember_gift_cycle_value, memberPrice.gift_cycle_value));
        } else {
            giftDayView.setVisibility(INVISIBLE);
        }
        // The gift text is overwritten only when it is non-empty. An empty value leaves the text
        // from an earlier call, and this view's visibility is never changed here.
        if (!TextUtils.isEmpty(memberPrice.gift_inkrity_desc)) {
            giftView.setText(memberPrice.gift_inkrity_desc);
        }
    }
}

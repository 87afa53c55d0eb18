package com.dradenix.newmember.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.iapi.member.EventBusSubscribeCityChange;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.newmember.R;
import com.dradenix.titlebar.MJTitleBar;

/**
 * A member service for one city of the user's choice: who may use it (members), the city, and
 * the ways to change the city (SubscribeCityActivity) or to become a member.
 */
public abstract class MemberPersonalBaseActivity extends MJActivity implements View.OnClickListener {

    private TextView mStateView;
    private TextView mCityView;
    private View mBuyButton;
    private String mCityName;

    /** The page's title. */
    protected abstract int titleRes();

    /** What the service does, for members. */
    protected abstract int describeRes();

    /** The source the member order page is told of. */
    protected abstract int source();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_personal);
        ((MJTitleBar) findViewById(R.id.title_layout)).setTitleText(titleRes());
        ((TextView) findViewById(R.id.tv_describe)).setText(describeRes());
        mStateView = findViewById(R.id.tv_state);
        mCityView = findViewById(R.id.tv_city);
        mBuyButton = findViewById(R.id.tv_buy);
        mBuyButton.setOnClickListener(this);
        findViewById(R.id.tv_change_city).setOnClickListener(this);
        refresh();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    protected void refresh() {
        AccountProvider account = AccountProvider.getInstance();
        boolean member = account.isLogin() && account.getIsVip();
        mStateView.setText(member ? R.string.member_personal_on : R.string.member_personal_members_only);
        mBuyButton.setVisibility(member ? View.GONE : View.VISIBLE);
        mCityView.setText(mCityName == null ? getString(R.string.member_personal_no_city)
                : getString(R.string.member_personal_city, mCityName));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_buy) {
            MemberUtils.startMemberOrderActivity(this, source());
        } else if (v.getId() == R.id.tv_change_city) {
            startActivity(new Intent(this, SubscribeCityActivity.class));
        }
    }

    /** A city came into (or left) the user's subscriptions. */
    protected void onCityChange(EventBusSubscribeCityChange event) {
        if (event.getCityId() != 0L) {
            mCityName = event.getCityName();
        } else if (event.getRemovedCityId() != 0L) {
            mCityName = null;
        }
        refresh();
    }
}

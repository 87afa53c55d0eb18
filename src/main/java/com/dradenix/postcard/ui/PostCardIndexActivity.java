/*
 * Shows the postcard home's entry points and a sign-in label, and routes each tap in onClick.
 * Writing a postcard needs no account, but while signed out the order, address and coupon entries
 * go to the login page instead. A LoginSuccessEvent updates the label, and the user then taps the
 * entry again.
 */
package com.dradenix.postcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.postcard.R;
import com.dradenix.postcard.domian.PostCardItem;
import com.dradenix.router.MJRouter;
import com.dradenix.router.annotation.Router;
import com.dradenix.titlebar.MJTitleBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The postcard home: write a postcard (its back is edited next), the user's orders, addresses
 * and coupons. Orders, addresses and coupons are the user's own: they ask to sign in first.
 */
@Router(path = "postcard/index")
public class PostCardIndexActivity extends MJActivity implements View.OnClickListener {

    private TextView accountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjpostcard_activity_index);
        ((MJTitleBar) findViewById(R.id.title_layout)).setTitleText(R.string.postcard_index_title);
        accountView = findViewById(R.id.tv_account);
        findViewById(R.id.tv_write).setOnClickListener(this);
        findViewById(R.id.tv_orders).setOnClickListener(this);
        findViewById(R.id.tv_address).setOnClickListener(this);
        findViewById(R.id.tv_coupon).setOnClickListener(this);
        showAccount();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    private void showAccount() {
        // The state is read again from the account provider at each call, so the label follows the
        // current sign-in state.
        accountView.setText(AccountProvider.getInstance().isLogin() ? R.string.postcard_index_signed_in : R.string.postcard_index_sign_in);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_write) {
            // The edit page gets a list holding one new, empty postcard, plus the class of this
            // page, through EditBackgroundActivity's extras.
            ArrayList<PostCardItem> postcards = new ArrayList<>();
            postcards.add(new PostCardItem());
            Intent intent = new Intent(this, EditBackgroundActivity.class);
            intent.putParcelableArrayListExtra(EditBackgroundActivity.EXTRA_DATA, postcards);
            intent.putExtra(EditBackgroundActivity.EXTRA_DATA_INDEXACTIVITY_CLASS, PostCardIndexActivity.class);
            startActivity(intent);
        } else if (!AccountProvider.getInstance().isLogin()) {
            AccountProvider.getInstance().openLoginActivity(this);
        } else if (id == R.id.tv_orders) {
            // The order list is opened by the router path that OrderListActivity declares, not by
            // class.
            MJRouter.getInstance().build("postcard/orderlist").start(this);
        } else if (id == R.id.tv_address) {
            startActivity(new Intent(this, AddressManagerActivity.class));
        } else if (id == R.id.tv_coupon) {
            startActivity(new Intent(this, CouponActivity.class).putExtra(CouponActivity.KEY_FROM, 0));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        showAccount();
    }
}

/*
 * Shows one order, passed as a Serializable extra, as a single formatted text. It closes itself
 * when an OrderDisabledEvent arrives on the main thread. Without the extra the page closes at once
 * instead of showing anything.
 */
package com.dradenix.postcard.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.postcard.entity.OrderListResult;
import com.dradenix.postcard.R;
import com.dradenix.router.annotation.Router;
import com.dradenix.titlebar.MJTitleBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** One postcard order (extra EXTRA_ORDER): its number, state, cards, price and time. Closes when the order is withdrawn. */
@Router(path = "postcard/orderDetail")
public class OrderDetailActivity extends MJActivity {

    public static final String EXTRA_ORDER = "extra_order";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjpostcard_activity_order_detail);
        ((MJTitleBar) findViewById(R.id.title_layout)).setTitleText(R.string.postcard_order_detail_title);
        OrderListResult.Order order = (OrderListResult.Order) getIntent().getSerializableExtra(EXTRA_ORDER);
        if (order == null) {
            finish();
            // Returning matters, because finish() does not stop this method and the lines below
            // read the order's fields. Past this point order_money is shown divided by 100f, so
            // 1250 becomes 12.5.
            return;
        }
        ((TextView) findViewById(R.id.tv_detail)).setText(getString(R.string.postcard_order_detail, order.order_no,
                order.status_desc, order.postcard_count, order.order_money / 100f, order.create_time));
    }

    @Override
    protected boolean useEventBus() {
        // True, so that closeOrder below can receive OrderDisabledEvent through the base
        // activity's event-bus handling.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeOrder(com.dradenix.postcard.domian.OrderDisabledEvent event) {
        finish();
    }
}

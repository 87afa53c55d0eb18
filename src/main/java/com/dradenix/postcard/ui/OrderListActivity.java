/*
 * Hosts OrderListFragment and refreshes it from three event-bus messages. A question event and a
 * disabled-order event both reload the list, while CloseOrderListEvent closes the page. The
 * fragment is created in each onCreate and kept in a field so the handlers can reach it.
 */
package com.dradenix.postcard.ui;

import android.os.Bundle;

import com.dradenix.base.MJActivity;
import com.dradenix.postcard.R;
import com.dradenix.postcard.domian.CloseOrderListEvent;
import com.dradenix.postcard.domian.OrderDisabledEvent;
import com.dradenix.postcard.domian.OrderQuestionEvent;
import com.dradenix.router.annotation.Router;
import com.dradenix.titlebar.MJTitleBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** The user's postcard orders (OrderListFragment); a change to an order shows at once. */
@Router(path = "postcard/orderlist")
public class OrderListActivity extends MJActivity {

    private OrderListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjpostcard_activity_order_list);
        ((MJTitleBar) findViewById(R.id.title_layout)).setTitleText(R.string.postcard_order_list_title);
        fragment = new OrderListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_orders, fragment).commit();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderQuestionView(OrderQuestionEvent event) {
        // loadOrders does nothing until the fragment's view exists, so an event that arrives
        // before that is dropped rather than failing.
        fragment.loadOrders();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishByOrderDetail(CloseOrderListEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeOrder(OrderDisabledEvent event) {
        fragment.loadOrders();
    }
}

/*
 * Fetches the user's postcard orders with GetOrderListRequest, shows them as one text row each,
 * and opens OrderDetailActivity with the tapped order. loadOrders runs when the view is created,
 * on a sign-in event and when the hosting activity calls it. Each run shows the loading state
 * first, then the content, empty or error view. The orders field backs both the rows and the click
 * lookup, so a row's position is its index in that list.
 */
package com.dradenix.postcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.postcard.GetOrderListRequest;
import com.dradenix.http.postcard.entity.OrderListResult;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.postcard.R;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/** The user's postcard orders; a tap opens the order. Loads again after a sign-in. */
public class OrderListFragment extends MJFragment {

    private MJMultipleStatusLayout statusLayout;
    private ListView listView;
    private final List<OrderListResult.Order> orders = new ArrayList<>();

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mjpostcard_fragment_order_list, container, false);
        statusLayout = view.findViewById(R.id.v_status_layout);
        listView = view.findViewById(R.id.lv_orders);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                // position indexes orders directly because every row was added from orders in the
                // same order, and the adapter is replaced whenever orders is refilled.
                intent.putExtra(OrderDetailActivity.EXTRA_ORDER, orders.get(position));
                startActivity(intent);
            }
        });
        loadOrders();
        return view;
    }

    public void loadOrders() {
        // statusLayout is only set in onCreateView, so a call from the activity before the view
        // exists returns without a request.
        if (statusLayout == null) {
            return;
        }
        statusLayout.showLoadingView();
        new GetOrderListRequest().execute(new MJHttpCallback<OrderListResult>() {
            @Override
            protected void onSuccess(OrderListResult result) {
                // The answer can arrive after the fragment has left its activity; getString and
                // getActivity below need it attached, so the result is dropped then.
                if (!isAdded()) {
                    return;
                }
                orders.clear();
                // A null order_list counts as no orders and leads to the empty view below.
                if (result.order_list != null) {
                    orders.addAll(result.order_list);
                }
                List<String> rows = new ArrayList<>();
                for (OrderListResult.Order order : orders) {
                    rows.add(getString(R.string.postcard_order_list_row, order.order_no, order.status_desc, order.postcard_count));
                }
                // A new adapter on each load keeps the rows matching orders after the
                // clear-and-fill above.
                listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
                if (orders.isEmpty()) {
                    statusLayout.showEmptyView();
                } else {
                    statusLayout.showContentView();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                if (isAdded()) {
                    statusLayout.showErrorView(getString(R.string.network_exception), null, 0);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        loadOrders();
    }
}

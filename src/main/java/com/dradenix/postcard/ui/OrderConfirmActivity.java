/*
 * Lists the postcards passed in the intent as one text row each, built from the receiver and
 * message by a format string, and shows their count below. The list is read once in onCreate and
 * nothing is written back, so an absent extra simply gives an empty list and a count of 0.
 */
package com.dradenix.postcard.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.postcard.R;
import com.dradenix.postcard.domian.PostCardItem;
import com.dradenix.titlebar.MJTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The postcards of an order before it is placed ("extra_data_postcard_list", as the edit page
 * saved them): each one's receiver and message, and how many there are.
 */
public class OrderConfirmActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjpostcard_activity_order_confirm);
        MJTitleBar titleBar = findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.postcard_order_confirm);
        ArrayList<PostCardItem> postcards = getIntent().getParcelableArrayListExtra("extra_data_postcard_list");
        if (postcards == null) {
            postcards = new ArrayList<>();
        }
        List<String> rows = new ArrayList<>();
        for (PostCardItem item : postcards) {
            // Rows follow the order of the list in the extra, since each postcard is appended in
            // one pass, and the count below is the size of that same list.
            rows.add(getString(R.string.postcard_order_row, item.receiver, item.content));
        }
        ((ListView) findViewById(R.id.lv_postcards)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        ((TextView) findViewById(R.id.tv_count)).setText(getString(R.string.postcard_order_count, postcards.size()));
    }
}

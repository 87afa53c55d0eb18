/*
 * Reuses the topic list layout for a plain one-line list of coterie names, built from the Coterie
 * parcelables of the launching intent through an anonymous WrapAdapter. A tap passes that
 * coterie's id and name as square_id and coterie_name to NewTopicActivity and closes this picker,
 * so going back from the new-topic page does not return here.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.forum.R;
import com.dradenix.forum.base.WrapAdapter;
import com.dradenix.http.mqn.entity.Coterie;
import com.dradenix.titlebar.MJTitleBar;

import java.util.ArrayList;

/**
 * Picks the coterie (extra coterie_list) a new topic goes to, then opens the new topic page for it.
 */
public class NewTopicSelectCoterieActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        ((MJTitleBar) findViewById(R.id.title_layout)).setTitleText(R.string.select_coterie);
        ArrayList<Coterie> coteries = getIntent().getParcelableArrayListExtra("coterie_list");
        // A missing extra becomes an empty list, so the adapter and the click handler still have a
        // list to index; the page then shows no rows.
        if (coteries == null) {
            coteries = new ArrayList<>();
        }
        final ArrayList<Coterie> list = coteries;
        ListView listView = (ListView) findViewById(R.id.topic_listview);
        listView.setAdapter(new WrapAdapter<Coterie>(this, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // The root of simple_list_item_1 is a TextView, which is why the row view is
                    // cast straight to TextView below.
                    convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
                }
                ((TextView) convertView).setText(getItem(position).name);
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same list the adapter shows, so the clicked position names the tapped
                // coterie.
                Coterie coterie = list.get(position);
                Intent intent = new Intent(NewTopicSelectCoterieActivity.this, NewTopicActivity.class);
                intent.putExtra("square_id", coterie.id);
                intent.putExtra("coterie_name", coterie.name);
                startActivity(intent);
                finish();
            }
        });
    }
}

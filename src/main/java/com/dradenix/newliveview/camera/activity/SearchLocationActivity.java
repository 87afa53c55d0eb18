/*
 * A search starts when the keyboard's search or done action, or Enter, fires on the text box.
 * search starts an asynchronous place search with this activity as its listener, and onPoiSearched
 * fills the pois list and the adapter's strings row for row. A tapped row's index therefore picks
 * the matching MJPoiItem. Its title and coordinates are copied into a PoiItemSimply and returned
 * with RESULT_OK.
 */
package com.dradenix.newliveview.camera.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dradenix.location.MJLocationManager;
import com.dradenix.location.poi.MJOnPoiSearchListener;
import com.dradenix.location.poi.MJPoiItem;
import com.dradenix.location.poi.MJPoiResult;
import com.dradenix.location.poi.MJPoiSearch;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.newliveview.camera.model.PoiItemSimply;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the place a photo was taken: searches places by the typed words and returns the tapped one
 * as "result_extra_location_info" (a PoiItemSimply).
 */
public class SearchLocationActivity extends BaseLiveViewActivity implements MJOnPoiSearchListener {

    private EditText searchView;
    private ListView resultView;
    /**
     * Kept in the same order as the adapter's rows, so a row's position indexes its place
     * directly.
     */
    private final List<MJPoiItem> pois = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_search_location);
    }

    @Override
    protected void initView() {
        MJTitleBar titleBar = findViewById(R.id.title_layout);
        titleBar.setTitleText(R.string.please_enter_the_photo_shoot);
        searchView = findViewById(R.id.et_search);
        resultView = findViewById(R.id.lv_result);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        resultView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                search(v.getText().toString());
                // Returning true consumes the action, so nothing else handles it.
                return true;
            }
            return false;
        });
        resultView.setOnItemClickListener((parent, view, position, id) -> {
            MJPoiItem item = pois.get(position);
            PoiItemSimply poi = new PoiItemSimply();
            poi.title = item.getTitle();
            // A place without a point leaves latitude and longitude unset on the result.
            if (item.getLatLonPoint() != null) {
                poi.latitude = item.getLatLonPoint().getLat();
                poi.longitude = item.getLatLonPoint().getLng();
            }
            Intent data = new Intent();
            data.putExtra("result_extra_location_info", poi);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    private void search(String keyword) {
        // Blank or whitespace-only input starts no search, and the words are trimmed before they
        // are sent.
        if (TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        MJPoiSearch poiSearch = new MJPoiSearch(this);
        poiSearch.setQuery(keyword.trim(), "", "");
        poiSearch.setListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(MJPoiResult result, int code) {
        // Each result replaces the previous rows instead of adding to them.
        pois.clear();
        adapter.clear();
        if (result != null && result.getPois() != null) {
            for (MJPoiItem item : result.getPois()) {
                pois.add(item);
                // Rows read "title · snippet", or just the title when the snippet is empty.
                adapter.add(TextUtils.isEmpty(item.getSnippet()) ? item.getTitle() : item.getTitle() + " · " + item.getSnippet());
            }
        }
        adapter.notifyDataSetChanged();
        // Any rows received still show, and the toast appears on top of them when the code is
        // anything but success.
        if (code != MJLocationManager.SUCCESS_CODE) {
            ToastTool.showToast(R.string.network_exception);
        }
    }

    @Override
    public void onPoiItemSearched(MJPoiItem item, int code) {
    }
}

/*
 * Hosts one SearchCityLiveFragment under the search box. Every edit to the box is trimmed and
 * handed to the fragment's searchKey, and the cancel button closes the screen.
 */
package com.dradenix.newliveview.search.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dradenix.base.MJActivity;
import com.dradenix.newliveview.R;

/**
 * The live view's search: a search box over the city search page, which lists the cities whose
 * names match and opens the live pictures of the one tapped.
 */
public class SearchActivity extends MJActivity {
    private SearchCityLiveFragment cityFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_search);
        // After the activity is recreated, the fragment manager may already hold the fragment.
        // Reusing it avoids adding a second copy.
        cityFragment = (SearchCityLiveFragment) getSupportFragmentManager().findFragmentById(R.id.search_content);
        if (cityFragment == null) {
            cityFragment = new SearchCityLiveFragment();
            // commitNow runs the transaction at once, so the fragment is added before the text
            // listener can call it.
            getSupportFragmentManager().beginTransaction().add(R.id.search_content, cityFragment).commitNow();
        }
        EditText input = findViewById(R.id.et_search);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming turns text made only of spaces into an empty key, which searchKey
                // treats as a cleared box.
                cityFragment.searchKey(s.toString().trim());
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
    }
}

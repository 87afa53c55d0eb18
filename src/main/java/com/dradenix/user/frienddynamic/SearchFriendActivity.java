/*
 * Searches users by a typed keyword, from the keyboard's search action or the search button, and
 * lists the results through AddFriendAdapter. Each successful reply replaces the list; a failed
 * reply or one with no users shows a toast.
 */
package com.dradenix.user.frienddynamic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.ugc.SearchUserRequest;
import com.dradenix.http.ugc.bean.SearchUserResultItem;
import com.dradenix.http.ugc.bean.UserFriendListResp;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.R;

import java.util.ArrayList;

/**
 * Finds users by nick to follow them.
 */
public class SearchFriendActivity extends MJActivity {
    /**
     * Filled in place and followed by notifyDataSetChanged, as the adapter was built with it.
     */
    private final ArrayList<SearchUserResultItem> users = new ArrayList<>();
    private AddFriendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        final EditText input = (EditText) findViewById(R.id.et_search);
        ListView listView = (ListView) findViewById(R.id.user_listview);
        adapter = new AddFriendAdapter(this, users);
        listView.setAdapter(adapter);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other editor actions return false and get
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(input.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(input.getText().toString().trim());
            }
        });
    }

    private void search(String keyword) {
        // A blank or all-space entry, already trimmed by the callers, sends no request.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        new SearchUserRequest(keyword).execute(new MJBaseHttpCallback<UserFriendListResp>() {
            @Override
            protected void onSuccess(UserFriendListResp result) {
                // A missing or not-OK reply goes to onFailed with a null exception, so it shows
                // the network error toast.
                if (result == null || !result.OK()) {
                    onFailed(null);
                    return;
                }
                // Clearing first makes each search replace the former results; a null user list
                // leaves the list empty.
                users.clear();
                if (result.user_list != null) {
                    users.addAll(result.user_list);
                }
                adapter.notifyDataSetChanged();
                if (users.isEmpty()) {
                    ToastTool.showToast(R.string.search_user_none);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.network_exception);
            }
        });
    }
}

/*
 * onCreate loads the saved messages once, and that list is given to the adapter, added to by send,
 * and written back on each send and in onPause. send trims the input and ignores blank text.
 * Otherwise it builds one message, saves the list, refreshes and scrolls to the message, and
 * empties the box.
 */
package com.dradenix.mjweather.setting.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.http.ugc.bean.FeedBackData;
import com.dradenix.mjweather.setting.SettingDataPrefer;
import com.dradenix.mjweather.setting.adapter.FeedMsgViewAdapter;
import com.dradenix.router.annotation.Router;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

/**
 * Feedback (setting/feedback): the conversation kept in SettingDataPrefer, newest last, and a box
 * to write a new message. A message is kept on the device and sent to no server (send_status 2:
 * neither sending nor failed).
 */
@Router(path = "setting/feedback")
public class FeedBackActivity extends MJActivity {

    private SettingDataPrefer mPrefer;
    private List<FeedBackData> mMessages;
    private FeedMsgViewAdapter mAdapter;
    private EditText mInput;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        mPrefer = new SettingDataPrefer(this);
        List<FeedBackData> kept = mPrefer.getFeedBackDataList();
        // A null from the store becomes an empty list, so send can call isEmpty and add on it.
        mMessages = kept != null ? kept : new ArrayList<FeedBackData>();
        mListView = (ListView) findViewById(R.id.lv_feed_back);
        mAdapter = new FeedMsgViewAdapter(this, mMessages);
        mListView.setAdapter(mAdapter);
        mInput = (EditText) findViewById(R.id.et_feed_back);
        findViewById(R.id.btn_feed_back_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // Trimming makes text of only spaces count as empty and be dropped, and the stored content
        // has no outer whitespace.
        String text = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        FeedBackData data = new FeedBackData();
        data.content = text;
        data.create_time = System.currentTimeMillis();
        data.from_sns_id = AccountProvider.getInstance().getSnsId();
        data.reply_type = "0";
        data.type = "0";
        data.send_status = 2;
        // True only when the list is empty at the moment of sending, which makes it true for the
        // first message of a new conversation.
        data.isFirst = mMessages.isEmpty();
        mMessages.add(data);
        // The whole list is written again on every send, not just the new message.
        mPrefer.saveFeedBackDataList(mMessages);
        mAdapter.notifyDataSetChanged();
        // size - 1 is the index of the message just added, so the list scrolls to show it.
        mListView.setSelection(mMessages.size() - 1);
        mInput.setText("");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Deleting a message in the list changes mMessages; keep what is left.
        mPrefer.saveFeedBackDataList(mMessages);
    }
}

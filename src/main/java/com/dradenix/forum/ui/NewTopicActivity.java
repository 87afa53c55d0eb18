/*
 * Reads the square id and title from the launching intent and sends the trimmed text with
 * NewTopicRequest when send is tapped. The send button is off while the request is out. Success
 * posts NewTopicSuccessEvent on the bus and then closes the page; failure turns send back on and
 * shows a toast, keeping the typed text.
 */
package com.dradenix.forum.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.bus.Bus;
import com.dradenix.forum.R;
import com.dradenix.forum.event.NewTopicSuccessEvent;
import com.dradenix.http.mqn.NewTopicRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.ToastTool;

/**
 * Writes a new post in the square named by the extras square_id and coterie_name; a published post
 * is announced with NewTopicSuccessEvent and the page closes.
 */
public class NewTopicActivity extends MJActivity {

    private String mSquareId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_new_topic);
        mSquareId = getIntent().getStringExtra("square_id");
        MJTitleBar titleBar = findViewById(R.id.mjTitleBar);
        titleBar.setTitleText(getIntent().getStringExtra("coterie_name"));
        final EditText content = findViewById(R.id.etTopicContent);
        TextView send = findViewById(R.id.tvTopicSend);
        send.setOnClickListener(v -> {
            // Trimmed first, so text of only spaces or line breaks counts as empty and sends
            // nothing.
            String text = content.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastTool.showToast(R.string.forum_new_topic_empty);
                return;
            }
            // Off while the request is out, so a second tap cannot post the same text twice; only
            // failure turns it back on, because success closes the page.
            v.setEnabled(false);
            new NewTopicRequest(mSquareId, text).execute(new MJHttpCallback<MJBaseRespRc>() {
                @Override
                public void onSuccess(MJBaseRespRc result) {
                    Bus.getInstance().post(new NewTopicSuccessEvent());
                    finish();
                }

                @Override
                protected void onFailed(MJException e) {
                    v.setEnabled(true);
                    ToastTool.showToast(R.string.forum_new_topic_failed);
                }
            });
        });
    }
}

package com.dradenix.forum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.forum.R;
import com.dradenix.http.mqn.TopicPraiseRequest;
import com.dradenix.http.mqn.entity.TopicPraise;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.ToastTool;


/**
 * One topic, named by the extra topic_id: it can be praised, and the reply draft handed in
 * (input_content, input_at_info_list, input_image_list) is handed back with input_topic_id on
 * leaving.
 */
public class TopicActivity extends MJActivity {

    private String mTopicId;
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopicId = getIntent().getStringExtra("topic_id");
        if (TextUtils.isEmpty(mTopicId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_forum_topic);
        MJTitleBar titleBar = findViewById(R.id.mjTitleBar);
        titleBar.setTitleText(R.string.forum_topic_title);
        mInput = findViewById(R.id.etTopicReply);
        mInput.setText(getIntent().getStringExtra("input_content"));
        TextView praise = findViewById(R.id.tvTopicPraise);
        praise.setOnClickListener(v -> {
            v.setEnabled(false);
            new TopicPraiseRequest(mTopicId).execute(new MJHttpCallback<TopicPraise>() {
                @Override
                public void onSuccess(TopicPraise result) {
                    praise.setText(R.string.forum_topic_praised);
                }

                @Override
                protected void onFailed(MJException e) {
                    v.setEnabled(true);
                    ToastTool.showToast(R.string.forum_topic_praise_failed);
                }
            });
        });
    }

    @Override
    public void finish() {
        if (mInput != null) {
            Intent data = new Intent();
            data.putExtra("input_topic_id", mTopicId);
            data.putExtra("input_content", mInput.getText().toString());
            data.putExtra("input_at_info_list", getIntent().getSerializableExtra("input_at_info_list"));
            data.putExtra("input_image_list", getIntent().getSerializableExtra("input_image_list"));
            setResult(RESULT_OK, data);
        }
        super.finish();
    }
}

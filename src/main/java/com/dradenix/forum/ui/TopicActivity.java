/*
 * Finishes at once when there is no topic id; otherwise fills the reply box with the draft text
 * handed in, fetches the topic and wires the praise button to TopicPraiseRequest. The fetch asks
 * GetBatchTopicListRequest for the id and shows only the entry of the answer whose id matches.
 * finish is overridden so that leaving a built page returns the draft as its result: the text as
 * edited, and the at-info and image lists passed back unchanged from the launching intent.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.forum.R;
import com.dradenix.http.mqn.GetBatchTopicListRequest;
import com.dradenix.http.mqn.TopicPraiseRequest;
import com.dradenix.http.mqn.entity.TopicPraise;
import com.dradenix.http.ugc.bean.DynamicBean;
import com.dradenix.http.ugc.bean.TopicListResp;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;


/**
 * One topic, named by the extra topic_id: its writer, text and pictures as the forum answers them
 * for its id. It can be praised, and the reply draft handed in
 * (input_content, input_at_info_list, input_image_list) is handed back with input_topic_id on
 * leaving.
 */
public class TopicActivity extends MJActivity {

    /**
     * Set only after the id check has passed; finish takes null to mean the page was never built
     * and sets no result.
     */
    private String mTopicId;
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopicId = getIntent().getStringExtra("topic_id");
        // Checked before any layout is set; the early finish goes through the overridden finish
        // with mInput still null, so no draft is returned.
        if (TextUtils.isEmpty(mTopicId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_forum_topic);
        MJTitleBar titleBar = findViewById(R.id.mjTitleBar);
        titleBar.setTitleText(R.string.forum_topic_title);
        mInput = findViewById(R.id.etTopicReply);
        mInput.setText(getIntent().getStringExtra("input_content"));
        loadTopic();
        TextView praise = findViewById(R.id.tvTopicPraise);
        praise.setOnClickListener(v -> {
            // Off during the request so only one praise is sent at a time; after success it stays
            // off with the praised text, and only failure turns it back on.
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

    private void loadTopic() {
        new GetBatchTopicListRequest(mTopicId).execute(new MJHttpCallback<TopicListResp>() {
            @Override
            public void onSuccess(TopicListResp result) {
                // A late answer for a page already closing is dropped, as is an answer with no
                // list.
                if (result == null || result.list == null || isFinishing()) {
                    return;
                }
                for (DynamicBean topic : result.list) {
                    // mTopicId is non-null here, checked in onCreate, so an entry with a null id
                    // just fails to match; if no entry matches, the page keeps its empty views.
                    if (mTopicId.equals(topic.id)) {
                        showTopic(topic);
                        return;
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.forum_topic_load_failed);
            }
        });
    }

    private void showTopic(DynamicBean topic) {
        ImageUtils.loadImage(this, topic.face, (ImageView) findViewById(R.id.ivTopicFace), R.drawable.default_user_face_female);
        ((TextView) findViewById(R.id.tvTopicNick)).setText(topic.nick);
        ((TextView) findViewById(R.id.tvTopicContent)).setText(topic.content);
        LinearLayout pictures = findViewById(R.id.llTopicPictures);
        // Face, nick and text are already shown, so a topic without pictures still fills the page.
        if (topic.getImageList() == null) {
            return;
        }
        // Each picture gets its own full-width view 180dp high, cropped to fill, with an 8dp gap
        // above it, added in the order of the list; dp2px turns the dp into pixels for this
        // screen.
        int height = DeviceTool.dp2px(180f);
        for (DynamicBean.ImageList image : topic.getImageList()) {
            ImageView picture = new ImageView(this);
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.topMargin = DeviceTool.dp2px(8f);
            pictures.addView(picture, params);
            ImageUtils.loadImage(this, image.path, picture);
        }
    }

    @Override
    public void finish() {
        // Builds the result only when the page was built, so an exit without a topic id returns
        // nothing.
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

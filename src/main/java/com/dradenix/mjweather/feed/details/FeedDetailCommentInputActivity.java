/*
 * Full-screen comment input whose text is handled by a FeedCommentInputPresenter. The caller
 * passes the target comment id, a nick and an optional draft as extras. The presenter's callback
 * either just closes the screen or returns the text and id through setResult(RESULT_OK). Every
 * exit goes through finish, which swaps in empty transition animations.
 */
package com.dradenix.mjweather.feed.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweather.feed.details.presenter.FeedCommentInputPresenter;
import com.dradenix.newliveview.R;

public class FeedDetailCommentInputActivity extends MJActivity {

    public static final String KEY_COMMENT_KEY = "key_comment_key";
    public static final String KEY_COMMENT_ID = "key_comment_id";
    public static final String KEY_COMMENT_NICK = "key_comment_nick";
    /** Text put back into the input, a comment whose sending has not gone through. */
    public static final String KEY_COMMENT_DRAFT = "key_comment_draft";

    /**
     * Defaults to 0 when the extra is missing, and is returned unchanged with the result.
     */
    private long commentId;
    private String commentNick;
    private FeedCommentInputPresenter presenter;

    @Override
    public void finish() {
        super.finish();
        // Runs on every exit, including closeInput and send, so the screen never plays the default
        // close animation.
        overridePendingTransition(R.anim.empty_instead_time_0, R.anim.empty_instead_time_0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dradenix.mjweather.feed.R.layout.activity_feeds_detail_comment);
        Intent valueIntent = getIntent();
        if (valueIntent != null) {
            commentId = valueIntent.getLongExtra(KEY_COMMENT_ID, 0);
            commentNick = valueIntent.getStringExtra(KEY_COMMENT_NICK);
        }
        View rootView = findViewById(com.dradenix.mjweather.feed.R.id.v_root);
        presenter = new FeedCommentInputPresenter(presenterCallback, this);
        // The presenter is set up with the nick before any draft is written into the input field.
        presenter.init(rootView, commentNick);
        // The draft is applied only when present; a null intent gives no draft.
        String draft = valueIntent == null ? null : valueIntent.getStringExtra(KEY_COMMENT_DRAFT);
        if (draft != null) {
            ((EditText) findViewById(com.dradenix.mjweather.feed.R.id.et_comment_input)).setText(draft);
        }
    }


    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Lets the presenter release its resources before the activity is torn down.
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Created as a field initializer, so it already exists when onCreate hands it to the
     * presenter.
     */
    private FeedCommentInputPresenter.FeedCommentInputPresenterCallback presenterCallback = new FeedCommentInputPresenter.FeedCommentInputPresenterCallback() {

        @Override
        public void closeInput() {
            finish();
        }

        @Override
        public void send(String content) {
            // The text goes under KEY_COMMENT_KEY and the id under KEY_COMMENT_ID, for the
            // caller's activity-result handling.
            Intent resultIntent = new Intent();
            resultIntent.putExtra(KEY_COMMENT_ID, commentId);
            resultIntent.putExtra(KEY_COMMENT_KEY, content);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    };

}

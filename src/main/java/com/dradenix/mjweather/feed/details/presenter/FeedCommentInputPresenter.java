/*
 * Wires a comment box: init finds the text field and send button and shows a reply hint when a
 * nick is given. It enables send only while the trimmed text is non-empty, and on send hides the
 * keyboard and passes the trimmed text to the callback. A tap on the root view hides the keyboard
 * and asks the callback to close, and onDestroy hides the keyboard too.
 */
package com.dradenix.mjweather.feed.details.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.mjweather.feed.R;

/**
 * The comment box of a feed: the text field (a reply names the one replied to), the send button,
 * live only while some text is typed, and the shade around it, which closes the box.
 */
public class FeedCommentInputPresenter {

    public interface FeedCommentInputPresenterCallback {
        void closeInput();

        void send(String content);
    }

    private final FeedCommentInputPresenterCallback callback;
    private final Activity activity;
    private EditText input;

    public FeedCommentInputPresenter(FeedCommentInputPresenterCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * Has to run before the box is used; until then input is null and hideKeyboard does nothing.
     */
    public void init(View rootView, String replyNick) {
        input = rootView.findViewById(R.id.et_comment_input);
        final TextView send = rootView.findViewById(R.id.tv_comment_send);
        if (!TextUtils.isEmpty(replyNick)) {
            input.setHint(activity.getString(R.string.feed_comment_reply_hint, replyNick));
        }
        // Starts disabled; only text with something besides whitespace enables it, so "  " keeps
        // it off.
        send.setEnabled(false);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                send.setEnabled(s.toString().trim().length() > 0);
            }
        });
        send.setOnClickListener(v -> {
            // Trimmed again here, so leading and trailing spaces are never sent.
            String content = input.getText().toString().trim();
            if (!content.isEmpty()) {
                hideKeyboard();
                callback.send(content);
            }
        });
        rootView.setOnClickListener(v -> {
            hideKeyboard();
            callback.closeInput();
        });
        input.requestFocus();
    }

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && input != null) {
            manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    public void onDestroy() {
        hideKeyboard();
    }
}

/*
 * Bottom input panel for writing a comment or a reply, keeping drafts in memory per item. Making
 * the view VISIBLE focuses the field, opens the soft keyboard and restores the draft stored under
 * the current cacheKey; hiding the auto-height area saves the text back under that key. The send
 * button hides the panel and passes the text plus the reply target from setCommentImpl to
 * OnCommentSendListener, and callers clear text and draft with clearInputText. All drafts are
 * dropped when the view leaves the window.
 */
package com.dradenix.mjweather.ipc.view.liveviewcomment;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradenix.mjweather.ipc.R;
import com.dradenix.mjweather.ipc.view.comment.AutoHeightLayout;
import com.dradenix.mjweather.ipc.view.comment.Utils;

import java.util.HashMap;

public class LiveViewCommentInputView<T> extends FrameLayout implements View.OnClickListener {
    private AutoHeightLayout autoHeightLayout;
    private EditText editText;
    private TextView sendButton;
    private View spaceView;
    /**
     * Draft text keyed by cacheKey; created on first save and emptied in onDetachedFromWindow.
     */
    private HashMap<String, String> drafts;
    private String cacheKey;
    private OnCommentSendListener sendListener;
    /**
     * Comment being replied to, or null for a top-level comment; passed unchanged to onSend.
     */
    private T comment;
    private AutoHeightLayout.OnAutoResizeListener autoResizeListener = new AutoHeightLayout.OnAutoResizeListener() {
        @Override
        public void OnSoftPop() {
        }

        // Closing the keyboard also dismisses the whole panel.
        @Override
        public void OnSoftClose() {
            autoHeightLayout.hideAutoView();
            setVisibility(GONE);
        }

        @Override
        public void OnHideAutoView() {
            saveDraft();
        }
    };

    public LiveViewCommentInputView(Context context) {
        this(context, null);
    }

    public LiveViewCommentInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveViewCommentInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.liveview_comment_input, this);
        autoHeightLayout = findViewById(R.id.rrl_rize_layout);
        editText = findViewById(R.id.edit_comment);
        sendButton = findViewById(R.id.tv_send);
        spaceView = findViewById(R.id.v_input_manager_space);
        autoHeightLayout.setAutoHeightLayoutView(spaceView);
        autoHeightLayout.setOnAutoResizeListener(autoResizeListener);
        sendButton.setOnClickListener(this);
        autoHeightLayout.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sendButton.setEnabled(!TextUtils.isEmpty(editText.getText().toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setCacheKey(long smallVideoItemId, long refreshId, long deviceID) {
        // Joins the three ids with '-', e.g. 12, 3 and 45 give 12-3-45, so each item, refresh and
        // device combination keeps its own draft.
        cacheKey = smallVideoItemId + "-" + refreshId + "-" + deviceID;
    }

    public void setCommentImpl(String nickName, T comment) {
        this.comment = comment;
        // Falls back to the generic hint when there is no reply target or nickname; otherwise
        // shows 回复<nick>:.
        if (this.comment == null || nickName == null) {
            editText.setHint(R.string.hint_input);
        } else {
            editText.setHint("回复" + nickName + ":");
        }
    }

    public void setListener(boolean set) {
        autoHeightLayout.setListener(set);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearDrafts();
    }

    private void clearDrafts() {
        if (drafts != null) {
            drafts.clear();
        }
    }

    private void restoreDraft() {
        // Every path sets the text, so with no drafts, no key or no saved draft the field is
        // emptied rather than keeping a previous item's text.
        if (drafts != null && cacheKey != null) {
            if (drafts.containsKey(cacheKey)) {
                String draft = drafts.get(cacheKey);
                editText.setText(draft);
            } else {
                editText.setText("");
            }
        } else {
            editText.setText("");
        }
    }

    private void saveDraft() {
        if (drafts == null) {
            drafts = new HashMap<>();
        }
        // A null cacheKey is stored as the HashMap null key; restoreDraft ignores it because it
        // requires a non-null key.
        drafts.put(cacheKey, editText.getText().toString());
    }

    private void removeDraft(String cacheKey) {
        if (drafts != null) {
            drafts.remove(cacheKey);
        }
    }


    public void clearInputText() {
        // Drops the draft first so the next restoreDraft for this key starts empty, then resets
        // hint, text and reply target.
        removeDraft(cacheKey);
        if (null != editText) {
            editText.setHint(R.string.hint_input);
            editText.setText("");
            comment = null;
        }
    }

    public void hideAutoView() {
        autoHeightLayout.hideAutoView();
    }

    public String getContentString() {
        return editText.getText().toString();
    }

    @Override
    public void onClick(View v) {
        long id = v.getId();
        if (id == R.id.tv_send) {
            // The panel hides before sending; the text stays in the field until the caller calls
            // clearInputText, and empty text is not sent.
            autoHeightLayout.hideAutoView();
            setVisibility(GONE);
            String content = editText.getText().toString();
            if (sendListener != null && !TextUtils.isEmpty(content)) {
                sendListener.onSend(content, comment);
            }
        } else if (id == R.id.rrl_rize_layout) {
            autoHeightLayout.hideAutoView();
            setVisibility(View.GONE);
        }
    }

    public void setOnCommentSendListener(OnCommentSendListener listener) {
        this.sendListener = listener;
    }

    public T getCommentImpl() {
        return comment;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Focus and keyboard come first, then restoreDraft replaces the text with the draft for
        // the current key.
        if (visibility == View.VISIBLE) {
            editText.requestFocus();
            sendButton.setEnabled(!TextUtils.isEmpty(editText.getText().toString()));
            Utils.openSoftKeyboard(editText);
            restoreDraft();
        }
    }

    public interface OnCommentSendListener<T> {
        void onSend(String commentContent, T commentImpl);
    }
}

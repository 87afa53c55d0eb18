/*
 * Shows one picture dynamic's text and praise count, lists its comments and sends new comments or
 * replies. onCreate reads the dynamic from the intent, builds the list and wires the send button.
 * loadComments rebuilds `rows`, which backs the list adapter; it runs at start, after a comment is
 * sent, after a sign-in and after an AttentionEvent. addPraiseEvent keeps the shown praise count
 * in step with praises made elsewhere. Every other method reads `dynamic`, so onCreate finishes
 * the activity at once when the extra is missing.
 */
package com.dradenix.newliveview.dynamic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.snsforum.AddDynamicCommentRequest;
import com.dradenix.http.snsforum.DynamicCommentListRequest;
import com.dradenix.http.snsforum.entity.AddDynamicCommentResult;
import com.dradenix.http.snsforum.entity.DynamicComment;
import com.dradenix.http.snsforum.entity.DynamicCommentListResult;
import com.dradenix.http.snsforum.entity.PictureDynamic;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.rank.AttentionEvent;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.ToastTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * A picture dynamic (extra "dynamic") with its comments; the reader writes a comment on it, or a
 * reply to the comment named by the extra comment_id (0: the dynamic itself). A sent comment is
 * announced with EventDynamicComment.
 */
public class DynamicCommentActivity extends MJActivity {
    /**
     * Page length passed to DynamicCommentListRequest; loadComments always sends the same
     * arguments, so the list never holds more than that one request returns.
     */
    private static final int PAGE_LENGTH = 20;
    private PictureDynamic dynamic;
    /**
     * Value 0, the default when the extra is absent, means a comment on the dynamic itself; send
     * turns any value of 0 or below into -1.
     */
    private long commentId;
    /**
     * The adapter reads this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private final ArrayList<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView praiseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dynamic = (PictureDynamic) getIntent().getSerializableExtra("dynamic");
        // Finishing before setContentView means no view is built and no request is sent without a
        // dynamic.
        if (dynamic == null) {
            finish();
            return;
        }
        commentId = getIntent().getLongExtra("comment_id", 0);
        setContentView(R.layout.activity_dynamic_comment);
        ((TextView) findViewById(R.id.tv_dynamic_text)).setText(dynamic.group_message);
        praiseView = (TextView) findViewById(R.id.tv_dynamic_praise);
        praiseView.setText(String.valueOf(dynamic.praise_number));
        ListView listView = (ListView) findViewById(R.id.lv_comments);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        final EditText input = (EditText) findViewById(R.id.et_comment);
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // The text is trimmed first, so a blank or whitespace-only comment sends nothing.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                if (!AccountProvider.getInstance().isLogin()) {
                    // Not signed in: sign-in opens with source 2 and this tap sends nothing; the
                    // text stays in the box, and the user must tap send again after signing in.
                    AccountProvider.getInstance().loginWithSource(DynamicCommentActivity.this, 2);
                    return;
                }
                send(text, input);
            }
        });
        loadComments();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    private void loadComments() {
        // Each call asks for the same first page, so a reload replaces the rows rather than
        // appending to them.
        new DynamicCommentListRequest(dynamic.dynamic_id, 0, PAGE_LENGTH, "").execute(new MJBaseHttpCallback<DynamicCommentListResult>() {
            @Override
            protected void onSuccess(DynamicCommentListResult result) {
                // A reply arriving after the activity began finishing is dropped, so the adapter
                // is not touched.
                if (result == null || !result.OK() || isFinishing()) {
                    return;
                }
                rows.clear();
                if (result.comment_list != null) {
                    for (DynamicComment comment : result.comment_list) {
                        // Each row is shown as "nick: comment".
                        rows.add(comment.nick + ": " + comment.comment);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.network_exception);
            }
        });
    }

    private void send(String text, final EditText input) {
        // Picks the reply target, e.g. extra comment_id 35 sends 35, while 0 sends -1 for a
        // comment on the dynamic.
        long comment = commentId > 0 ? commentId : -1;
        new AddDynamicCommentRequest(dynamic.dynamic_id, comment, -1, text, 0, "").execute(new MJBaseHttpCallback<AddDynamicCommentResult>() {
            @Override
            protected void onSuccess(AddDynamicCommentResult result) {
                if (result == null || !result.OK()) {
                    // A non-OK reply goes through onFailed, which ignores its argument, so both
                    // failures show the same toast.
                    onFailed(null);
                    return;
                }
                // The input is cleared only on success, so a failed send keeps the text for
                // another try.
                input.setText("");
                DynamicComment added = result.back_group_comment_bean;
                if (added != null) {
                    // EventDynamicComment names its dynamic through the comment's dynamic_id, so
                    // it is set from this page's dynamic before posting.
                    added.dynamic_id = dynamic.dynamic_id;
                    EventBus.getDefault().post(new EventDynamicComment(added, true));
                }
                // The list is fetched again rather than the new comment inserted locally, so rows
                // follow the server's order.
                loadComments();
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.network_exception);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        // The list is reloaded after a sign-in, such as the one the send button starts.
        loadComments();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAttentionEvent(AttentionEvent event) {
        loadComments();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addPraiseEvent(AddPraiseEvent event) {
        // Only a praise of this dynamic counts, and only once; the is_praised check keeps a
        // repeated event from adding twice.
        if (event.mDynamicId == dynamic.dynamic_id && !dynamic.is_praised) {
            dynamic.is_praised = true;
            dynamic.praise_number++;
            praiseView.setText(String.valueOf(dynamic.praise_number));
        }
    }
}

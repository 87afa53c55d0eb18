/*
 * Shows one row for each message kind; a tap opens MsgDetailActivity with the extras that pick
 * that kind, and the official row carries the unread count read from RedPointData. The count is
 * read again on every resume, so counts cleared on the detail screen show on return. It is also
 * read again on two login events received from the event bus between onCreate and onDestroy.
 */
package com.dradenix.user.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.badge.BadgeType;
import com.dradenix.badge.RedPointData;
import com.dradenix.base.MJActivity;
import com.dradenix.base.event.VipUserLoginEvent;
import com.dradenix.bus.Bus;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.user.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The message center of a signed-in user: one row for each kind of message, which opens that
 * kind in MsgDetailActivity. The official row shows how many are unread.
 */
public class MsgCenterActivity extends MJActivity implements View.OnClickListener {
    private TextView officialCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center);
        ((MJTitleBar) findViewById(R.id.title_layout)).setTitleText(R.string.msg_center);
        officialCount = (TextView) findViewById(R.id.tv_msg_official_count);
        findViewById(R.id.tv_msg_official).setOnClickListener(this);
        findViewById(R.id.tv_msg_comment).setOnClickListener(this);
        findViewById(R.id.tv_msg_praise).setOnClickListener(this);
        findViewById(R.id.tv_msg_at).setOnClickListener(this);
        findViewById(R.id.tv_msg_attention).setOnClickListener(this);
        // Pairs with unRegister in onDestroy; the subscriber methods below fire only between the
        // two.
        Bus.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each return to this screen, not only at creation.
        refreshCount();
    }

    private void refreshCount() {
        int count = RedPointData.getInstance().getMsgNumByType(BadgeType.MESSAGE_XIAOMO_COUNT);
        // A count of zero or below hides the badge and empties its text.
        officialCount.setText(count > 0 ? String.valueOf(count) : "");
        officialCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent(this, MsgDetailActivity.class);
        if (id == R.id.tv_msg_official) {
            // The official row opens only the official messages of TYPE_MO, with no sub-kind
            // extra.
            intent.putExtra(MsgDetailActivity.EXTRA_OWNER_MESSAGE_TYPES, MsgDetailActivity.TYPE_MO);
        } else if (id == R.id.tv_msg_attention) {
            intent.putExtra(MsgDetailActivity.EXTRA_OWNER_MESSAGE_TYPES, MsgDetailActivity.TYPE_ATTENTION);
        } else {
            // The comment, mention and praise rows share TYPE_LIVE_VIEW and differ only in the
            // sub-kind extra.
            intent.putExtra(MsgDetailActivity.EXTRA_OWNER_MESSAGE_TYPES, MsgDetailActivity.TYPE_LIVE_VIEW);
            // Any clicked id other than the comment and mention rows, which here can only be the
            // praise row, becomes PRAISE.
            int kind = id == R.id.tv_msg_comment ? MsgDetailActivity.COMMENT
                    : id == R.id.tv_msg_at ? MsgDetailActivity.AT : MsgDetailActivity.PRAISE;
            intent.putExtra(MsgDetailActivity.EXTRA_TYPE_PRAISE, kind);
        }
        startActivity(intent);
    }

    /** A member signed in or out: the counts are read again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMemberSuccessEvent(VipUserLoginEvent event) {
        refreshCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeAdStateChangedEvent(FreeAdUserLoginEvent event) {
        // The count is also re-read when this login event arrives, on the main thread.
        refreshCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unRegister(this);
    }
}

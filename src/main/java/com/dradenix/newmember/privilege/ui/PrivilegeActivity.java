/*
 * Shows the titles of the member home request's my_right_list in a plain list. The request runs
 * when the page opens and again after each sign-in, and each answer replaces the adapter.
 */
package com.dradenix.newmember.privilege.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dradenix.base.MJActivity;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.member.MemberHomeRequest;
import com.dradenix.http.member.entity.MemberHomeResult;
import com.dradenix.http.member.entity.MyPrivilege;
import com.dradenix.newmember.R;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.router.annotation.Router;
import com.dradenix.titlebar.MJTitleBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/** The member privileges, as the member home lists them for the user; read again after a sign-in. */
@Router(path = "member/privilege")
public class PrivilegeActivity extends MJActivity {

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_privilege);
        ((MJTitleBar) findViewById(R.id.title_layout)).setTitleText(R.string.member_privilege_title);
        mListView = findViewById(R.id.lv_privilege);
        load();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    private void load() {
        new MemberHomeRequest().execute(new MJHttpCallback<MemberHomeResult>() {
            @Override
            protected void onSuccess(MemberHomeResult result) {
                List<String> titles = new ArrayList<>();
                // A missing list yields an empty adapter, which clears titles shown earlier.
                if (result.my_right_list != null) {
                    for (MyPrivilege privilege : result.my_right_list) {
                        titles.add(privilege.title);
                    }
                }
                // A new adapter is set on every load, so the list holds only the latest answer.
                mListView.setAdapter(new ArrayAdapter<>(PrivilegeActivity.this, android.R.layout.simple_list_item_1, titles));
            }

            // A failed request leaves the list as it was, which is empty on the first load.
            @Override
            protected void onFailed(MJException e) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        load();
    }
}

/*
 * Shows the signed-in user's member codes in a list split into valid and invalid entries, and lets
 * the user use a code or select codes and delete them. Every resume re-checks login. A logged-out
 * user gets a login prompt. Otherwise the presenter fetches codes and the result arrives through
 * the callback methods below: showContent, showNoCard or showErrorView. The title bar's right text
 * switches edit mode on and off. In edit mode, the delete button's enabled state follows the
 * adapter's per-item is_select flags. After a use, a delete, a login result or a return from the
 * details screen (request 35), the list is fetched again.
 */
package com.dradenix.member;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.ObjectsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.http.msc.entity.MemberExCode;
import com.dradenix.member.adapter.MemberMyCodeAdapter;
import com.dradenix.member.presenter.MemberMyCodePresenter;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.recyclerview.RecyclerDivider;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Router(path = "member/mycode")
public class MemberMyCodeActivity extends MJActivity implements MemberMyCodePresenter.MemberMyCodeCallback, View.OnClickListener {
    private static final String TAG = "MemberMyCodeActivity";
    private MemberMyCodePresenter presenter;
    private RecyclerView recyclerView;
    private View.OnClickListener retryClickListener;
    private MJMultipleStatusLayout statusLayout;
    private MemberMyCodeAdapter adapter;
    /**
     * Refreshed from AccountProvider in CheckLoginStatus and onActivityResult. convertSuccess
     * reads it to decide whether to log the member-use event.
     */
    private boolean loggedIn;
    MJTitleBar titleBar;
    private ProcessPrefer prefer;
    private TextView deleteCardButton;
    private JSONObject eventParams;
    /**
     * One instance serves both the edit and the complete-edit states; rightTextClick picks the
     * branch by comparing the title bar's current right text.
     */
    private mRightTextClickListener rightTextClickListener;
    /**
     * Passed to the status layout only when the no-card view is shown.
     */
    private int leftRightMargin = 55;

    /**
     * Undoes the edit-mode title bar when the list becomes empty or there is no card: hides the
     * first action and the choose-all left text, restores the back view and hides the delete
     * button.
     */
    private void resetTitleBar() {
        if (titleBar.getActionCount() > 0) {
            titleBar.hideActionAt(0);
        }
        titleBar.hideLeftTextView();
        titleBar.showBackView();
        deleteCardButton.setVisibility(View.GONE);
    }

    /**
     * Enables the button as soon as any selected item is found in either list. The valid list is
     * scanned first. If it is non-empty with nothing selected, the button is disabled and the
     * invalid list is scanned next. Example: valid [unselected], invalid [selected] gives
     * disabled, then enabled. If both lists are null or empty, the button is left as it was.
     */
    private void updateDeleteButton() {
        List<MemberExCode.MemberExCodeDetail> codeList = adapter.getCodeList();
        List<MemberExCode.MemberExCodeDetail> invalidcodelist = adapter.getInvalidCodeList();
        if (codeList != null && codeList.size() > 0) {
            for (MemberExCode.MemberExCodeDetail details : codeList) {
                if (details.is_select) {
                    deleteCardButton.setEnabled(true);
                    deleteCardButton.setTextColor(ContextCompat.getColor(this, R.color.c_4294ea));
                    return;
                }
            }
            deleteCardButton.setEnabled(false);
            deleteCardButton.setTextColor(ContextCompat.getColor(this, R.color.moji_blue_50p));
        }
        if (invalidcodelist != null && invalidcodelist.size() > 0) {
            for (MemberExCode.MemberExCodeDetail details : invalidcodelist) {
                if (details.is_select) {
                    deleteCardButton.setEnabled(true);
                    deleteCardButton.setTextColor(ContextCompat.getColor(this, R.color.c_4294ea));
                    return;
                }
            }
            deleteCardButton.setEnabled(false);
            deleteCardButton.setTextColor(ContextCompat.getColor(this, R.color.moji_blue_50p));
        }
    }

    /**
     * Runs after initView, because it attaches the retry listener to statusLayout, which initView
     * looks up.
     */
    private void initData() {
        presenter = new MemberMyCodePresenter(this);
        eventParams = new JSONObject();
        // Shared by the status layout's retry action and the no-network view in showErrorView;
        // either way it shows loading and refetches.
        retryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusLayout.showLoadingView();
                presenter.getMyCode();
            }
        };
        statusLayout.setOnRetryClickListener(retryClickListener);
        // Fires once per activity creation, not on every resume.
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_SHOW);
        prefer = new ProcessPrefer();
    }

    /**
     * The delete button starts disabled and dimmed. It stays hidden until edit mode is entered
     * from the title bar.
     */
    private void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.member_code_title);
        titleBar.setTitleText(R.string.title_my_card);
        titleBar.setActionTextColor(getResources().getColor(R.color.mj_dialog_title_color));
        rightTextClickListener = new mRightTextClickListener();
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.code_status_layout);
        recyclerView = (RecyclerView) findViewById(R.id.my_code_recyclerview);
        deleteCardButton = (TextView) findViewById(R.id.tv_delete_card);
        deleteCardButton.setEnabled(false);
        deleteCardButton.setTextColor(ContextCompat.getColor(this, R.color.moji_blue_50p));
        deleteCardButton.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerDivider(RecyclerView.VERTICAL, R.drawable.member_shape_recycler_divide));
    }

    /**
     * Called from every onResume, so the list is refetched whenever the screen returns to the
     * foreground.
     */
    @SuppressLint("ResourceType")
    public void CheckLoginStatus() {
        loggedIn = AccountProvider.getInstance().isLogin();
        if (!loggedIn) {
            String needLogin = getString(R.string.need_login_remind);
            statusLayout.showStatusView(R.drawable.view_icon_empty_no_friend, needLogin, "", getString(R.string.login_now), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_UNREGISTERED_ANONYMOUS_LOGIN_CLICK);
                    Intent intent = new Intent();
                    // The login screen is started by class name with request code 0, which
                    // onActivityResult handles.
                    intent.setComponent(new ComponentName(MemberMyCodeActivity.this.getApplication(), "com.dradenix.mjweather.me.activity.LoginBySnsCodeActivity"));
                    startActivityForResult(intent, 0);
                }
            });
            statusLayout.setActionTextBG(R.drawable.member_card_use_btn);
        } else {
            statusLayout.showLoadingView();
            presenter.getMyCode();
        }
    }

    /**
     * Failure handling is delegated to the presenter's dialog.
     */
    @Override
    public void convertFailed() {
        presenter.showUseFailedDialog(MemberMyCodeActivity.this);
    }

    /**
     * A response code of 0 counts as success: a dialog is shown and the list is reloaded so the
     * used code's state updates. Any other code only toasts the server description.
     */
    @Override
    public void convertSuccess(MemberExCode.MemberExCodeDetail codeDetail, MJBaseRespRc result) {
        if (result.getCode() == 0) {
            if (loggedIn && prefer.getIsVip()) {
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_MEMBER_USE_SHOW);
            }
            presenter.showConvertSuccessDialog(MemberMyCodeActivity.this, codeDetail);
            presenter.getMyCode();
        } else {
            ToastTool.showToast(result.getDesc());
        }
    }

    @Override
    public void deleteCodeFail(MJException e) {
        MJLogger.e(TAG, getString(R.string.delete_card_fail) + e);
        ToastTool.showToast(R.string.delete_card_fail);
    }

    /**
     * Puts the adapter back in EDITING so the user stays in edit mode, then reloads the list.
     */
    @Override
    public void deleteCodeSuccess() {
        if (null != adapter) {
            adapter.setEditMode(MemberMyCodeAdapter.EDITING);
        }
        presenter.getMyCode();
    }

    /**
     * Request codes 0 and 1 are handled as a return from login. The event records "1" if the user
     * is now logged in and "0" if not, and only a successful login triggers a fetch. Request 35
     * comes from the details screen and always refetches.
     */
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent intent) {
        super.onActivityResult(arg0, arg1, intent);
        if (arg0 == 0 || arg0 == 1) {
            loggedIn = AccountProvider.getInstance().isLogin();
            if (!loggedIn) {
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_UNREGISTERED_ANONYMOUS_LOGIN_CLICK, "0");
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_UNREGISTERED_ANONYMOUS_LOGIN_CLICK, "1");
                statusLayout.showLoadingView();
                presenter.getMyCode();
            }
        } else if (35 == arg0) {
            statusLayout.showLoadingView();
            presenter.getMyCode();
        }
    }

    /**
     * Returns the adapter to NORMAL so it does not stay in an edit or choose-all state after the
     * screen closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (adapter != null) {
            adapter.setEditMode(MemberMyCodeAdapter.NORMAL);
        }
        finish();
    }

    /**
     * The adapter exists here, because the delete button only becomes visible through the edit
     * right text, which showContent adds in the same call that creates the adapter. Both lists go
     * to the presenter's dialog so selections in either one can be deleted.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_delete_card) {
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_DELETE);
            presenter.showDeleteCodeDialog(MemberMyCodeActivity.this, adapter.getCodeList(), adapter.getInvalidCodeList());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_my_code);
        // initView must come first; initData uses statusLayout.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CheckLoginStatus();
    }

    /**
     * Both lists are read for size without a null check, so callers must pass non-null lists. If
     * both lists are empty, the empty view replaces any edit-mode title bar.
     */
    @Override
    public void showContent(final List<MemberExCode.MemberExCodeDetail> codeList, List<MemberExCode.MemberExCodeDetail> invalidCodeList) {
        statusLayout.hideLoadingView();
        if (0 == codeList.size() && 0 == invalidCodeList.size()) {
            statusLayout.showEmptyView();
            resetTitleBar();
        } else {
            statusLayout.showContentView();
            // Adds the edit text only while the title bar has no actions, so repeated refreshes do
            // not keep resetting it. This also avoids switching it back from "complete" mid-edit.
            if (titleBar.getActionCount() == 0) {
                titleBar.setRightText(getString(R.string.edit_my_card), rightTextClickListener);
            }
            // The adapter is built once. Later refreshes go through updateData so the existing
            // RecyclerView binding is kept.
            if (this.adapter == null) {
                this.adapter = new MemberMyCodeAdapter(codeList, invalidCodeList);
                recyclerView.setAdapter(adapter);
                adapter.setUseClickListener(new mCodeListClickListener(codeList));
                adapter.setCheckChangeListener(new MemberMyCodeAdapter.CheckChangeListener() {
                    @Override
                    public void onCheckChange(boolean isChecked) {
                        // A check can enable the button directly. An uncheck needs a full rescan,
                        // because other items may still be selected.
                        if (isChecked) {
                            deleteCardButton.setEnabled(true);
                            deleteCardButton.setTextColor(ContextCompat.getColor(MemberMyCodeActivity.this, R.color.c_4294ea));
                        } else {
                            updateDeleteButton();
                        }
                    }
                });
            } else {
                adapter.updateData(codeList, invalidCodeList);
            }
        }
    }

    /**
     * Picks the view by connectivity: a generic error while connected, or a no-network view with
     * the shared retry listener while offline.
     */
    @Override
    public void showErrorView(MJException e) {
        if (DeviceTool.isConnected()) {
            statusLayout.showErrorView();
        } else {
            statusLayout.showNoNetworkView(retryClickListener);
        }
    }

    /**
     * Shows the no-card status view with the margin field applied, and leaves edit mode in the
     * title bar.
     */
    @SuppressLint("ResourceType")
    @Override
    public void showNoCard() {
        String title = getString(R.string.member_no_card_remind);
        statusLayout.showStatusView(R.drawable.view_icon_empty, title, "");
        statusLayout.setLeftRightMargin(leftRightMargin);
        resetTitleBar();
    }

    /**
     * Toggles between CHOOSE_ALL and EDITING, based on the adapter's static STATUS. In any other
     * state, such as NORMAL, a click does nothing.
     */
    class AllChooseClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (MemberMyCodeAdapter.STATUS == MemberMyCodeAdapter.CHOOSE_ALL) {
                adapter.setEditMode(MemberMyCodeAdapter.EDITING);
            } else if (MemberMyCodeAdapter.STATUS == MemberMyCodeAdapter.EDITING) {
                adapter.setEditMode(MemberMyCodeAdapter.CHOOSE_ALL);
            }
        }
    }

    /**
     * Entering edit mode shows the delete button disabled until something is checked, puts "choose
     * all" on the left and changes the right text to "complete". Any other right text is treated
     * as complete: it hides the delete button and restores normal mode and the back view.
     */
    class mRightTextClickListener implements MJTitleBar.rightTextClickListener {

        @Override
        public void rightTextClick() {
            if (titleBar.getRightText().equals(getString(R.string.edit_my_card))) {
                if (null != adapter) {
                    adapter.setEditMode(MemberMyCodeAdapter.EDITING);
                }
                deleteCardButton.setVisibility(View.VISIBLE);
                deleteCardButton.setEnabled(false);
                deleteCardButton.setTextColor(ContextCompat.getColor(MemberMyCodeActivity.this, R.color.moji_blue_50p));
                titleBar.setLeftText(getString(R.string.choose_all), new AllChooseClick());
                titleBar.setRightText(getString(R.string.complete_edit), rightTextClickListener);
            } else {
                deleteCardButton.setVisibility(View.GONE);
                adapter.setEditMode(MemberMyCodeAdapter.NORMAL);
                titleBar.hideLeftTextView();
                titleBar.showBackView();
                titleBar.setRightText(getString(R.string.edit_my_card), rightTextClickListener);
            }
        }
    }

    /**
     * Holds the list passed at adapter creation; positions from the adapter index into it.
     */
    private class mCodeListClickListener implements MemberMyCodeAdapter.MemberMyCodeClickListener {
        private List<MemberExCode.MemberExCodeDetail> codeList;

        private mCodeListClickListener(List<MemberExCode.MemberExCodeDetail> codeList) {
            this.codeList = codeList;
        }

        @Override
        public void onItemClick(View view, int position) {
            try {
                // eventParams is shared across clicks; every click writes "pro1" = "1" again
                // before the event.
                eventParams.put("pro1", "1");
            } catch (JSONException e) {
                MJLogger.e(TAG, e);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_USE_CLICK, codeList.get(position).convertCodeInfo, eventParams);
            MemberExCode.MemberExCodeDetail codeDetail = codeList.get(position);
            if (codeDetail == null) {
                return;
            }
            // functionCode decides the action. "100" opens the details screen with request 35. "0"
            // is used directly for VIP users, but non-VIP users first get a confirmation dialog.
            // Any other code is used directly.
            if (ObjectsCompat.equals(codeDetail.functionCode, "100")) {
                Intent intent = new Intent(MemberMyCodeActivity.this, MemberMyCodeDetailsActivity.class);
                // The cast selects the Parcelable overload of putExtra for the details screen.
                intent.putExtra("code_details", (Parcelable) codeDetail);
                startActivityForResult(intent, 35);
            } else {
                if ("0".equals(codeDetail.functionCode)) {
                    if (prefer.getIsVip()) {
                        presenter.useMemberCode(codeDetail);
                        EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_MEMBER_USE_CLICK);
                    } else {
                        EventManager.getInstance().notifEvent(EVENT_TAG.ME_CARD_NOTMEMBER_USE_SHOW);
                        presenter.showUseConfirmDialog(MemberMyCodeActivity.this, codeDetail);
                    }
                } else {
                    presenter.useMemberCode(codeDetail);
                }
            }
        }
    }
}

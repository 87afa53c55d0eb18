/*
 * Shows the user's chosen service cards and the system's available ones in an editable grid, then
 * saves the new order. onCreate builds the views, loads data through PersonalCustomPresenter and
 * wires up the title bar; the presenter answers through the four callback methods. On a successful
 * load the shown list is copied into concerns as a baseline. hasChanges then compares the
 * adapter's current list with that baseline by code and position. Leaving by back or by the
 * complete action submits the codes, asks the user first, or just finishes; a successful save
 * posts a PersonalChangeEvent before finishing.
 */
package com.dradenix.mjpersonalmodule;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.base.event.PersonalChangeEvent;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjpersonalmodule.adapter.ChannelItemDragHelperCallback;
import com.dradenix.mjpersonalmodule.adapter.PersonalGridLayoutManager;
import com.dradenix.mjpersonalmodule.adapter.PersonalManageAdapter;
import com.dradenix.mjpersonalmodule.presenter.PersonalCustomPresenter;
import com.dradenix.mjpersonalmodule.utils.DataUtil;
import com.dradenix.mjpersonalmodule.view.IndexManageItemDecoration;
import com.dradenix.mpc.personal.vo.pb.MojiConcern;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.toast.MJTipView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Router(path = "personal/manage")
public class PersonalManageActivity extends MJActivity implements PersonalCustomPresenter.PersonalCustomPresenterCallBack {

    private MJTitleBar titleBar;
    private MJMultipleStatusLayout statusLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private ItemTouchHelper itemTouchHelper;
    private PersonalManageAdapter adapter;
    private PersonalCustomPresenter presenter;
    private MJDialog confirmDialog;
    /**
     * Baseline of the user's cards as first loaded, null until data arrives, compared with the
     * adapter's list to detect edits.
     */
    private List<MojiConcern.ConcernInfo.Concern> concerns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_manage);
        // The presenter must exist before initData calls it; initView must run before initData and
        // initEvent, since both use the views it finds.
        presenter = new PersonalCustomPresenter(this);
        initView();
        initData();
        initEvent();
        // Logs a page-shown statistics event each time the page is created.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SERVICEMANAGEPAGE_SW);
    }

    private void initData() {
        // Both branches start from the loading view; with no connection the retry handler calls
        // initData again, which repeats the check.
        statusLayout.showLoadingView();

        if (DeviceTool.isConnected()) {
            presenter.requestPersonalCustomData();
        } else {
            statusLayout.showNoNetworkView(view -> initData());
        }
    }

    private void initEvent() {
        titleBar.setOnClickBackListener(new MJTitleBar.OnClickBack() {
            @Override
            public void onClick(View view) {
                if (hasChanges()) {
                    // The dialog is built once and reused; the isShowing check keeps repeated back
                    // taps from showing it twice.
                    if (confirmDialog == null) {
                        confirmDialog = new MJDialogDefaultControl.Builder(PersonalManageActivity.this)
                                .content(getString(R.string.personal_manage_dialog_title))
                                .negativeText(getString(R.string.personal_manage_dialog_cancel))
                                .positiveText(getString(R.string.personal_manage_dialog_save))
                                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                                        // Cancel discards the edits and closes; save submits them,
                                        // and the page closes only when the presenter reports
                                        // success.
                                        finish();
                                    }
                                }).onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                                        submitEdit();
                                    }
                                }).build();
                    }

                    if (!confirmDialog.isShowing()) {
                        confirmDialog.show();
                    }
                } else {
                    finish();
                }
            }
        });

        titleBar.setActionTextColor(0xFF212223);
        titleBar.addAction(new MJTitleBar.ActionText(getString(R.string.personal_manage_complete)) {
            @Override
            public void performAction(View view) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SERVICEFINISH_CK);
                // With no edits it shows the same success tip as a real save and closes without
                // sending any request.
                if (hasChanges()) {
                    submitEdit();
                } else {
                    String message = DeviceTool.getStringById(R.string.personal_manage_save_success);
                    new MJTipView.Builder(AppDelegate.getAppContext())
                            .message(message)
                            .showMode(MJTipView.TipMode.SUCCESS)
                            .show();
                    PersonalManageActivity.this.finish();
                }
            }
        });

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View types 0, 2 and 5 fill all 4 columns; every other type takes one cell, so
                // four fit in a row.
                int viewType = adapter.getItemViewType(position);
                // 这几种类型的条目占满整行
                switch (viewType) {
                    case 0:
                    case 2:
                    case 5:
                        return gridLayoutManager.getSpanCount();
                    default:
                }
                return 1;
            }
        });
    }

    private void initView() {
        titleBar = findViewById(R.id.titlebar);
        statusLayout = findViewById(R.id.status_layout);
        recyclerView = findViewById(R.id.recyclerview);
        // Four columns, which is the span count returned for full-width rows.
        gridLayoutManager = new PersonalGridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new IndexManageItemDecoration());

        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Removals take no animation time and item changes are not animated.
        animator.setRemoveDuration(0);
        animator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(animator);

        // The helper is attached here and also handed to the adapter when data arrives, which lets
        // items be dragged.
        ChannelItemDragHelperCallback callback = new ChannelItemDragHelperCallback();
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void getPersonalDataFail() {
        // A failed load shows the empty view, which has no retry handler.
        statusLayout.showEmptyView();
    }

    @Override
    public void getPersonalDataSuccess(MojiConcern.ConcernInfo info) {
        statusLayout.showContentView();
        // Copied so the list can be changed without touching the list held by info.
        List<MojiConcern.ConcernInfo.Concern> myConf = new ArrayList<>(info.getMyConfList());

        concerns = new ArrayList<>();
        // A non-empty list is converted by DataUtil.getCardBeans. concerns gets its own copy of
        // those entries, so changes to the list given to the adapter do not alter the baseline.
        if (myConf.size() >= 1) {
            List<MojiConcern.ConcernInfo.Concern> cardBeans = DataUtil.getCardBeans(myConf);
            myConf = cardBeans;
            concerns.addAll(cardBeans);
        }
        // The system list is also copied before it goes to the adapter.
        adapter = new PersonalManageAdapter(PersonalManageActivity.this, itemTouchHelper, myConf, new ArrayList<MojiConcern
                .ConcernInfo.Concern>(info.getSysConfList()));
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void updatePersonalDataFail(String message) {
        // A failed save shows the message and keeps the page open with the edits intact.
        new MJTipView.Builder(AppDelegate.getAppContext())
                .message(message)
                .showMode(MJTipView.TipMode.FAIL)
                .show();
    }

    @Override
    public void updatePersonalDataSuccess(List<MojiConcern.ConcernInfo.Concern> myList) {
        String message = DeviceTool.getStringById(R.string.personal_manage_save_success);

        //发送保存成功的消息通知
        EventBus.getDefault().post(new PersonalChangeEvent(message));
        new MJTipView.Builder(AppDelegate.getAppContext())
                .message(message)
                .showMode(MJTipView.TipMode.SUCCESS)
                .show();
        // The saved list becomes the new baseline before finish.
        concerns = myList;
        finish();
    }

    private boolean hasChanges() {
        // A null adapter means the data never loaded, so there is nothing to compare; concerns is
        // also null then, and this check keeps the code below from using it.
        if (adapter == null) {
            return false;
        }
        List<MojiConcern.ConcernInfo.Concern> myConf = adapter.getMyConf();
        // Codes are compared by position, so a pure reorder counts as a change: [1,2,3] against
        // [1,3,2] differs at index 1.
        if (concerns.size() != myConf.size()) {
            return true;
        }
        for (int i = 0; i < concerns.size(); i++) {
            if (concerns.get(i).getCode() != myConf.get(i).getCode()) {
                return true;
            }
        }
        return false;

    }

    private void submitEdit() {
        if (adapter == null) {
            return;
        }
        List<MojiConcern.ConcernInfo.Concern> myConf = adapter.getMyConf();
        // Codes are sent in the adapter's current order, which is how the new order is saved.
        int[] code = new int[myConf.size()];
        for (int i = 0; i < myConf.size(); i++) {
            code[i] = myConf.get(i).getCode();
        }

        // With no connection only a tip is shown; the edits stay so the user can try again.
        if (DeviceTool.isConnected()) {
            presenter.updatePersonalEdit(code);
        } else {
            new MJTipView.Builder(AppDelegate.getAppContext())
                    .message(R.string.personal_manage_error_no_network)
                    .showMode(MJTipView.TipMode.FAIL)
                    .show();
        }
    }
}

/*
 * Shows one user's picture dynamics as DynamicCell rows in a user-center tab. UserDynamicPresenter
 * loads the pages and calls back into this view: fillDataToList builds the rows, and the success
 * callbacks adjust counts, praise state and rows. The fragment keeps dynamicList, a parallel list
 * of the bound data, so that comment and praise events from other screens, delivered over the bus,
 * can be matched by dynamic id. The first load runs once, after the fragment is both created and
 * visible, and isFirstLoad guards it.
 */
package com.dradenix.user.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.bus.Bus;
import com.dradenix.credit.CreditTaskHelper;
import com.dradenix.credit.CreditTaskType;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.snsforum.BaseNewLiveRequest;
import com.dradenix.http.snsforum.entity.DynamicComment;
import com.dradenix.http.snsforum.entity.PictureDynamic;
import com.dradenix.http.snsforum.entity.PictureDynamicListResult;
import com.dradenix.newliveview.dynamic.AddPraiseEvent;
import com.dradenix.newliveview.dynamic.DynamicCell;
import com.dradenix.newliveview.dynamic.DynamicCommentActivity;
import com.dradenix.newliveview.dynamic.EventDynamicComment;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.newliveview.dynamic.presenter.DynamicPresenter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.homepage.presenter.UserDynamicPresenter;

import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserDynamicFragment extends UserCenterBaseFragment<UserDynamicPresenter> implements DynamicPresenter.DynamicViewCallBack, DynamicCell.CellClickCallBack {
    /**
     * Holds every item loaded so far, in display order. fillDataToList rebuilds all adapter rows
     * from this list, so it must keep earlier pages until a first page arrives.
     */
    private ArrayList<PictureDynamic> dynamicList = new ArrayList<>();
    /**
     * Set in onCreate and never cleared. setUserVisibleHint uses it to avoid loading before
     * onCreate has run.
     */
    private boolean created;
    /**
     * Becomes true once the first load has been started. initData forwards paging requests only
     * after that.
     */
    public boolean isFirstLoad;

    /**
     * Returns without loading if no presenter is set. Both callers still set isFirstLoad
     * afterwards, so a skipped load is not retried by them.
     */
    private void loadDataFirst() {
        if (mPresenter == null) {
            return;
        }
        mPresenter.loadData(true);
    }

    /**
     * Passes the SNS id through the arguments bundle under "user_sns_id", which Android keeps
     * across fragment recreation.
     */
    public static UserDynamicFragment newInstance(long mSnsId) {
        UserDynamicFragment fragment = new UserDynamicFragment();
        Bundle args = new Bundle();
        args.putLong("user_sns_id", mSnsId);
        fragment.setArguments(args);
        return fragment;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addAndDeleteDynamic(EventDynamicComment eventBus) {
        // Ignores events whose comment is null. Only the first dynamic with a matching id changes:
        // its count goes up by one when addComment is true and down by one otherwise.
        if (eventBus.mDynamicComment != null) {
            for (PictureDynamic dynamic : dynamicList) {
                if (eventBus.mDynamicComment.dynamic_id == dynamic.dynamic_id) {
                    if (eventBus.addComment) {
                        dynamic.comment_count++;
                    } else {
                        dynamic.comment_count--;
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void addComment(View v, DynamicComment comment) {
        // The clicked view's tag must hold a PictureDynamic. startToActivity also records a click
        // statistic for this launch.
        PictureDynamic dynamic = (PictureDynamic) v.getTag();
        final Intent intent = new Intent(getActivity(), DynamicCommentActivity.class);
        intent.putExtra("dynamic", dynamic);
        intent.putExtra("comment_id", comment.getCommentId());
        startToActivity(intent);
    }

    @Override
    public void addCommentSuccess(long dynamicId, DynamicComment comment) {
        // Increments only the first matching item. The adapter is refreshed even when no id
        // matches.
        for (PictureDynamic dynamic : dynamicList) {
            if (dynamicId == dynamic.dynamic_id) {
                dynamic.comment_count++;
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void addPraise(final DynamicCell cell) {
        PictureDynamic mData = cell.getBindData();
        // An item with dynamic_id -1 cannot be praised. A logged-out user is sent to login with
        // source 2 and no praise request is made.
        if (mData.dynamic_id == -1) {
            return;
        }
        if (!AccountProvider.getInstance().isLogin()) {
            AccountProvider.getInstance().loginWithSource(getContext(), 2);
            return;
        }
        mPresenter.addPraise(cell);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addPraiseEvent(AddPraiseEvent event) {
        addPraiseSuccess(event.mDynamicId);
    }

    @Override
    public void addPraiseSuccess(DynamicCell cell) {
        // The daily-praise credit task is reported before the already-praised check, so it runs on
        // every success callback.
        CreditTaskHelper.taskDone(getActivity(), CreditTaskType.DAILY_PRAISE, null, false);
        PictureDynamic bindData = cell.getBindData();
        // Makes the update idempotent. A second report for the same item, for example through
        // AddPraiseEvent after the presenter callback, leaves praise_number unchanged.
        if (bindData.is_praised) {
            return;
        }
        bindData.is_praised = true;
        bindData.praise_number++;
        cell.startPraiseAnimation();
    }

    @Override
    public void attentionLogin() {
        AccountProvider.getInstance().loginWithSource(getContext(), 4);
    }

    @Override
    public void deleteDynamic(final DynamicCell cell) {
        // Asks for confirmation first. The presenter deletes only when the positive button is
        // pressed; cancelling does nothing.
        new MJDialogDefaultControl.Builder(getActivity())
                .title(R.string.point_info)
                .content(R.string.delete_dynamic_notice)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        mPresenter.deleteDynamic(cell);
                    }
                })
                .show();
    }

    @Override
    public void deleteDynamicCommentSuccess(long dynamicId, long deleteCommentId) {
        // Each comment with the deleted id is removed, and the count drops once per removal. For
        // example, with comments 7 and 9 and a count of 5, deleting 9 leaves [7] and a count of 4.
        // An id of -1 lowers the count once without matching any comment.
        for (PictureDynamic dynamic : dynamicList) {
            if (dynamicId == dynamic.dynamic_id) {
                ArrayList<DynamicComment> commentList = dynamic.comment_list;
                // Items built by fillDataToList have a null comment_list. For them, continue keeps
                // scanning and the count is left as it is.
                if (commentList == null) {
                    continue;
                }
                Iterator<DynamicComment> iterator = commentList.iterator();
                while (iterator.hasNext()) {
                    DynamicComment comment = iterator.next();
                    if (comment.getCommentId() == deleteCommentId) {
                        iterator.remove();
                        dynamic.comment_count--;
                    }
                }
                if (deleteCommentId == -1) {
                    dynamic.comment_count--;
                }
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteDynamicSuccess(DynamicCell cell) {
        // Removes the item from both dynamicList and the adapter, so later id lookups in each stay
        // aligned.
        dynamicList.remove(cell.getBindData());
        mAdapter.remove(cell);
    }

    @Override
    public void fillDataToList(ArrayList<PictureDynamic> list, boolean isFirstPage) {
        // A null or empty page changes nothing, so rows already shown stay in place.
        if (list == null || list.size() == 0) {
            return;
        }
        // Rebuilds all rows from the accumulated list. After page 2, dynamicList holds pages 1 and
        // 2, and a cell is recreated for every item. A first page drops the older items first.
        mAdapter.clear();
        if (isFirstPage) {
            dynamicList.clear();
        }
        dynamicList.addAll(list);
        for (PictureDynamic data : dynamicList) {
            // Clears inline comments on every stored item before its cell is built.
            data.comment_list = null;
            DynamicCell cell = new DynamicCell(data, this, 3);
            mAdapter.add(cell);
        }
        // dynamicList is never empty at this point, so a footer cell is always requested.
        addFooterCell(dynamicList.size() > 0);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_user_center_child;
    }

    @Override
    public void initData(boolean isFirstPage) {
        // Paging is ignored until the first load has started through loadDataFirst.
        if (isFirstLoad && mPresenter != null) {
            mPresenter.loadData(isFirstPage);
        }
    }

    @Override
    public void loadDataComplete(boolean isNetError, boolean isFirstPageNull) {
        showErrorViewOrEmptyView(isNetError, isFirstPageNull, R.drawable.view_icon_empty_no_picture,
                DeviceTool.getStringById(R.string.regrettably), DeviceTool.getStringById(R.string.no_publish_dynamic));
    }

    @Override
    public void noMoreData(boolean noMoreData) {
        refreshFooterStatus(noMoreData);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Handles a fragment that is already visible when its activity is created.
        // setUserVisibleHint handles one that becomes visible later. isFirstLoad lets only one of
        // the two start the load.
        if (getUserVisibleHint() && !isFirstLoad) {
            loadDataFirst();
            isFirstLoad = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!created) {
            created = true;
        }
        // Registration lets the @Subscribe methods receive comment and praise events until
        // onDestroy unregisters.
        Bus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unRegister(this);
    }


    /**
     * Switches the tab to another user. A first-page load follows, which clears dynamicList. This
     * requires a presenter to be set.
     */
    public void refreshData(long mSnsId) {
        this.mSnsId = mSnsId;
        mPresenter.refreshData(mSnsId);
        mPresenter.loadData(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Also requires created, because this hint can arrive before onCreate.
        if (created && isVisibleToUser && !isFirstLoad) {
            loadDataFirst();
            isFirstLoad = true;
        }
    }

    @Override
    public void startToActivity(Intent intent) {
        startActivity(intent);
        // Every launch started through this method, including opening the comment screen, logs the
        // homepage picture-click event with the value "1".
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_PIC_CLICK, "1");
    }

    @Override
    public UserDynamicPresenter getPresenter() {
        // Builds the presenter with whatever mSnsId holds at call time.
        return new UserDynamicPresenter(this, mSnsId);
    }

    public void addPraiseSuccess(long dynamicId) {
        // Scans the adapter cells linearly and skips any cell that is not a DynamicCell, such as a
        // footer. Only the first match is updated.
        for (Cell cell : mAdapter.getCellList()) {
            if (!(cell instanceof DynamicCell)) {
                continue;
            }
            DynamicCell realCell = (DynamicCell) cell;
            if (realCell.getBindData().dynamic_id == dynamicId) {
                addPraiseSuccess(realCell);
                break;
            }
        }
    }

    @Override
    public BaseNewLiveRequest<PictureDynamicListResult> getRequest() {
        return null;
    }

    @Override
    public void openUserCenter(long userId) {

    }
}

/*
 * Shows the signed-in user's collected pictures in a two-column grid and lets them pick and delete
 * some. CollectionPresenter loads pages and reports back through fillData, loadDataComplete,
 * noMoreData and removeSelectedPictureSuccess, while item cells report taps through onClickSelect,
 * onClickPic and onClickHead. The selection lives in three places that must agree: the
 * selectedItems list, each item's isCheck flag and the selectAll flag. Scrolling to the bottom
 * asks for the next page unless the footer says there is no more. The activity is registered on
 * the bus for its whole life, and a CollectionNumChangeEvent reloads the list from the start.
 */
package com.dradenix.user.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.bus.Bus;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.snsforum.entity.CollectionListResult;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.newliveview.detail.CollectionNumChangeEvent;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.newliveview.dynamic.FooterCell;
import com.dradenix.newliveview.dynamic.base.CustomRecyclerAdapter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.user.R;
import com.dradenix.user.homepage.cell.CollectionItemCell;
import com.dradenix.user.homepage.presenter.CollectionPresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionActivity extends BaseLiveViewActivity implements View.OnClickListener, CollectionPresenter.CollectionListCallback, CollectionItemCell.CollectionCallback {
    // 1: 加载中, 4: 没有更多
    private int footerStatus = 1;
    private CollectionPresenter presenter;
    private CustomRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    private TextView selectAllText;
    private TextView deleteText;
    private TextView selectNumText;
    private MJTitleBar titleBar;
    private FooterCell footerCell;
    private MJTitleBar.ActionText editAction;
    private RelativeLayout deleteLayout;
    /**
     * 编辑模式
     */
    private boolean editStatus = false;
    /**
     * 是否全选
     */
    private boolean selectAll;

    private GridLayoutManager layoutManager;
    /**
     * Holds the same item objects the presenter's list holds, so setting isCheck here changes what
     * the cells display.
     */
    private ArrayList<CollectionListResult.CollectionItem> selectedItems = new ArrayList<>();

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_collection);
        // Paired with the unregister in onDestroy, so bus events reach this screen for as long as
        // it exists.
        Bus.getInstance().register(this);
    }


    @Override
    protected void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        mStatusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        // The loading view stays until loadDataComplete hides it or replaces it with the empty or
        // error view.
        mStatusLayout.showLoadingView();
        recyclerView = (RecyclerView) findViewById(R.id.collection_list);
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CustomRecyclerAdapter();
        recyclerView.setAdapter(adapter);

        // Created once and appended again as the last row at the end of every fillData.
        footerCell = new FooterCell(footerStatus);
        footerCell.setBackground(R.color.transparent);

        deleteLayout = (RelativeLayout) findViewById(R.id.ll_delete_layout);
        selectAllText = (TextView) findViewById(R.id.tv_select_all);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        selectNumText = (TextView) findViewById(R.id.tv_select_num);
        presenter = new CollectionPresenter(this);
        // True is passed for the first load, for a retry and for an event-driven reload; false is
        // passed only when paging at the bottom of the list.
        presenter.loadCollectionList(true);
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_KEEP_SHOW);
    }

    @Override
    protected void initEvent() {
        titleBar.setTitleText(R.string.my_collection);
        // Uses the same colour value that updateSelectNum gives the delete text when something is
        // selected.
        titleBar.setActionTextColor(-12413718);
        editAction = new MJTitleBar.ActionText(R.string.edit) {
            @Override
            public void performAction(View view) {
                // The flag is flipped first because toggleEditMode branches on its new value.
                editStatus = !editStatus;
                toggleEditMode();
            }
        };
        titleBar.addAction(editAction);
        selectAllText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        selectNumText.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // Offset plus visible extent reaching the full range means the list is at its
                    // end; for example 900 + 600 >= 1500 triggers the next page.
                    if (recyclerView.computeVerticalScrollOffset() + recyclerView.computeVerticalScrollExtent() >= recyclerView.computeVerticalScrollRange()) {
                        if (footerStatus != 4) {
                        presenter.loadCollectionList(false);
                        }
                    }
                }
            }
        });
        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the right-side title layout that the failure path in loadDataComplete
                // hides before showing the error view.
                titleBar.showRightLayout();
                presenter.loadCollectionList(true);
            }
        });
    }

    /**
     * 切换编辑模式
     */
    private void toggleEditMode() {
        if (editStatus) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_KEEP_EDITOR_CLICK);
            titleBar.removeAllActions();
            editAction.replaceText(R.string.cancel);
            titleBar.addAction(editAction);
            showDeleteLayout();
        } else {
            titleBar.removeAllActions();
            editAction.replaceText(R.string.edit);
            titleBar.addAction(editAction);
            hideDeleteLayout();
            // Leaving edit mode drops every selection, so the count and the select-all label are
            // reset along with the flags.
            selectAll = false;
            clearSelection();
            updateSelectNum();
            updateSelectAllText();
        }
        // Redraws every cell so each one reflects the changed edit and selection state.
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the items in selectedItems are unchecked, so an item whose isCheck is true but which is
     * not in the list keeps its flag.
     */
    private void clearSelection() {
        for (CollectionListResult.CollectionItem item : selectedItems) {
            item.isCheck = false;
        }
        selectedItems.clear();
    }

    /**
     * The item count includes the footer cell, so it is non-zero whenever fillData added any
     * items.
     */
    @Override
    public void loadDataComplete(boolean result) {
        if (result) {
            if (adapter.getItemCount() == 0) {
                mStatusLayout.showStatusView(R.drawable.view_icon_empty_no_picture,
                        DeviceTool.getStringById(R.string.collection_empty), "", null, null);
            } else {
                mStatusLayout.hideStatusView();
            }
        } else {
            // When a later page fails but items are already shown, the list is kept and only
            // redrawn instead of being replaced by the error view.
            if (adapter.getItemCount() != 0) {
                adapter.notifyDataSetChanged();
            } else {
                titleBar.hideRightLayout();
                showErrorView();
            }
        }
    }

    @Override
    public void noMoreData(boolean isEnd) {
        if (isEnd) {
            footerStatus = 4;
        } else {
            footerStatus = 1;
        }
        // The new status reaches the footer now, and fillData applies it again when it re-adds the
        // footer.
        footerCell.setStatus(footerStatus);
    }

    @Override
    public void onClick(View view) {
        // A click is dropped whenever Utils.canClick returns false.
        if (!Utils.canClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tv_select_all) {
            // Toggling select-all either checks every loaded item or clears the whole selection;
            // the label, the count and the cells are then refreshed together.
            selectAll = !selectAll;
            if (selectAll) {
                selectAllItems();
            } else {
                clearSelection();
            }
            updateSelectAllText();
            updateSelectNum();
            adapter.notifyDataSetChanged();
        } else if (id == R.id.tv_delete || id == R.id.tv_select_num) {
            // Both the delete text and the count text open the confirmation dialog, but only when
            // at least one picture is selected.
            if (selectedItems.size() == 0) {
                ToastTool.showToast(R.string.select_one_pic);
            } else {
                showDeleteDialog();
            }
        }
    }

    /**
     * 显示删除对话框
     */
    private void showDeleteDialog() {
        // The message depends on selectAll, so a full selection gets its own confirmation text.
        String confirmContent = selectAll ? DeviceTool.getStringById(R.string.confirm_delete_all_collection) :
                DeviceTool.getStringById(R.string.confirm_delete_collection);
        new MJDialogDefaultControl.Builder(this)
                .title(R.string.delete)
                .content(confirmContent)
                .positiveText(R.string.action_confirm)
                .negativeText(R.string.cancel)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction action) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_KEEP_DELETE_CLICK);
                        // The live selectedItems list is passed on, and the outcome comes back
                        // through removeSelectedPictureSuccess.
                        presenter.deleteCollection(selectedItems);
                    }
                }).show();
    }


    /**
     * Built on first use and reused on every later hide.
     */
    TranslateAnimation hideAnimation;

    /**
     * 隐藏删除按钮所在布局
     */
    private void hideDeleteLayout() {
        if (hideAnimation == null) {
            // Slides the layout down by 50.5 dp over 400 ms; visibility is switched to GONE only
            // at the end so the layout stays visible while it moves.
            hideAnimation = new TranslateAnimation(0, 0, 0, DeviceTool.dp2px(50.5f));
            hideAnimation.setDuration(400);

            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    deleteLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        deleteLayout.startAnimation(hideAnimation);

    }

    TranslateAnimation showAnimation;

    /**
     * 显示删除按钮所在布局
     */
    private void showDeleteLayout() {
        if (showAnimation == null) {
            // Starts 50.5 dp below its place and slides up; the layout is made visible as the
            // animation starts so the motion can be seen.
            showAnimation = new TranslateAnimation(0, 0, DeviceTool.dp2px(50.5f), 0);
            showAnimation.setDuration(400);

            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    deleteLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        deleteLayout.startAnimation(showAnimation);
    }

    /**
     * 进行全选操作
     */
    private void selectAllItems() {
        // Does nothing unless selectAll is set; fillData calls it so items from a newly loaded
        // page are also checked while select-all is on.
        if (selectAll) {
            // The list is cleared before refilling so earlier entries are not added twice.
            selectedItems.clear();
            ArrayList<CollectionListResult.CollectionItem> collectionItems = presenter.getCollectionList();
            for (CollectionListResult.CollectionItem item : collectionItems) {
                item.isCheck = true;
            }
            selectedItems.addAll(presenter.getCollectionList());
        }
    }

    /**
     * 更新全选文字
     */
    private void updateSelectAllText() {
        if (!selectAll) {
            selectAllText.setText(R.string.select_all_pic);
        } else {
            selectAllText.setText(R.string.cancel_select_all_pic);
        }
    }

    /**
     * 更新删除按钮的选中数目,有选中则删除变蓝色
     */
    public void updateSelectNum() {
        // With no selection the count text is blank; otherwise it shows the count in brackets, for
        // example three items show "(3)".
        if (selectedItems.size() == 0) {
            deleteText.setTextColor(-3618616);
            selectNumText.setText("");
        } else {
            deleteText.setTextColor(-12413718);
            selectNumText.setText("(" + selectedItems.size() + ")");
        }
    }

    @Override
    public void fillData(ArrayList<CollectionListResult.CollectionItem> collectionList) {
        // The adapter is rebuilt from scratch on every call, using the full list passed in.
        adapter.clear();
        if (collectionList == null || collectionList.size() == 0) {
            // An empty or null list hides the right-side title layout, shows the empty view and
            // returns without adding the footer.
            titleBar.hideRightLayout();
            mStatusLayout.showStatusView(R.drawable.view_icon_empty_no_picture,
                    DeviceTool.getStringById(R.string.collection_empty), "", null, null);
            return;
        }
        selectAllItems();
        updateSelectNum();
        for (CollectionListResult.CollectionItem item : collectionList) {
            CollectionItemCell cell = new CollectionItemCell(item, this);
            adapter.add(cell);
        }

        footerCell.setStatus(footerStatus);
        adapter.add(footerCell);
    }

    /**
     * Delivered on the main thread, and always reloads from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectionNumChangeEvent(CollectionNumChangeEvent e) {
        presenter.loadCollectionList(true);
    }

    @Override
    public void onClickSelect(View view, CollectionListResult.CollectionItem item) {
        // While select-all is on, a tap on any item unchecks that item and turns select-all off,
        // even though the item was checked.
        if (selectAll) {
            selectAll = false;
            item.isCheck = false;
            selectedItems.remove(item);
        } else {
            if (item.isCheck) {
                item.isCheck = false;
                selectedItems.remove(item);
            } else {
                item.isCheck = true;
                selectedItems.add(item);
                // Select-all turns on again once the selection covers the whole list; with five
                // items and four selected, a tap on the fifth makes 5 == 5.
                if (selectedItems.size() == presenter.getCollectionList().size()) {
                    selectAll = true;
                }
            }
        }
        updateSelectNum();
        updateSelectAllText();
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClickPic(View view, CollectionListResult.CollectionItem item) {
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_KEEP_PIC_CLICK);
        // The converted list keeps the same order, so this index points at the same picture in the
        // detail screen; an item that is not found gives -1, which is passed on unchanged.
        int targetPosition = presenter.getCollectionList().indexOf(item);
        ArrayList<ThumbPictureItem> thumbPictureItems = toThumbPictureItems(presenter.getCollectionList());
        openPictureDetail(targetPosition, thumbPictureItems);

    }

    /**
     * Copies only the id, url, width and height of each item, in list order.
     */
    private ArrayList<ThumbPictureItem> toThumbPictureItems(ArrayList<CollectionListResult.CollectionItem> source) {
        ArrayList<ThumbPictureItem> thumbItems = new ArrayList<>();
        for (CollectionListResult.CollectionItem item : source) {
            ThumbPictureItem thumbItem = new ThumbPictureItem();
            thumbItem.id = item.id;
            thumbItem.url = item.url;
            thumbItem.width = item.width;
            thumbItem.height = item.height;
            thumbItems.add(thumbItem);
        }
        return thumbItems;
    }

    @Override
    public void onClickHead(View view, CollectionListResult.CollectionItem item) {
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_KEEP_HEAD_CLICK);
        // Opens the profile of the user who owns the tapped picture, identified by its sns_id.
        AccountProvider.getInstance().openUserCenterActivity(this, item.sns_id);
    }


    @Override
    public void removeSelectedPictureSuccess(boolean result) {
        if (result) {
            // On success, edit mode is left through toggleEditMode, which also clears the
            // selection; on failure, edit mode and the selection stay as they are.
            editStatus = false;
            toggleEditMode();
            ToastTool.showToast(com.dradenix.newliveview.R.string.delete_success);
        } else {
            ToastTool.showToast(com.dradenix.newliveview.R.string.delete_pic_failed);
        }
    }


    private void openPictureDetail(int position, ArrayList<ThumbPictureItem> items) {
        Intent intent = new Intent(this, PictureDetailActivity.class);
        // The 5 is only an initial capacity for the Bundle; the picture list and the start index
        // go in under string keys.
        Bundle bundle = new Bundle(5);
        bundle.putParcelableArrayList("extra_data_thumb_picture_list", items);
        bundle.putInt("extra_data_target_position", position);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
    }

    @Override
    public boolean getEditStatus() {
        // Lets the callback side read whether edit mode is on.
        return editStatus;
    }

    @Override
    public boolean getSelectAllStatus() {
        return selectAll;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initWindow.
        Bus.getInstance().unRegister(this);
    }
}

/*
 * Shows one user's pictures for a single year-month in a three-column grid, with the title,
 * year-month and sns id taken from the starting intent. CurrentMothPicturePresenter loads pages
 * and calls back with two lists: the one shown in the grid and a separate list used as the source
 * for the full-screen picture viewer. Edit mode is held in the adapter's mEditStatus flag, and the
 * selection is held in selectedPicItems, which the delete layout hands to the presenter.
 * DeletePictureListEvent messages from the bus are passed on to the presenter, and the time spent
 * on screen between onResume and onPause is reported as a statistic.
 */
package com.dradenix.user.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.entity.IPicture;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.http.snsforum.entity.UserPhotoListResult;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.newliveview.detail.DeletePictureListEvent;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.user.R;
import com.dradenix.user.homepage.presenter.CurrentMothPicturePresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CurrentMorePictureActivity extends BaseLiveViewActivity implements View.OnClickListener, CurrentMothPicturePresenter.CurrentMothPictureCallBack {
    /**
     * Intent extra keys read in initWindow.
     */
    public static String TITLE_NAME = "title_name";
    public static String YEAR_MONTH = "year_month";
    public static String SNS_ID = "sns_id";
    private RecyclerView recyclerView;
    private PerMothPictureAdapter adapter;
    private CurrentMothPicturePresenter presenter;
    private MJTitleBar titleBar;
    private MJTitleBar.ActionText editAction;
    private ArrayList<UserPhotoListResult.PicItem> allPicItems;
    private ArrayList<UserPhotoListResult.PicItem> selectedPicItems;
    private LinearLayout deleteLayout;

    /**
     * Set in onResume and used in onPause to measure how long the screen stayed open.
     */
    private long resumeTimeMillis;
    private String titleName;
    public String mYearMonth;
    public long mSnsId;

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_current_more_picture);
        Intent intent = getIntent();
        if (intent != null) {
            titleName = intent.getStringExtra(TITLE_NAME);
            mYearMonth = intent.getStringExtra(YEAR_MONTH);
            // A missing sns id extra becomes 0.
            mSnsId = intent.getLongExtra(SNS_ID, 0);
        }
    }

    @Override
    protected void initView() {
        // Registered before the presenter exists, which is why DeletePictureEvent checks the
        // presenter for null.
        Bus.getInstance().register(this);
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        mStatusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        mStatusLayout.showLoadingView();
        deleteLayout = (LinearLayout) findViewById(R.id.ll_delete_layout);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new PerMothPictureAdapter(this);
        recyclerView.setAdapter(adapter);
        // Needs the year-month and sns id that initWindow read from the intent, so initWindow must
        // run before initView.
        presenter = new CurrentMothPicturePresenter(this, mYearMonth, mSnsId);
        presenter.loadData(true);
        // The right-side title layout is shown only when the viewed sns id matches the signed-in
        // account; for example 12345 is compared as "12345".
        if (AccountProvider.getInstance().getSnsId().equals(String.valueOf(mSnsId))) {
            titleBar.showRightLayout();
        } else {
            titleBar.hideRightLayout();
        }
    }

    @Override
    protected void initEvent() {
        titleBar.setTitleText(titleName);
        titleBar.setActionTextColor(-12413718);
        editAction = new MJTitleBar.ActionText(R.string.edit) {
            @Override
            public void performAction(View view) {
                // The anonymous class passes itself back to addAction, which is the same object as
                // editAction; entering edit mode also hides the back view, so cancel is the way
                // out.
                if (adapter.mEditStatus) {
                    adapter.mEditStatus = false;
                    resetEditState();
                } else {
                    showDeleteLayout();
                    titleBar.hideBackView();
                    titleBar.removeAllActions();
                    replaceText(R.string.cancel);
                    titleBar.addAction(this);
                    adapter.mEditStatus = true;
                }
                adapter.notifyDataSetChanged();
            }
        };
        titleBar.addAction(editAction);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    //拉到最后一个可见条目
                    if (recyclerView.computeVerticalScrollOffset() + recyclerView.computeVerticalScrollExtent() >= recyclerView.computeVerticalScrollRange()) {
                        // A footer status of 4 stops further paging.
                        if (adapter.mFooterStatus != 4) {
                            presenter.loadData(false);
                        }
                    }
                }
            }
        });
        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry shows the loading view again, which loadDataComplete later clears or
                // replaces.
                mStatusLayout.showLoadingView();
                presenter.loadData(true);
            }
        });

        adapter.setOnItemClickListener(new AbsRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                UserPhotoListResult.PicItem data = (UserPhotoListResult.PicItem) v.getTag();
                // The item comes from the view's tag, and it is added when its isCheck is true and
                // removed otherwise, so the flag must already reflect the tap when this listener
                // runs.
                if (adapter.mEditStatus) {
                    if (selectedPicItems == null) {
                        selectedPicItems = new ArrayList<>();
                    }
                    if (data.isCheck) {
                        selectedPicItems.add(data);
                    } else {
                        selectedPicItems.remove(data);
                    }
                    // The title switches to a selected-count text while in edit mode, and
                    // resetEditState restores it.
                    titleBar.setTitleText(DeviceTool.getStringById(R.string.selected_picture, selectedPicItems.size()));
                } else {
                    // Taps are ignored until fillData has supplied the viewer list.
                    if (allPicItems == null) {
                        return;
                    }
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_PIC_CLICK, "2");
                    ArrayList<ThumbPictureItem> thumbPictureItems = toThumbPictureItems(allPicItems);
                    // The index is looked up in allPicItems rather than the grid list, so it
                    // matches the position in the converted list; an item that is not found gives
                    // -1.
                    final int targetIndex = allPicItems.indexOf(data);
                    openPictureDetail(targetIndex, thumbPictureItems);
                }

            }
        });
        deleteLayout.setOnClickListener(this);
    }

    /**
     * Shared by the cancel action and the post-delete path, so both leave the title bar, the
     * delete layout and the selection in the same state.
     */
    private void resetEditState() {
        hideDeleteLayout();
        titleBar.showBackView();
        titleBar.removeAllActions();
        editAction.replaceText(R.string.edit);
        titleBar.addAction(editAction);
        adapter.clearCheckStatus();
        if (selectedPicItems != null) {
            selectedPicItems.clear();
        }
        titleBar.setTitleText(titleName);
    }

    /**
     * 将图片删除事件交给 presenter 处理
     *
     * @param event DeletePictureListEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeletePictureEvent(DeletePictureListEvent event) {
        // Events that arrive before initView has created the presenter are dropped.
        if (presenter != null) {
            presenter.DeletePictureEvent(event);
        }
    }

    /**
     * Built on first use and reused; it slides the layout down 46.5 dp over 500 ms and hides it
     * only when the animation ends.
     */
    TranslateAnimation hideAnimation;

    /**
     * 隐藏底部删除按钮所在布局
     */
    private void hideDeleteLayout() {
        if (hideAnimation == null) {
            hideAnimation = new TranslateAnimation(0, 0, 0, DeviceTool.dp2px(46.5f));
            hideAnimation.setDuration(500);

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
     * 显示底部删除按钮布局
     */
    private void showDeleteLayout() {
        if (showAnimation == null) {
            // Starts 46.5 dp below its place, and the layout becomes visible as soon as the slide
            // begins.
            showAnimation = new TranslateAnimation(0, 0, DeviceTool.dp2px(46.5f), 0);
            showAnimation.setDuration(500);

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

    @Override
    public void loadDataComplete(boolean result) {
        if (result) {
            if (adapter.getItemCount() == 0) {
                // With nothing loaded, the right-side title layout is hidden along with showing
                // the empty-state view.
                titleBar.hideRightLayout();
                mStatusLayout.showStatusView(R.drawable.view_icon_empty_no_picture, DeviceTool.getStringById(R.string.regrettably), DeviceTool.getStringById(R.string.no_uploaded_pic), null, null);
            } else {
                mStatusLayout.hideStatusView();
            }
        } else {
            if (adapter.getItemCount() != 0) {
                // A failed later page keeps the loaded items, sets the footer to status 2 and
                // redraws the list.
                adapter.mFooterStatus = 2;
                adapter.notifyDataSetChanged();
            } else {
                showErrorView();
            }
        }
    }

    @Override
    public void removeSelectedPictureSuccess(boolean result) {
        // Runs the same steps whatever result is passed: edit mode is turned off, the adapter's
        // list is emptied and the title bar and selection are reset.
        adapter.mEditStatus = false;
        adapter.clearPicItemList();
        resetEditState();
    }

    @Override
    public void noMoreData(boolean result) {
        // Only the footer status changes here; the scroll listener reads it on the next scroll.
        if (result) {
            adapter.mFooterStatus = 4;
        } else {
            adapter.mFooterStatus = 1;
        }
    }

    @Override
    public void onClick(View view) {
        if (!Utils.canClick()) {
            return;
        }
        if (view.getId() == R.id.ll_delete_layout) {//删除
            // selectedPicItems stays null until the first tap in edit mode.
            presenter.removeSelectedPictures(selectedPicItems);
        }
    }

    @Override
    public void fillData(ArrayList<UserPhotoListResult.PicItem> currentList, ArrayList<UserPhotoListResult.PicItem> moreList) {
        // The grid shows currentList, while moreList is kept only as the source for the picture
        // viewer.
        allPicItems = moreList;
        adapter.setData(currentList);
    }

    private ArrayList<ThumbPictureItem> toThumbPictureItems(ArrayList<UserPhotoListResult.PicItem> source) {
        ArrayList<ThumbPictureItem> thumbItems = new ArrayList<>();
        // Reads each item through its IPicture accessors and keeps the list order.
        for (IPicture item : source) {
            ThumbPictureItem thumbItem = new ThumbPictureItem();
            thumbItem.id = item.id();
            thumbItem.url = item.url();
            thumbItem.width = item.width();
            thumbItem.height = item.height();
            thumbItems.add(thumbItem);
        }
        return thumbItems;
    }

    private void openPictureDetail(int position, ArrayList<ThumbPictureItem> items) {
        Intent intent = new Intent(this, PictureDetailActivity.class);
        Bundle bundle = new Bundle(5);
        bundle.putParcelableArrayList("extra_data_thumb_picture_list", items);
        bundle.putInt("extra_data_target_position", position);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unRegister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // For example, resuming at 10000 ms and pausing at 25000 ms reports a stay time of 15000
        // ms.
        long stayTime = System.currentTimeMillis() - resumeTimeMillis;
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_DURATION,
                "", stayTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
    }
}

/*
 * Shows a user's uploaded pictures grouped by month: a header cell with the picture count, then
 * one PhotoItemCell per month item. UserPhotoPresenter loads the pages and calls back fillToList,
 * noMoreData and loadDataComplete. Deletions made on other screens arrive over the bus and are
 * marked on the presenter's own month items, not removed from them. setPicNum may run before or
 * after the list is filled; both paths share one lazily created header cell.
 */
package com.dradenix.user.homepage.fragment;

import android.os.Bundle;

import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.entity.UserPhotoListResult;
import com.dradenix.newliveview.detail.DeletePictureListEvent;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.homepage.cell.AlbumHeadCell;
import com.dradenix.user.homepage.cell.PhotoItemCell;
import com.dradenix.user.homepage.presenter.UserPhotoPresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPhotoAlbumFragment extends UserCenterBaseFragment<UserPhotoPresenter> implements UserPhotoPresenter.UserPhotoCallBack {
    /**
     * Keeps the last count passed to setPicNum. It is used if fillToList has to create the header.
     */
    private long picNum;
    private AlbumHeadCell albumHeadCell;

    public static UserPhotoAlbumFragment newInstance(long mSnsId) {
        UserPhotoAlbumFragment fragment = new UserPhotoAlbumFragment();
        Bundle args = new Bundle();
        args.putLong("user_sns_id", mSnsId);
        fragment.setArguments(args);
        return fragment;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeletePictureEvent(DeletePictureListEvent deletePicture) {
        // delList must be non-empty, because the year and month come from its first item. Only the
        // month item whose "yyyy" and "MM" strings equal those is searched, so every deleted id is
        // looked up in that one month.
        for (UserPhotoListResult.PerMonthItem item : mPresenter.getList()) {
            String year = DateFormatTool.format(deletePicture.delList.get(0).upLoadTime, "yyyy");
            String month = DateFormatTool.format(deletePicture.delList.get(0).upLoadTime, "MM");
            if (item.year.equals(year) && item.month.equals(month)) {
                int count = 0;
                // Each deleted id marks at most one picture. The outer loop stops once six
                // pictures have been marked.
                for (DeletePictureListEvent.DelItemEvent eventItem : deletePicture.delList) {
                    for (UserPhotoListResult.PicItem subItem : item.picture_list) {
                        if (eventItem.picId == subItem.picture_id) {
                            // Flags the picture instead of removing it. notifyDataSetChanged then
                            // redraws the month cells.
                            subItem.isDel = true;
                            count++;
                            break;
                        }
                    }
                    if (count >= 6) {
                        break;
                    }
                }
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void fillToList(ArrayList<UserPhotoListResult.PerMonthItem> list, boolean isFirstPage) {
        // An empty first page clears every row, header included. An empty later page keeps what is
        // shown.
        if (list == null || list.size() == 0) {
            if (isFirstPage) {
                mAdapter.clear();
            }
            return;
        }
        // Rows are rebuilt from this list alone, header first, so the header stays at position 0.
        mAdapter.clear();
        // The header is reused across rebuilds, so a count already set through setPicNum is kept.
        if (albumHeadCell == null) {
            albumHeadCell = new AlbumHeadCell(picNum, mSnsId);
        }
        mAdapter.add(albumHeadCell);
        for (UserPhotoListResult.PerMonthItem item : list) {
            PhotoItemCell cell = new PhotoItemCell(item, getActivity(), mSnsId);
            mAdapter.add(cell);
        }
        addFooterCell(list.size() > 0);
        // Replaces the footer's no-more text when the base class has created a footer cell.
        if (mFooterCell != null){
            mFooterCell.setNoMoreText(DeviceTool.getStringById(R.string.liveview_no_more_comment));
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_user_center_child;
    }

    @Override
    public void initData(boolean isFirstPage) {
        if (mPresenter == null) {
            return;
        }
        mPresenter.loadData(isFirstPage);
    }

    @Override
    public void loadDataComplete(boolean isNetError, boolean isFirstPageNull) {
        showErrorViewOrEmptyView(isNetError, isFirstPageNull, R.drawable.view_icon_empty_no_picture,DeviceTool.getStringById(R.string.regrettably),
                DeviceTool.getStringById(R.string.no_uploaded_liveview_pic));
    }

    @Override
    public void noMoreData(boolean noMoreData) {
        refreshFooterStatus(noMoreData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unRegister(this);
    }

    /**
     * Points the tab at another user and reloads its first page. This requires a presenter to be
     * set.
     */
    public void refreshData(long mSnsId) {
        this.mSnsId = mSnsId;
        mPresenter.refreshData(mSnsId);
        mPresenter.loadData(true);
    }

    /**
     * Creates the header if fillToList has not run yet. notifyItemChanged(0) relies on the header
     * being the first row.
     */
    public void setPicNum(long picNum) {
        this.picNum = picNum;
        if (albumHeadCell == null) {
            albumHeadCell = new AlbumHeadCell(picNum, mSnsId);
        }
        albumHeadCell.setPicNum(picNum);
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(0);
        }
    }

    @Override
    public UserPhotoPresenter getPresenter() {
        return new UserPhotoPresenter(this, mSnsId);
    }

}

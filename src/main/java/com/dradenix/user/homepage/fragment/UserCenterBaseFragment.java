package com.dradenix.user.homepage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJFragment;
import com.dradenix.base.MJPresenter;
import com.dradenix.mjweather.ipc.view.CommentFooterView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.dynamic.base.CustomRecyclerAdapter;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.homepage.cell.UserCenterFooterCell;

/**
 * A tab of the user's homepage: a list of cells under a status layout, for the user named by the
 * argument user_sns_id. The presenter is made in onCreate and the first page asked for once the view
 * exists; scrolling to the end asks for the next page (initData(false)) until noMoreData.
 */
public abstract class UserCenterBaseFragment<P extends MJPresenter> extends MJFragment {
    protected P mPresenter;
    protected CustomRecyclerAdapter mAdapter;
    protected UserCenterFooterCell mFooterCell;
    protected MJMultipleStatusLayout mStatusLayout;
    protected RecyclerView mRecyclerView;
    protected long mSnsId;
    private boolean mNoMore;

    public abstract int getLayoutResource();

    public abstract void initData(boolean isFirstPage);

    public abstract P getPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSnsId = getArguments().getLong("user_sns_id", 0);
        }
        mPresenter = getPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResource(), container, false);
        mStatusLayout = (MJMultipleStatusLayout) view.findViewById(R.id.status_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv);
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new CustomRecyclerAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !mNoMore && mFooterCell != null
                        && manager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                    mFooterCell.setStatus(CommentFooterView.LOADING);
                    initData(false);
                }
            }
        });
        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStatusLayout.showLoadingView();
                initData(true);
            }
        });
        mStatusLayout.showLoadingView();
        return view;
    }

    /** The first page loads as soon as the tab has its view (a tab may wait until it is shown). */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(true);
    }

    /** Adds the footer row after the cells when there are any. */
    protected void addFooterCell(boolean hasData) {
        if (!hasData) {
            return;
        }
        if (mFooterCell == null) {
            mFooterCell = new UserCenterFooterCell(mNoMore ? CommentFooterView.NO_MORE : CommentFooterView.DONE);
        }
        mAdapter.add(mFooterCell);
    }

    protected void refreshFooterStatus(boolean noMoreData) {
        mNoMore = noMoreData;
        if (mFooterCell != null) {
            mFooterCell.setStatus(noMoreData ? CommentFooterView.NO_MORE : CommentFooterView.DONE);
        }
    }

    /**
     * After a load: a failed first load shows the error (offline or server), an empty first page
     * the empty view with the tab's icon and words, anything else the list.
     */
    protected void showErrorViewOrEmptyView(boolean isNetError, boolean isFirstPageNull, int iconRes, String message, String subMessage) {
        if (mStatusLayout == null) {
            return;
        }
        if (isNetError) {
            if (mAdapter.getItemCount() == 0) {
                if (DeviceTool.isConnected()) {
                    mStatusLayout.showServerErrorView();
                } else {
                    mStatusLayout.showNoNetworkView();
                }
            } else if (mFooterCell != null) {
                mFooterCell.setStatus(DeviceTool.isConnected() ? CommentFooterView.FAIL : CommentFooterView.FAIL_NET);
            }
        } else if (isFirstPageNull) {
            mStatusLayout.showStatusView(iconRes, message, subMessage);
        } else {
            mStatusLayout.showContentView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}

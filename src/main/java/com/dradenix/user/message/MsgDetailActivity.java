/*
 * Picks one presenter from the launching extras, loads its pages and shows them in a RecyclerView
 * with a footer row. Either a message-list presenter or the official-message presenter is set,
 * never both, and load calls whichever exists. Both report back through the callbacks here: fills
 * rebuild all rows, loadOnComplete chooses the content, empty, error or footer state, and
 * noMoreData stops scroll paging. A successful first page clears the kind's red point count, and
 * taps on users and pictures open their screens.
 */
package com.dradenix.user.message;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.badge.RedPointData;
import com.dradenix.http.ugc.bean.MoMsgInfo;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.newliveview.dynamic.FooterCell;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.newliveview.dynamic.base.CustomRecyclerAdapter;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.user.R;
import com.dradenix.user.message.cell.MoMsgCell;
import com.dradenix.user.message.presenter.MoAnnouncementPresenter;
import com.dradenix.user.message.presenter.MsgAttentionPresenter;
import com.dradenix.user.message.presenter.MsgBasePresenter;
import com.dradenix.user.message.presenter.MsgCommentPresenter;
import com.dradenix.user.message.presenter.MsgLiveViewATPresenter;
import com.dradenix.user.message.presenter.MsgPraisePresenter;

import java.util.ArrayList;
import java.util.Map;

/**
 * One kind of message, paged. The extra OwnerMessageTypes names the kind: TYPE_LIVE_VIEW is the
 * live-view messages, of which type_praise picks praise (0), comments (1) or mentions (2);
 * TYPE_ATTENTION the new followers; any other value the official messages of that type (1 the
 * assistant's). A kind whose first page loads is marked read.
 */
public class MsgDetailActivity extends BaseLiveViewActivity implements MsgBasePresenter.NewMessageCallBack,
        MoAnnouncementPresenter.MoMsgCallBack, IMsgDetailCallBack {
    public static final String EXTRA_OWNER_MESSAGE_TYPES = "OwnerMessageTypes";
    public static final String EXTRA_TYPE_PRAISE = "type_praise";
    public static final int TYPE_MO = 1;
    public static final int TYPE_LIVE_VIEW = 3;
    public static final int TYPE_ATTENTION = 12;
    public static final int PRAISE = 0;
    public static final int COMMENT = 1;
    public static final int AT = 2;

    private MJTitleBar titleBar;
    private RecyclerView recyclerView;
    private CustomRecyclerAdapter adapter;
    private FooterCell footerCell;
    private MsgBasePresenter msgPresenter;
    private MoAnnouncementPresenter moPresenter;
    /** The red point type code of the kind shown. */
    private String redPointType;
    /**
     * Set by noMoreData; while true the scroll listener asks for no more pages.
     */
    private boolean noMore;
    /**
     * Whether the last fill had any row; loadOnComplete uses it to choose between the empty, error
     * and footer states.
     */
    private boolean hasRows;

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_msg_detail);
    }

    @Override
    protected void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        mStatusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        recyclerView = (RecyclerView) findViewById(R.id.msg_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CustomRecyclerAdapter();
        recyclerView.setAdapter(adapter);
        // The argument here and the statuses set later are passed to FooterCell as they stand.
        footerCell = new FooterCell(1);
    }

    @Override
    protected void initEvent() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // canScrollVertically(1) is false once the list can scroll no further down, so the
                // next page is asked for only when scrolling stops at the bottom.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !noMore && !view.canScrollVertically(1)) {
                    load(false);
                }
            }
        });
        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry always restarts from the first page.
                mStatusLayout.showLoadingView();
                load(true);
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without the extra the screen shows the TYPE_MO official messages.
        int ownerType = intent.getIntExtra(EXTRA_OWNER_MESSAGE_TYPES, TYPE_MO);
        if (ownerType == TYPE_LIVE_VIEW) {
            // Any sub-kind other than COMMENT or AT, a missing one included, opens praise.
            switch (intent.getIntExtra(EXTRA_TYPE_PRAISE, PRAISE)) {
                case COMMENT:
                    titleBar.setTitleText(R.string.msg_comment);
                    msgPresenter = new MsgCommentPresenter(this);
                    redPointType = "1";
                    break;
                case AT:
                    titleBar.setTitleText(R.string.msg_at);
                    msgPresenter = new MsgLiveViewATPresenter(this);
                    redPointType = "3";
                    break;
                default:
                    titleBar.setTitleText(R.string.msg_praise);
                    msgPresenter = new MsgPraisePresenter(this);
                    redPointType = "2";
                    break;
            }
        } else if (ownerType == TYPE_ATTENTION) {
            titleBar.setTitleText(R.string.msg_attention);
            msgPresenter = new MsgAttentionPresenter(this);
            redPointType = "12";
        } else {
            titleBar.setTitleText(R.string.msg_official);
            // Example: OwnerMessageTypes 7 builds an official presenter for type 7 with
            // redPointType null, while TYPE_MO (1) uses RedPointData.TYPE_XIAOMO.
            moPresenter = new MoAnnouncementPresenter(this, ownerType);
            redPointType = ownerType == TYPE_MO ? RedPointData.TYPE_XIAOMO : null;
        }
        // Relies on initView having already set titleBar and mStatusLayout.
        mStatusLayout.showLoadingView();
        load(true);
    }

    /**
     * Requires initData to have set one of the two presenters first.
     */
    private void load(boolean refresh) {
        if (msgPresenter != null) {
            msgPresenter.loadUnReadMessage(refresh);
        } else {
            moPresenter.loadMsg(refresh);
        }
    }

    private void showRows(ArrayList<Cell> cells) {
        // Fills carry every row loaded so far, so the adapter is emptied and rebuilt each time
        // rather than appended to.
        adapter.clear();
        for (Cell cell : cells) {
            adapter.add(cell);
        }
        hasRows = !cells.isEmpty();
        if (hasRows) {
            // The footer goes last and only under real rows, so an empty result shows the empty
            // view with no footer.
            adapter.add(footerCell);
        }
    }

    @Override
    public void fillMsgToList(ArrayList<Cell> cellList) {
        showRows(cellList);
    }

    @Override
    public void fillMsgToList(ArrayList<MoMsgInfo> moMsgInfoList, Map<MoMsgInfo, AdCommon> msgAdMap) {
        ArrayList<Cell> cells = new ArrayList<>();
        for (MoMsgInfo info : moMsgInfoList) {
            // A null map means no ads; a message without an entry in the map gets a null ad.
            cells.add(new MoMsgCell(info, msgAdMap == null ? null : msgAdMap.get(info)));
        }
        showRows(cells);
    }

    @Override
    public void loadOnComplete(boolean isSuccess, boolean isRefresh) {
        if (isSuccess) {
            if (hasRows) {
                mStatusLayout.showContentView();
            } else {
                mStatusLayout.showEmptyView(R.string.msg_empty);
            }
            // Only a successful refresh marks the kind read; later pages leave the count alone.
            if (isRefresh && redPointType != null) {
                RedPointData.getInstance().setMsgNum(redPointType, 0);
            }
        } else if (isRefresh && !hasRows) {
            // A failed refresh with nothing on screen shows the error view, whose retry reloads
            // the first page.
            showErrorView();
        } else {
            // Otherwise the loaded rows stay and only the footer reports the failure; a failed
            // refresh over existing rows also lands here.
            footerCell.setStatus(2);
        }
    }

    @Override
    public void noMoreData(boolean isNoMore) {
        noMore = isNoMore;
        footerCell.setStatus(isNoMore ? 4 : 3);
    }

    @Override
    public void onClickUser(long snsId) {
        AccountProvider.getInstance().openUserCenterActivity(this, snsId);
    }

    @Override
    public void onClickPicture(long pictureId, String pictureUrl) {
        Intent intent = new Intent(this, PictureDetailActivity.class);
        intent.putExtra(PictureDetailActivity.EXTRA_DATA_PICTURE_ID, pictureId);
        // Both the picture id and its url go along to the detail screen.
        intent.putExtra(PictureDetailActivity.EXTRA_DATA_PICTURE_URL, pictureUrl);
        startActivity(intent);
    }
}

/*
 * Lists the users who praised one item, 20 per page, using a cursor returned by the server.
 * onCreate calls handleIntent before the first load, so a subclass must set mType and mId there.
 * Only TYPE_FRIEND_DYNAMIC is ever fetched; any other type leaves the loading view in place. When
 * the list stops scrolling at its last row and the server reported more, the next page is
 * appended. Each row opens that user's homepage.
 */
package com.dradenix.newliveview.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.http.mqn.entity.PraiseItemListResp;
import com.dradenix.http.snsforum.FriendDynamicPraiseListRequest;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The users who praised one item (mType says which kind, mId which one), a page of 20 at a time;
 * the next page loads when the list is scrolled to its end. Subclasses set mType and mId in
 * handleIntent.
 */
public abstract class PraiseListActivity extends MJActivity {
    /** A friend dynamic's praises. */
    public static final int TYPE_FRIEND_DYNAMIC = 101;
    private static final int PAGE_LENGTH = 20;

    /**
     * Must be set in handleIntent; loadData requests nothing unless it equals TYPE_FRIEND_DYNAMIC.
     */
    protected int mType;
    protected long mId;

    private MJMultipleStatusLayout mStatusLayout;
    /**
     * The adapter reads rows directly from this list, so every change to it is followed by
     * notifyDataSetChanged.
     */
    private final List<PraiseItemListResp.PraiseItem> mList = new ArrayList<>();
    private final PraiseAdapter mAdapter = new PraiseAdapter();
    /**
     * Cursor for the next page. A refresh sends "" and the success callback replaces it.
     */
    private String mPageCursor = "";
    private boolean mHasMore;
    /**
     * Blocks overlapping requests, such as two scroll stops before the first page returns.
     */
    private boolean mLoading;

    protected abstract void handleIntent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise_list);
        // handleIntent runs before the list is built and before the first loadData, so the first
        // request already sees mType and mId.
        handleIntent();
        ((MJTitleBar) findViewById(R.id.title_layout)).setTitleText(R.string.praise_list_title);
        mStatusLayout = findViewById(R.id.status_layout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // A page is requested only when scrolling has stopped, the server said there is
                // more, and the last row is visible. For example, with 20 rows the last visible
                // position must reach 19.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mHasMore
                        && layoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                    loadData(false);
                }
            }
        });
        // The loading view stays up until the first response decides between content, empty or
        // error.
        mStatusLayout.showLoadingView();
        loadData(true);
    }

    private void loadData(final boolean refresh) {
        if (mLoading || mType != TYPE_FRIEND_DYNAMIC) {
            return;
        }
        mLoading = true;
        // A refresh sends 0 and the first-page cursor; a next page sends 1 and the stored cursor.
        new FriendDynamicPraiseListRequest(mId, refresh ? 0 : 1, PAGE_LENGTH, refresh ? "" : mPageCursor)
                .execute(new MJSimpleCallback<PraiseItemListResp>() {
                    @Override
                    protected void onSuccess(PraiseItemListResp result) {
                        mLoading = false;
                        if (refresh) {
                            // Only a refresh replaces the rows; later pages are appended.
                            mList.clear();
                        }
                        if (result.praise_list != null) {
                            mList.addAll(result.praise_list);
                        }
                        mPageCursor = result.page_cursor;
                        mHasMore = result.has_more;
                        mAdapter.notifyDataSetChanged();
                        // The empty view shows only when no rows are loaded in total, not when a
                        // single page is empty.
                        if (mList.isEmpty()) {
                            mStatusLayout.showEmptyView();
                        } else {
                            mStatusLayout.showContentView();
                        }
                    }

                    @Override
                    protected void onFailed(int code, String desc) {
                        mLoading = false;
                        // When rows are already shown, a failed next page keeps them and shows no
                        // error. The user can retry by scrolling to the end again while mHasMore
                        // is still true.
                        if (!mList.isEmpty()) {
                            return;
                        }
                        // Retry starts over from the first page with the loading view shown.
                        View.OnClickListener retry = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mStatusLayout.showLoadingView();
                                loadData(true);
                            }
                        };
                        // The device's connection state decides whether the server error or the
                        // no-network view is shown.
                        if (DeviceTool.isConnected()) {
                            mStatusLayout.showServerErrorView(retry);
                        } else {
                            mStatusLayout.showNetworkUnaviable(retry);
                        }
                    }
                });
    }

    private class PraiseAdapter extends RecyclerView.Adapter<PraiseHolder> {
        @NonNull
        @Override
        public PraiseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PraiseHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_praise_user, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PraiseHolder holder, int position) {
            holder.bind(mList.get(position));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    private class PraiseHolder extends RecyclerView.ViewHolder {
        private final FaceImageView mFace;
        private final TextView mNick;

        PraiseHolder(View itemView) {
            super(itemView);
            mFace = itemView.findViewById(R.id.ivFace);
            mNick = itemView.findViewById(R.id.tvName);
        }

        void bind(final PraiseItemListResp.PraiseItem item) {
            // The badge state is set before the image loads, and the default face is used until
            // the image loads or when it fails.
            mFace.showVipAndCertificate(item.is_vip, item.offical_type);
            ImageUtils.loadImage(PraiseListActivity.this, item.face, mFace, R.drawable.default_user_face_female);
            mNick.setText(item.nick);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row opens the homepage of the user who gave that praise.
                    AccountProvider.getInstance().openUserCenterActivity(PraiseListActivity.this, item.sns_id);
                }
            });
        }
    }
}

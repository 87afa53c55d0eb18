/*
 * Base for the skin list fragments. onCreateView inflates the list and lets the subclass set its
 * type and offer a banner header. It then shows the loading view and starts refreshWaterfall. That
 * method calls obtainSkinLoader on an IO thread and, once back, replaces mSkins, rereads the paid
 * list and switches the status layout to content or empty. Each row's mark is worked out as it is
 * drawn, from the current skin folder and mPaidSkins. String events for a skin applied or bought
 * make the rows redraw.
 */
package com.dradenix.skinshop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.base.MJFragment;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.SkinUtil;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of skins (the subclass's obtainSkinLoader, read off the main thread) under a status
 * layout, with the subclass's banner on top. Each row names the skin and its author and marks
 * the one in use and the paid ones; a tap opens the skin's detail: the downloaded detail for
 * local skins, the shop's detail for the others.
 */
public abstract class SkinBaseFragment extends MJFragment {

    /**
     * The fragment's own callback adds the banner as a list header and always returns true.
     */
    public interface BannerViewCallback {
        /** Takes the banner; true when it is shown. */
        boolean bannerView(View bannerView);
    }

    /**
     * Set by initFragmentType. The value "SkinLocalFragment" sends taps to the downloaded-skin
     * detail; any other value sends them to the shop detail.
     */
    protected String mType;
    protected MJMultipleStatusLayout mStatusLayout;
    /** No more pages to add: the list is whole. */
    protected boolean mIsEnd;
    private ListView mListView;
    /**
     * Backs the adapter and is changed only in onPostExecute, so notifyDataSetChanged always
     * follows a change.
     */
    private final List<SkinSDInfo> mSkins = new ArrayList<>();
    /**
     * Skin IDs the shop preferences record as paid; each refresh replaces the list rather than
     * changing it.
     */
    private List<String> mPaidSkins = new ArrayList<>();
    private final SkinAdapter mAdapter = new SkinAdapter();

    protected abstract void getBannerView(BannerViewCallback bannerViewCallback);

    protected abstract void initFragmentType();

    protected abstract List<SkinSDInfo> obtainSkinLoader();

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.skin_fragment_list, container, false);
        mStatusLayout = (MJMultipleStatusLayout) view.findViewById(R.id.skin_status_layout);
        mListView = (ListView) view.findViewById(R.id.skin_fragment_list);
        // Runs before the banner and the first load, so mType is set before obtainSkinLoader runs
        // and before any row can be tapped.
        initFragmentType();
        // The banner is added before setAdapter because older Android versions accept header views
        // only before the adapter is set.
        getBannerView(new BannerViewCallback() {
            @Override
            public boolean bannerView(View bannerView) {
                mListView.addHeaderView(bannerView);
                return true;
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // getItemAtPosition goes through the adapter that wraps the header, so position
                // counts the banner, and a tap on the banner gives no SkinSDInfo and is ignored.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof SkinSDInfo) {
                    openDetail((SkinSDInfo) item);
                }
            }
        });
        mStatusLayout.showLoadingView();
        refreshWaterfall();
        return view;
    }

    private void openDetail(SkinSDInfo info) {
        Intent intent;
        // A local skin is read from disk, so its detail needs the folder name and the full info. A
        // shop skin needs only its ID, and SkinDetailActivity loads the rest.
        if ("SkinLocalFragment".equals(mType)) {
            intent = new Intent(getActivity(), SkinDownloadDetailActivity.class);
            intent.putExtra("dirPathName", info.getDirPathName());
            intent.putExtra("skinInfo", info);
        } else {
            intent = new Intent(getActivity(), SkinDetailActivity.class);
            intent.putExtra("skinId", info.getId());
        }
        startActivity(intent);
    }

    /** Reads the skins anew and shows them. */
    protected void refreshWaterfall() {
        new MJAsyncTask<Void, Void, List<SkinSDInfo>>(ThreadPriority.NORMAL) {
            @Override
            protected List<SkinSDInfo> doInBackground(Void... params) {
                return obtainSkinLoader();
            }

            @Override
            protected void onPostExecute(List<SkinSDInfo> skins) {
                super.onPostExecute(skins);
                // The load can finish after the fragment is detached; the views are then left
                // alone.
                if (!isAdded()) {
                    return;
                }
                mSkins.clear();
                // A null result shows the empty view, the same as an empty list.
                if (skins != null) {
                    mSkins.addAll(skins);
                }
                // The paid list is reread together with the skins so that the marks match the new
                // rows.
                mPaidSkins = SkinShopPref.getsInstance().getSkinPayList();
                mAdapter.notifyDataSetChanged();
                if (mSkins.isEmpty()) {
                    mStatusLayout.showEmptyView();
                } else {
                    mStatusLayout.showContentView();
                }
            }
        }.execute(ThreadType.IO_THREAD);
    }

    /** Reads the paid skins again from the shop's preferences, for the rows' marks. */
    protected void checkPaidSkinSync() {
        // Only the data is reloaded; refreshViewState must still run for the rows to show it.
        mPaidSkins = SkinShopPref.getsInstance().getSkinPayList();
    }

    /** Shows the rows' marks (the skin in use, paid) anew. */
    protected void refreshViewState() {
        if (getActivity() == null) {
            return;
        }
        // Posted to the UI thread because skinRefreshState subscribes in EventBus's default
        // POSTING mode and so runs on whichever thread posted.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Subscribe
    public void skinRefreshState(String name) {
        // Only the applied and bought events matter; every other string event is ignored.
        if (BusEvent.SKIN_APPLY_SUCCESS.name().equals(name) || BusEvent.SKIN_YET_BUY_EVENT.name().equals(name)) {
            refreshViewState();
        }
    }

    private boolean isInUse(SkinSDInfo info) {
        String dir = info.getDirPathName();
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        // Folder names carry a "skin" prefix before the ID, so "skin123" is checked as "123"; a
        // name without the prefix is passed unchanged.
        return SkinUtil.isCurrentSkinDir(dir.startsWith("skin") ? dir.substring(4) : dir);
    }

    private class SkinAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mSkins.size();
        }

        @Override
        public SkinSDInfo getItem(int position) {
            return mSkins.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the ID, since rows have no stable key of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.skin_fragment_item, parent, false);
            SkinSDInfo info = getItem(position);
            ((TextView) view.findViewById(R.id.skin_item_name)).setText(info.getName());
            ((TextView) view.findViewById(R.id.skin_item_author)).setText(info.getAuthor());
            TextView state = (TextView) view.findViewById(R.id.skin_item_state);
            // The in-use mark wins: a paid skin that is also applied shows only "in use", and a
            // skin without an ID is never marked paid.
            if (isInUse(info)) {
                state.setText(R.string.skin_is_using);
            } else if (info.getId() != null && mPaidSkins.contains(info.getId())) {
                state.setText(R.string.skin_item_paid);
            } else {
                // The text is cleared because a recycled row may still hold an earlier row's mark.
                state.setText("");
            }
            return view;
        }
    }
}

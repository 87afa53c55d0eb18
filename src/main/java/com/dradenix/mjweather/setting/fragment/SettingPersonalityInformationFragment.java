/*
 * Shows the feed channels in a four-column grid below a header tile that opens the feed screen,
 * with an ItemTouchHelper attached for touch gestures on the items. Tapping a subscribed item
 * opens the feed screen at that channel's category id. The subscribedItems and otherItems lists
 * are passed to ChannelAdapter, and saving builds its request from these two lists. A save request
 * is sent when the adapter's finish button reports a change, and again whenever the fragment stops
 * while the user is logged in. onCreateView inflates rootView, onActivityCreated builds the view
 * and the adapter from it, and onStart then passes the login state to that adapter.
 */
package com.dradenix.mjweather.setting.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.fdsapi.SaveSubscribeRequest;
import com.dradenix.http.fdsapi.entity.FeedManagerSubscribeItem;
import com.dradenix.mjweather.feed.ZakerRootActivity;
import com.dradenix.mjweather.feed.manage.adapter.ChannelAdapter;
import com.dradenix.mjweather.feed.manage.adapter.ChannelItemDragHelperCallback;
import com.dradenix.titlebar.MJTitleBar;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

import org.json.JSONArray;

public class SettingPersonalityInformationFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ChannelAdapter adapter;
    /**
     * Both lists start empty and are given to ChannelAdapter in initView; this class itself only
     * removes entries, from otherItems, in getUnsubscribedCategoryIds.
     */
    private List<FeedManagerSubscribeItem> subscribedItems = new ArrayList<FeedManagerSubscribeItem>();
    private List<FeedManagerSubscribeItem> otherItems = new ArrayList<FeedManagerSubscribeItem>();
    private RecyclerView recyclerView;

    private void initView() {
        MJTitleBar titleBar = (MJTitleBar) rootView.findViewById(R.id.mj_title_bar);
        titleBar.setTitleText(R.string.setting_personality_information);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setVisibility(View.VISIBLE);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                // View types 1, 3 and 4 each take one of the four columns, so four such items
                // share a row; every other type spans the full row width.
                return type == 1 || type == 3 || type == 4 ? 1 : 4;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        ChannelItemDragHelperCallback callback = new ChannelItemDragHelperCallback();
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        // The same helper is also passed to the adapter below, so the adapter and the RecyclerView
        // work with one touch helper.
        helper.attachToRecyclerView(recyclerView);
        // The header is inflated with a null parent, so it is attached to a layout only when the
        // adapter shows it as the header view.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.rv_header_channel_setting, null);

        header.findViewById(R.id.fl_enter_mj_info).setOnClickListener(this);
        ImageView iconFunction = (ImageView) header.findViewById(R.id.iv_function);
        TextView tvFunction = (TextView) header.findViewById(R.id.tv_function);
        TextView tvFucntionDesc = (TextView) header.findViewById(R.id.tv_function_desc);
        iconFunction.setImageResource(R.drawable.action_info_icon);
        tvFunction.setText(R.string.setting_personality_information);
        tvFucntionDesc.setText(R.string.setting_personality_function_information);

        // The adapter is created here, and onStart calls adapter methods without a null check, so
        // initView has to run before onStart.
        adapter = new ChannelAdapter(getActivity(), helper, subscribedItems, otherItems);
        adapter.setHeaderView(header);
        recyclerView.setAdapter(adapter);
        adapter.setOnMyChannelItemClickListener(new ChannelAdapter.OnMyChannelItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The reported position is used directly as an index into subscribedItems.
                openChannel(subscribedItems.get(position).categoryId);
            }
        });
        adapter.setOnFinishClickListener(new ChannelAdapter.OnFinishClickListener() {
            @Override
            public void onClick(boolean isChanged) {
                // When nothing has changed, finishing sends no request.
                if (isChanged) {
                    saveSubscribes();
                }
            }
        });
    }

    private void saveSubscribes() {
        final JSONArray subscribes = getSubscribedCategoryIds();
        JSONArray unsubscribes = getUnsubscribedCategoryIds();
        // Nothing is sent when no channel is subscribed, even if some are unsubscribed. By this
        // point getUnsubscribedCategoryIds has already run and removed entries from otherItems.
        if (subscribes.length() == 0) {
            return;
        }
        SaveSubscribeRequest request = new SaveSubscribeRequest(subscribes, unsubscribes);
        request.execute(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_enter_mj_info:
                // The header tile opens the feed screen with category id 0 instead of a subscribed
                // channel's id.
                int categoryId = 0;
                openChannel(categoryId);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // The layout is inflated without a parent and returned for the framework to attach;
        // initView later finds its child views through rootView.
        rootView = layoutInflater.inflate(R.layout.fragment_channel_manage_setting, null);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start marks the adapter with the login state that AccountProvider reports.
        adapter.setIsLogin(AccountProvider.getInstance().isLogin());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen saves again, but only for logged-in users; when the user is not
        // logged in, nothing is sent from here.
        if (AccountProvider.getInstance().isLogin()) {
            saveSubscribes();
        }

    }

    /**
     * 获取取消关注的id集合
     */
    private JSONArray getUnsubscribedCategoryIds() {
        // First removes from otherItems every entry whose category id also appears in
        // subscribedItems. The i-- after each removal keeps the index on the element that shifted
        // into the removed slot, so adjacent matches are not skipped.
        for (FeedManagerSubscribeItem item : subscribedItems) {
            for (int i = 0; i < otherItems.size(); i++) {
                FeedManagerSubscribeItem otherItem = otherItems.get(i);
                if (otherItem.categoryId == item.categoryId) {
                    otherItems.remove(otherItem);
                    i--;
                }
            }
        }
        JSONArray array = new JSONArray();
        ArrayList<Integer> cache = new ArrayList<>();
        // Then collects each remaining id once. For example, subscribed ids 1 and 2 with other ids
        // 2, 3, 3 leave otherItems holding 3, 3, and the method returns [3].
        for (FeedManagerSubscribeItem item : otherItems) {
            if (!cache.contains(item.categoryId)) {
                cache.add(item.categoryId);
                array.put(item.categoryId);
            }
        }
        return array;
    }

    /**
     * The value goes into the target category id extra. Item clicks pass the tapped subscribed
     * channel's category id here.
     */
    private void openChannel(final int index) {
        Intent intent = new Intent(getActivity(), ZakerRootActivity.class);
        intent.putExtra("target_channel_categoryid", index);
        startActivity(intent);
    }

    /**
     * 获取关注列表的id列表
     * 过滤重复的
     */
    private JSONArray getSubscribedCategoryIds() {
        JSONArray array = new JSONArray();
        ArrayList<Integer> cache = new ArrayList<>();
        for (FeedManagerSubscribeItem item : subscribedItems) {
            // cache keeps ids in order of first appearance, so ids 5, 7, 5 give [5, 7]. Because
            // contains is a linear scan, the work grows with the square of the list length.
            if (!cache.contains(item.categoryId)) {
                cache.add(item.categoryId);
                array.put(item.categoryId);
            }
        }
        return array;
    }

}

/*
 * Shows the member's subscriptions as one text row per kind, each naming what is subscribed for
 * that kind or saying there is none. onCreate fixes the row order, with the kind whose ordinal
 * came in the source extra moved to the top, and starts watching the view model. Every onResume
 * shows the loading view and asks the view model for data again, so the list is fetched on first
 * show and again after returning from a kind's settings. Each answer rebuilds the row texts in
 * that same order, and a null answer shows an error view whose click retries.
 */
package com.dradenix.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.msc.entity.MemberSubList;
import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.member.presenter.SubListViewModel;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.titlebar.MJTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's subscriptions (route member/sublist): a row for each kind with what is subscribed,
 * the kind that sent the user (extra source) first. A row opens that kind's settings; coming back
 * loads the list again.
 */
public class MemberSubListActivity extends MJActivity {
    /**
     * The five kinds and their default order; a row is built for each entry here and no others.
     */
    private static final MemberUtils.SubType[] KINDS = {
            MemberUtils.SubType.TYPE_RED_LEAF, MemberUtils.SubType.TYPE_SAKURA, MemberUtils.SubType.TYPE_RAPEFLOWERS,
            MemberUtils.SubType.TYPE_ALLERGY, MemberUtils.SubType.TYPE_SUNSTROKE};

    /**
     * Row order chosen once in onCreate; texts and click targets are both indexed by it, so
     * position n of texts belongs to kinds.get(n).
     */
    private final List<MemberUtils.SubType> kinds = new ArrayList<>();
    /**
     * Display text per row, rebuilt by show; until the first answer arrives it is empty and the
     * list has no rows.
     */
    private final List<String> texts = new ArrayList<>();
    private MJMultipleStatusLayout statusLayout;
    private SubListViewModel viewModel;

    /**
     * Row views are inflated bare, with the root itself used as the TextView.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_sub_kind, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ((TextView) holder.itemView).setText(texts.get(position));
            // Clicking a row opens that row's kind in the settings page.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MemberSubListActivity.this, SubSettingActivity.class);
                    // The kind is sent as its enum ordinal, the same encoding SubSettingActivity
                    // reads back from KEY_SUB_TYPE.
                    intent.putExtra(SubSettingActivity.KEY_SUB_TYPE, kinds.get(position).ordinal());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counting texts rather than kinds keeps the list empty until data has been shown.
            return texts.size();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_sub);
        ((MJTitleBar) findViewById(R.id.member_sub_title)).setTitleText(R.string.member_sub_list_title);
        statusLayout = findViewById(R.id.member_sub_status);
        RecyclerView recyclerView = findViewById(R.id.member_sub_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // -1 can equal no ordinal, so a missing extra leaves the order of KINDS unchanged.
        int source = getIntent().getIntExtra("source", -1);
        // Moves the matching kind to the front and keeps the rest in order; if source is the
        // ordinal of TYPE_ALLERGY the order becomes allergy, red leaf, sakura, rape flowers,
        // sunstroke.
        for (MemberUtils.SubType kind : KINDS) {
            if (kind.ordinal() == source) {
                kinds.add(0, kind);
            } else {
                kinds.add(kind);
            }
        }
        // The observer is registered here, but the first request is made in onResume.
        viewModel = new ViewModelProvider(this).get(SubListViewModel.class);
        viewModel.getData().observe(this, new Observer<MemberSubList>() {
            @Override
            public void onChanged(MemberSubList list) {
                show(list);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading is shown before each request so the old rows stay hidden until show replaces
        // them.
        statusLayout.showLoadingView();
        viewModel.requestData();
    }

    private void show(MemberSubList list) {
        // Null is the view model's failure value here; the retry repeats the same
        // loading-then-request steps as onResume.
        if (list == null) {
            statusLayout.showServerErrorView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusLayout.showLoadingView();
                    viewModel.requestData();
                }
            });
            return;
        }
        // Cleared first so a repeated answer replaces the rows instead of adding five more.
        texts.clear();
        for (MemberUtils.SubType kind : kinds) {
            // A row reads as the kind's name, a colon and its names, for example a sakura name
            // followed by ": " and two spot names joined by ", ".
            texts.add(getString(kindName(kind)) + ": " + subscribed(list, kind));
        }
        adapter.notifyDataSetChanged();
        statusLayout.showContentView();
    }

    /**
     * Maps a kind to its name string; TYPE_RED_LEAF and any kind not listed get the red leaf name.
     */
    private static int kindName(MemberUtils.SubType kind) {
        switch (kind) {
            case TYPE_SAKURA:
                return R.string.member_sub_sakura;
            case TYPE_RAPEFLOWERS:
                return R.string.member_sub_rflowers;
            case TYPE_ALLERGY:
                return R.string.member_sub_allergy;
            case TYPE_SUNSTROKE:
                return R.string.member_sub_sunstroke;
            default:
                return R.string.member_sub_red_leaf;
        }
    }

    /** The names of what is subscribed of a kind, or a word saying there is none. */
    private String subscribed(MemberSubList list, MemberUtils.SubType kind) {
        // Each kind's names come from a different part of the answer, and a missing part or list
        // counts as no names.
        List<String> names = new ArrayList<>();
        switch (kind) {
            case TYPE_RED_LEAF:
                if (list.mLeafRes != null && list.mLeafRes.attractions != null) {
                    for (Spot spot : list.mLeafRes.attractions) {
                        names.add(spot.attraction_name);
                    }
                }
                break;
            case TYPE_SAKURA:
            case TYPE_RAPEFLOWERS:
                // Sakura and rape flowers share the same response shape, so only the source object
                // differs.
                MemberSubList.SpotRes spots = kind == MemberUtils.SubType.TYPE_SAKURA ? list.mSakuraRes : list.mRapeRes;
                if (spots != null && spots.mSpotList != null) {
                    for (MemberSubList.SubSpot spot : spots.mSpotList) {
                        names.add(spot.mSpotName);
                    }
                }
                break;
            case TYPE_ALLERGY:
                if (list.mAllergyRes != null && list.mAllergyRes.list != null) {
                    for (MemberSubList.CommonItem item : list.mAllergyRes.list) {
                        names.add(item.name);
                    }
                }
                break;
            // TYPE_SUNSTROKE, and any other kind, read city names from mSiriasisRes.
            default:
                if (list.mSiriasisRes != null && list.mSiriasisRes.mSubInfoList != null) {
                    for (MemberSubList.SubInfo info : list.mSiriasisRes.mSubInfoList) {
                        names.add(info.cityName);
                    }
                }
                break;
        }
        // An empty result shows the none text rather than an empty string after the colon.
        return names.isEmpty() ? getString(R.string.member_sub_none) : TextUtils.join(", ", names);
    }
}

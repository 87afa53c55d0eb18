/*
 * Shows one group's sunstroke forecast as four fixed rows, with a banner above them. setNotVip
 * swaps the rows for a members-only notice. setDate stores the bean and the group read from
 * SunStrokeMainActivity.type, then rebinds; the list stays empty until a bean arrives. The level
 * row takes the group's level from static fields of SunStrokeMainActivity and its wording from
 * sGradeRelationDesMap. The remind button asks a new SunstrokeMainPresenter for the reminders,
 * with the host activity as its callback.
 */
package com.dradenix.mjsunstroke.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJFragment;
import com.dradenix.http.sunstroke.bean.SunstrokeMainBean;
import com.dradenix.mjsunstroke.R;
import com.dradenix.mjsunstroke.SunStrokeMainActivity;
import com.dradenix.mjsunstroke.presenter.SunstrokeMainPresenter;
import com.dradenix.mjsunstroke.widget.FeedbackDialogFragment;
import com.dradenix.mjsunstroke.widget.Hour24View;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.share.EventJumpTool;
import com.dradenix.share.ShareImageManager;
import com.squareup.picasso.Picasso;

/**
 * One group's sunstroke forecast: its level, the advice, the heat over the coming hours (the third
 * row, which holds trend_line) and the way to report how it feels or to be reminded; members only
 * for every group but adults.
 */
public class SunStrokeTabFragment extends MJFragment {

    private RecyclerView recyclerView;
    private ImageView bannerView;
    private View notVipView;
    private final TabAdapter adapter = new TabAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sunstroke_tab, container, false);
        bannerView = view.findViewById(R.id.sunstroke_banner);
        notVipView = view.findViewById(R.id.sunstroke_not_vip);
        recyclerView = view.findViewById(R.id.sunstroke_tab_list);
        // With nested scrolling off, the list takes no part in its parent's nested scroll.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    public void setBanner(@Nullable OperationEvent event) {
        // Calls made before onCreateView do nothing.
        if (bannerView == null) {
            return;
        }
        // A null event hides the banner.
        if (event == null) {
            bannerView.setVisibility(View.GONE);
            return;
        }
        bannerView.setVisibility(View.VISIBLE);
        Picasso.get().load(event.picture_path).into(bannerView);
        bannerView.setOnClickListener(v -> EventJumpTool.processJump(event.link_type, event.link_sub_type, event.link_param));
    }

    public void setDate(SunstrokeMainBean bean) {
        adapter.bean = bean;
        // The group is read at this moment; a later change to SunStrokeMainActivity.type shows
        // only after the next setDate.
        adapter.type = SunStrokeMainActivity.type;
        adapter.notifyDataSetChanged();
        // The adapter takes the data even before the view exists; only the visibility switch waits
        // for it.
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
            notVipView.setVisibility(View.GONE);
        }
    }

    public void setNotVip() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
            notVipView.setVisibility(View.VISIBLE);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** The page as shown, for the shared picture. */
    public Bitmap getShareBitmap() {
        // Draws the fragment's root view at its current width and height.
        View view = getView();
        return ShareImageManager.loadBitmapFromView(view, view.getWidth(), view.getHeight(), true);
    }

    private class TabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int LEVEL = 0;
        private static final int ADVICE = 1;
        private static final int TREND = 2;
        private static final int REPORT = 3;
        SunstrokeMainBean bean;
        int type;

        @Override
        public int getItemCount() {
            // Four fixed rows once a bean is set, and none before.
            return bean == null ? 0 : 4;
        }

        @Override
        public int getItemViewType(int position) {
            // Each row has its own view type, so its position chooses the layout.
            return position;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The order must match LEVEL, ADVICE, TREND and REPORT.
            int[] layouts = {R.layout.item_sunstroke_level, R.layout.item_sunstroke_advice,
                    R.layout.item_sunstroke_trend, R.layout.item_sunstroke_report};
            View view = inflater.inflate(layouts[viewType], parent, false);
            // The hour chart is set up once per created holder, before any data is bound.
            if (viewType == TREND) {
                ((Hour24View) view.findViewById(R.id.sunstroke_hour24)).init(parent.getContext());
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View view = holder.itemView;
            switch (position) {
                case LEVEL:
                    // levelOf picks the level for the group; for example, group 2 reads
                    // outdoorLevel.
                    int level = levelOf(type);
                    String[] groups = getResources().getStringArray(R.array.sunstroke_groups);
                    // With no entry for the level, the wording is left empty.
                    SunstrokeMainBean.gradeRelation relation = SunStrokeMainActivity.sGradeRelationDesMap.get(level);
                    ((TextView) view.findViewById(R.id.sunstroke_level_group)).setText(groups[Math.max(0, Math.min(3, type))]);
                    ((TextView) view.findViewById(R.id.sunstroke_level_desc)).setText(
                            getString(R.string.sunstroke_level, level, relation == null ? "" : relation.desc));
                    break;
                case ADVICE:
                    ((TextView) view).setText(bean.draft);
                    break;
                case TREND:
                    // A null or empty forecast leaves the chart as it was.
                    if (bean.hourForecast != null && !bean.hourForecast.isEmpty()) {
                        ((Hour24View) view.findViewById(R.id.sunstroke_hour24)).setIndexTrendData(bean.hourForecast);
                    }
                    break;
                // Covers the last row, REPORT.
                default:
                    view.findViewById(R.id.sunstroke_feedback).setOnClickListener(v ->
                            new FeedbackDialogFragment().show(getChildFragmentManager(), "feedback"));
                    view.findViewById(R.id.sunstroke_remind).setOnClickListener(v -> {
                        // Only a host activity that implements MainCallback receives the result;
                        // otherwise the tap does nothing.
                        if (getActivity() instanceof SunstrokeMainPresenter.MainCallback) {
                            new SunstrokeMainPresenter((SunstrokeMainPresenter.MainCallback) getActivity()).getSubscribes();
                        }
                    });
                    break;
            }
        }

        /**
         * Group 0, and any value other than 1–3, gives adultLevel.
         */
        private int levelOf(int group) {
            switch (group) {
                case 1:
                    return SunStrokeMainActivity.seniorChildLevel;
                case 2:
                    return SunStrokeMainActivity.outdoorLevel;
                case 3:
                    return SunStrokeMainActivity.petLevel;
                default:
                    return SunStrokeMainActivity.adultLevel;
            }
        }
    }
}

/*
 * Shows all of one user's hot or praised pictures in a three-column grid of square cells, and
 * opens a tapped picture in the picture detail screen together with the rest. onCreateView builds
 * the grid and its adapter over the shared pictures list, then starts load. load sends one
 * request, flattens the months it returns into that list, and picks the content, empty or error
 * view. The retry button runs load again.
 */
package com.dradenix.user.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJFragment;
import com.dradenix.http.snsforum.UserHonorPictureRequest;
import com.dradenix.http.snsforum.entity.UserPhotoListResult;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One user's hot or praised pictures, three a row; a tap opens the picture among them.
 */
public class UserHonorPictureFragment extends MJFragment {
    /**
     * Values of the type argument, sent unchanged with the request.
     */
    public static final int TYPE_HOT = 1;
    public static final int TYPE_PRAISED = 2;
    /**
     * The adapter reads this list, and only load changes it.
     */
    private final ArrayList<UserPhotoListResult.PicItem> pictures = new ArrayList<>();
    private MJMultipleStatusLayout statusLayout;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public static UserHonorPictureFragment newInstance(long snsId, int type) {
        UserHonorPictureFragment fragment = new UserHonorPictureFragment();
        Bundle args = new Bundle();
        args.putLong("user_sns_id", snsId);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_center_child, container, false);
        statusLayout = (MJMultipleStatusLayout) view.findViewById(R.id.status_layout);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Each cell is a square one third of the screen wide, so three fill a row. On a 1080-pixel
        // screen each is 360; integer division drops the remainder, so 1081 also gives 360.
        final int size = DeviceTool.getScreenWidth() / 3;
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Fixed layout params give Picasso's fit() a known size to scale to, and the grey
                // background shows until the picture arrives.
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundColor(0xFFE0E0E0);
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
                // Rows are reused, so the click listener is set again on each bind to carry this
                // row's position.
                Picasso.get().load(pictures.get(position).path).fit().centerCrop().into((ImageView) holder.itemView);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PictureDetailActivity.class);
                        // The whole list goes with the tapped index, so the detail screen starts
                        // at the tapped picture among all of them.
                        intent.putParcelableArrayListExtra("extra_data_thumb_picture_list", pictures);
                        intent.putExtra(PictureDetailActivity.EXTRA_DATA_TARGET_POSITION, position);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return pictures.size();
            }
        };
        recyclerView.setAdapter(adapter);
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        load();
        return view;
    }

    private void load() {
        statusLayout.showLoadingView();
        // Both values come from the arguments that newInstance stored. No page or cursor is sent.
        new UserHonorPictureRequest(getArguments().getLong("user_sns_id"), getArguments().getInt("type")).execute(new MJBaseHttpCallback<UserPhotoListResult>() {
            @Override
            protected void onSuccess(UserPhotoListResult result) {
                if (result == null || !result.OK()) {
                    onFailed(null);
                    return;
                }
                // Each good answer replaces the whole list, so a retry never doubles pictures. A
                // failure never reaches this line, so it leaves the list as it was.
                pictures.clear();
                if (result.month_list != null) {
                    // Pictures arrive grouped by month. They are joined in the order the months
                    // and pictures come, and a month without a list adds nothing.
                    for (UserPhotoListResult.PerMonthItem month : result.month_list) {
                        if (month.picture_list != null) {
                            pictures.addAll(month.picture_list);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                if (pictures.isEmpty()) {
                    statusLayout.showEmptyView();
                } else {
                    statusLayout.showContentView();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                // Every failure, including a not-OK answer passed on from onSuccess, shows the
                // error view with its retry, even over pictures already shown.
                if (statusLayout != null) {
                    statusLayout.showServerErrorView();
                }
            }
        });
    }
}

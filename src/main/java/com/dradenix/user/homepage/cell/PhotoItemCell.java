/*
 * Builds one month block of the album. onBindViewHolder sets the month title and keeps only the
 * pictures not marked deleted. It then rebuilds a GridLayout of at most six square thumbnails,
 * each of which opens PictureDetailActivity with the kept list and its own index. When more than
 * six remain, the "more" text opens CurrentMorePictureActivity for the month, passing the title,
 * the year and month, and the user's id. The grid is emptied on every bind, so a recycled row
 * never keeps another month's thumbnails.
 */
package com.dradenix.user.homepage.cell;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.snsforum.entity.UserPhotoListResult;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.tool.DeviceTool;
import com.dradenix.user.R;
import com.dradenix.user.homepage.CurrentMorePictureActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One month of the album: its title, up to six of its pictures (those deleted since are left out)
 * and, past six, "more", which opens the whole month.
 */
public class PhotoItemCell extends Cell<UserPhotoListResult.PerMonthItem> {
    public static final int ITEM_TYPE = 1102;
    private static final int SHOW_COUNT = 6;
    private final Activity activity;
    private final long snsId;

    public PhotoItemCell(UserPhotoListResult.PerMonthItem item, Activity activity, long snsId) {
        super(item);
        this.activity = activity;
        this.snsId = snsId;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_album_month, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        // Final so the "more" listener can pass the same title on.
        final String title = itemView.getContext().getString(R.string.user_album_month, mData.year, mData.month);
        ((TextView) itemView.findViewById(R.id.tv_month)).setText(title);
        // Built fresh on each bind and captured by every thumbnail listener, so the detail page
        // indexes this kept list and not picture_list. Example: [a, deleted b, c] gives [a, c],
        // and tapping c sends index 1.
        final ArrayList<UserPhotoListResult.PicItem> shown = new ArrayList<>();
        if (mData.picture_list != null) {
            for (UserPhotoListResult.PicItem item : mData.picture_list) {
                if (!item.isDel) {
                    shown.add(item);
                }
            }
        }
        GridLayout grid = (GridLayout) itemView.findViewById(R.id.gl_pictures);
        grid.removeAllViews();
        // Each side is a third of what is left after taking 40dp from the screen width. Example:
        // 1080px wide at density 3 gives (1080 - 120) / 3 = 320px.
        int size = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(40)) / 3;
        // Stops at the smaller of the kept count and SHOW_COUNT, so a month with three pictures
        // gets three thumbnails.
        for (int i = 0; i < shown.size() && i < SHOW_COUNT; i++) {
            ImageView image = new ImageView(itemView.getContext());
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(DeviceTool.dp2px(2), DeviceTool.dp2px(2), DeviceTool.dp2px(2), DeviceTool.dp2px(2));
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(0xFFE0E0E0);
            Picasso.get().load(shown.get(i).path).fit().centerCrop().into(image);
            // Copied to a final local so each listener keeps its own index.
            final int target = i;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PictureDetailActivity.class);
                    intent.putParcelableArrayListExtra("extra_data_thumb_picture_list", shown);
                    intent.putExtra(PictureDetailActivity.EXTRA_DATA_TARGET_POSITION, target);
                    activity.startActivity(intent);
                }
            });
            grid.addView(image);
        }
        TextView more = (TextView) itemView.findViewById(R.id.tv_more);
        // Example: 7 kept pictures give six thumbnails and a visible "more"; exactly six hides it.
        more.setVisibility(shown.size() > SHOW_COUNT ? View.VISIBLE : View.GONE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CurrentMorePictureActivity.class);
                intent.putExtra(CurrentMorePictureActivity.TITLE_NAME, title);
                intent.putExtra(CurrentMorePictureActivity.YEAR_MONTH, mData.year + mData.month);
                intent.putExtra(CurrentMorePictureActivity.SNS_ID, snsId);
                activity.startActivity(intent);
            }
        });
    }
}

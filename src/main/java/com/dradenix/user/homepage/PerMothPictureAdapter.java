/*
 * Drives a grid of one month's pictures followed by a single footer row. setData copies the list
 * it is given, and getItemCount adds the footer only when there is at least one picture. The span
 * lookup set on attach makes the footer fill a whole grid row. A picture row shows its image,
 * shows the check box only in edit mode, and on a tap first flips the item's isCheck and then
 * calls the inherited item listener. mEditStatus and mFooterStatus are public and take effect at
 * the next bind.
 */
package com.dradenix.user.homepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.FooterView;
import com.dradenix.http.snsforum.entity.UserPhotoListResult;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.user.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one month, three to a row, with a footer (mFooterStatus, FooterView's states)
 * once there are pictures. In the edit mode a tap flips the picture's choice before the item
 * listener hears of it; the tapped view's tag is its picture.
 */
public class PerMothPictureAdapter extends AbsRecyclerAdapter {
    private static final int TYPE_PICTURE = 0;
    private static final int TYPE_FOOTER = 1;

    public boolean mEditStatus;
    /**
     * Read only when the footer binds, so a change shows only after the adapter is notified.
     */
    public int mFooterStatus = 1;
    private final List<UserPhotoListResult.PicItem> picItems = new ArrayList<>();

    public PerMothPictureAdapter(Context context) {
        super(context);
    }

    /**
     * The items are copied into this adapter's own list, so later changes to the caller's list are
     * not seen; null just clears it.
     */
    public void setData(List<UserPhotoListResult.PicItem> list) {
        picItems.clear();
        if (list != null) {
            picItems.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearPicItemList() {
        picItems.clear();
        notifyDataSetChanged();
    }

    /**
     * The choice lives on the PicItem objects, which setData shares by reference, so this also
     * clears it for any other holder of the same items.
     */
    public void clearCheckStatus() {
        for (UserPhotoListResult.PicItem item : picItems) {
            item.isCheck = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 7 pictures give 8 rows, the last one being the footer; no pictures give 0 rows,
        // so no footer either.
        return picItems.isEmpty() ? 0 : picItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < picItems.size() ? TYPE_PICTURE : TYPE_FOOTER;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The lookup is set only for a GridLayoutManager; any other manager keeps its own sizing.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer takes every span of the grid, so it sits on its own row, while
                    // each picture takes one span.
                    return getItemViewType(position) == TYPE_FOOTER ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_FOOTER ? R.layout.item_piclist_footer : R.layout.item_month_picture;
        return new RecyclerView.ViewHolder(mInflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((FooterView) view.findViewById(R.id.v_footer)).refreshStatus(mFooterStatus);
            return;
        }
        final UserPhotoListResult.PicItem item = picItems.get(position);
        ImageView picture = view.findViewById(R.id.iv_picture);
        // With no URL, the pending Picasso load is cancelled and the image cleared, so a recycled
        // view does not keep an earlier picture.
        if (!TextUtils.isEmpty(item.url())) {
            Picasso.get().load(item.url()).into(picture);
        } else {
            Picasso.get().cancelRequest(picture);
            picture.setImageDrawable(null);
        }
        final CheckBox select = view.findViewById(R.id.cb_select);
        select.setVisibility(mEditStatus ? View.VISIBLE : View.GONE);
        select.setChecked(item.isCheck);
        // The box does not take taps, so the tap reaches the row listener, which keeps isCheck and
        // the box in step.
        select.setClickable(false);
        // The item listener gets only the view, so it reads the picture from this tag.
        view.setTag(item);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditStatus) {
                    // Flipped before the listener runs, so the listener already sees the new
                    // choice.
                    item.isCheck = !item.isCheck;
                    select.setChecked(item.isCheck);
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v);
                }
            }
        });
    }
}

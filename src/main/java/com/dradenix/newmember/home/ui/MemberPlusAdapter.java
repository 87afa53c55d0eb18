/*
 * Shows union member items as 144dp-wide rounded cover pictures, whose margins depend on their
 * position. Tapping a picture follows the item's link and logs a click. The first bind of each
 * busCode logs a shown event, and boundBusCodes, which lasts as long as the adapter, prevents
 * repeats. refreshData only swaps the list reference, so the caller must notify the adapter.
 */
package com.dradenix.newmember.home.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.member.entity.UnionMemberBeen;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;

import java.util.HashSet;
import java.util.List;

public class MemberPlusAdapter extends RecyclerView.Adapter {

    private List<UnionMemberBeen> items;
    /**
     * Holds the busCodes already reported as shown; rebinding while scrolling or after refreshData
     * does not report them again, and items that share a busCode report only once.
     */
    private HashSet boundBusCodes = new HashSet<String>();

    /**
     * Keeps the caller's list reference and does not notify; a null list gives a count of zero.
     */
    public void refreshData(List<UnionMemberBeen> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.bind(items.get(position), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one view type, so every holder is a bare image view with 8dp rounded
        // corners.
        RoundCornerImageView roundCornerImageView = new RoundCornerImageView(parent.getContext());
        roundCornerImageView.setRadius(DeviceTool.dp2px(8));
        return new ItemViewHolder(roundCornerImageView);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView;
            // MarginLayoutParams are set here so that bind finds them and can change the side
            // margins.
            ViewGroup.LayoutParams params = new ViewGroup.MarginLayoutParams(DeviceTool.dp2px(144), ViewGroup.LayoutParams.MATCH_PARENT);
            itemView.setLayoutParams(params);
        }

        public void bind(UnionMemberBeen data, int position) {
            // The margins are worked out again on each bind because recycled holders move between
            // positions. Edge items get 14dp on their outer side and 4dp elsewhere, so neighbours
            // sit 8dp apart. With three items this gives 14/4, 4/4 and 4/14, and a single item
            // gets 14dp on both sides.
            ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) lp;
                int margin4Dp = DeviceTool.dp2px(4);
                int margin14Dp = DeviceTool.dp2px(14);
                int leftMargin = margin4Dp;
                int rightMargin = margin4Dp;
                if (position == 0) {
                    leftMargin = margin14Dp;
                }
                if (position == items.size() - 1) {
                    rightMargin = margin14Dp;
                }
                marginLp.setMargins(leftMargin, 0, rightMargin, 0);
            }

            ImageUtils.loadImage(null, data.cover_pic, coverImage, ImageUtils.getDefaultDrawableRes());
            // The tag carries the item so that the one shared click listener knows which item was
            // tapped.
            itemView.setTag(data);
            itemView.setOnClickListener(itemClickListener);
            if (!boundBusCodes.contains(data.busCode)) {
                boundBusCodes.add(data.busCode);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_HOME_PLUSITEM_SW, data.busCode);
            }
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are dropped whenever Utils.canClick returns false.
            if (!Utils.canClick()) {
                return;
            }
            Object o = v.getTag();
            if (o instanceof UnionMemberBeen) {
                UnionMemberBeen item = (UnionMemberBeen) o;
                // The jump always uses sub type 1 together with the item's linkType and link; the
                // click event carries the busCode.
                EventJumpTool.processJump(item.linkType, 1, item.link);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_HOME_PLUSITEM_CK,item.busCode);
            }
        }
    };



}

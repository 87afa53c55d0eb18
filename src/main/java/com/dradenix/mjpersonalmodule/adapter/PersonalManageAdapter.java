/*
 * Drives a two-section grid editor: a "my" list on top and an "other" list below, each headed by a
 * title row, with a placeholder cell standing in for an empty my list. Adapter positions are
 * derived on the fly from the two list sizes and the placeholder count, so every index calculation
 * depends on the lists being changed only through this adapter. Tapping an item's operate icon
 * moves it to the other list: the data is moved and the change notified first, then a bitmap copy
 * of the tapped cell flies over the grid to its new spot. Long-pressing a my item starts a drag
 * through the supplied ItemTouchHelper, which calls back into onItemMove to reorder the my list.
 */
package com.dradenix.mjpersonalmodule.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjpersonalmodule.R;
import com.dradenix.mjpersonalmodule.utils.FileUtil;
import com.dradenix.mpc.personal.vo.pb.MojiConcern;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

public class PersonalManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ChannelItemDragHelperCallback.OnItemMoveListener {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int TYPE_MY_ADD_TITLE = 0;
    public static final int TYPE_MY_ADD = 1;
    public static final int TYPE_OTHER_TITLE = 2;
    public static final int TYPE_OTHER = 3;
    public static final int TYPE_PLACEHOLDER = 5;
    private Context context;
    private List<MojiConcern.ConcernInfo.Concern> myConcerns;
    private List<MojiConcern.ConcernInfo.Concern> otherConcerns;
    private LayoutInflater inflater;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Built with the default constructor, it posts to the looper of the thread that creates the
     * adapter; used only for the delayed full refresh after a move into the my list.
     */
    private Handler handler = new Handler();

    /**
     * Null lists become new empty lists; non-null lists are kept as given, not copied, so every
     * move and reorder here edits the caller's lists directly.
     */
    public PersonalManageAdapter(Context context, ItemTouchHelper itemTouchHelper, List<MojiConcern.ConcernInfo.Concern> my, List<MojiConcern.ConcernInfo.Concern> others) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemTouchHelper = itemTouchHelper;
        if (my == null) {
            my = new ArrayList<>();
        }
        if (others == null) {
            others = new ArrayList<>();
        }
        myConcerns = my;
        otherConcerns = others;
    }

    @Override
    public int getItemCount() {
        // The other title always counts, so a move between the lists keeps the count. Example: 3
        // mine and 5 others give 1+3+0+5+1 = 10; both empty give 1+0+1+0+1 = 3 (the titles plus
        // the placeholder).
        return 1 + myConcerns.size() + getPlaceholderCount() + otherConcerns.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_MY_ADD_TITLE;
        } else if (position <= myConcerns.size()) {
            return TYPE_MY_ADD;
        } else if (getPlaceholderCount() == 1 && position == myConcerns.size() + 1) {
            return TYPE_PLACEHOLDER;
        } else if (position == 1 + myConcerns.size() + getPlaceholderCount()) {
            return TYPE_OTHER_TITLE;
        } else if (position <= 1 + myConcerns.size() + getPlaceholderCount() + otherConcerns.size()) {
            return TYPE_OTHER;
        }
        return TYPE_OTHER;
    }

    /**
     * Returns the live list the adapter reorders, not a copy, so it reflects the drags and moves
     * made so far.
     */
    public List<MojiConcern.ConcernInfo.Concern> getMyConf() {
        return myConcerns;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_MY_ADD_TITLE: {
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                titleHolder.headlineView.setText(context.getString(R.string.personal_manage_my_attention));
                titleHolder.subheadingView.setText(context.getString(R.string.personal_manage_point));
                break;
            }
            case TYPE_MY_ADD: {
                final ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // Position 0 is the title, so my item i sits at position i + 1.
                MojiConcern.ConcernInfo.Concern custom = myConcerns.get(position - 1);
                loadIcon(custom.getIcon(), itemHolder.iconView);
                itemHolder.operateView.setImageResource(R.drawable.personal_manage_remove_icon);
                itemHolder.titleView.setText(custom.getTitle());
                if (hasRedDot(custom)) {
                    itemHolder.badgeView.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.badgeView.setVisibility(View.INVISIBLE);
                }
                // Only my items get this listener; a long press hands the holder to the
                // ItemTouchHelper to begin a drag and reports a click event.
                itemHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        itemTouchHelper.startDrag(itemHolder);
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SERVICEMANAGEPAGE_CK, "3");
                        return true;
                    }
                });
                break;
            }
            case TYPE_OTHER_TITLE: {
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                titleHolder.headlineView.setText(context.getString(R.string.personal_manage_not_attention));
                titleHolder.subheadingView.setText(context.getString(R.string.personal_manage_add_point));
                break;
            }
            case TYPE_OTHER: {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // Subtracts the my title, the my items, the other title and the placeholder.
                // Example: 3 mine, no placeholder, position 5 gives 5 - 1 - 3 - 1 - 0 = 0, the
                // first other item.
                MojiConcern.ConcernInfo.Concern custom = otherConcerns.get(position - 1 - myConcerns.size() - 1 - getPlaceholderCount());
                loadIcon(custom.getIcon(), itemHolder.iconView);
                itemHolder.operateView.setImageResource(R.drawable.personal_manage_add_icon);
                itemHolder.titleView.setText(custom.getTitle());
                // Other items never start a drag, so any long-click listener is cleared.
                itemHolder.rootView.setOnLongClickListener(null);
                if (hasRedDot(custom)) {
                    itemHolder.badgeView.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.badgeView.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case TYPE_PLACEHOLDER:
            default: {
                break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View rootView;
        RecyclerView.ViewHolder resultHolder = null;
        // Click listeners are attached here, once per holder, and read the holder's current
        // adapter position on each click, so they follow the item after moves.
        switch (viewType) {
            case TYPE_MY_ADD_TITLE:
                rootView = inflater.inflate(R.layout.personal_manage_item_personal_custom_my_add_title, parent, false);
                resultHolder = new TitleViewHolder(rootView);
                break;
            case TYPE_MY_ADD: {
                rootView = inflater.inflate(R.layout.personal_manage_item_personal_custom_view, parent, false);
                final ItemViewHolder holder = new ItemViewHolder(rootView);
                holder.operateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        RecyclerView recyclerView = (RecyclerView) parent;
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager == null) {
                            return;
                        }
                        // If the cell is off screen or the position is NO_POSITION,
                        // findViewByPosition gives null and the click does nothing, not even the
                        // data move.
                        View startRemoveView = layoutManager.findViewByPosition(position);
                        if (startRemoveView == null) {
                            return;
                        }
                        // Destination of the fly animation: the last view of the other list
                        View endRemoveView = layoutManager.findViewByPosition(myConcerns.size() + 1 + getPlaceholderCount() + otherConcerns.size());
                        // indexOfChild is -1 when the target view is null or not attached; then
                        // the item is moved without animation.
                        if (recyclerView.indexOfChild(endRemoveView) >= 0) {
                            int translateX = endRemoveView.getLeft();
                            int translateY = endRemoveView.getTop();
                            // Casts to GridLayoutManager, so the grid must use one. Example with 4
                            // spans: 3 others puts the landing spot right of the last cell; 4
                            // others wraps to x 0 one row lower.
                            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                            if (otherConcerns.size() % spanCount == 0) {
                                // Other list is empty: land just below its title
                                if (otherConcerns.size() == 0) {
                                    translateY = endRemoveView.getBottom();
                                } else {
                                    translateX = 0;
                                    translateY += endRemoveView.getHeight();
                                }
                            } else {
                                translateX += endRemoveView.getWidth();
                            }

                            // Uses the size before removal: with 4 spans and 5 mine, the last row
                            // holds exactly one item.
                            if (myConcerns.size() % spanCount == 1) {
                                // Removing the only item of the last row of the my list
                                // shifts the rows below up by one line
                                translateY -= endRemoveView.getHeight();
                            }

                            // The translate values above are measured before moveToOtherList
                            // changes the lists.
                            moveToOtherList(holder);
                            startFlyAnimation(recyclerView, startRemoveView, translateX, translateY);
                        } else {
                            moveToOtherList(holder);
                        }
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SERVICEMANAGEPAGE_CK, "1");
                    }
                });
                resultHolder = holder;
            }
            break;
            case TYPE_OTHER_TITLE:
                rootView = inflater.inflate(R.layout.personal_manage_item_personal_custom_my_add_title, parent, false);
                resultHolder = new TitleViewHolder(rootView);
                break;
            case TYPE_PLACEHOLDER:
                rootView = inflater.inflate(R.layout.personal_manage_item_personal_custom_view_placeholder, parent, false);
                resultHolder = new ItemPlaceholder(rootView);
                break;
            case TYPE_OTHER:
                rootView = inflater.inflate(R.layout.personal_manage_item_personal_custom_view, parent, false);
                final ItemViewHolder holder = new ItemViewHolder(rootView);
                holder.operateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecyclerView recyclerView = (RecyclerView) parent;
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager == null) {
                            return;
                        }
                        int myPosition = holder.getAdapterPosition();
                        View startRemoveView = layoutManager.findViewByPosition(myPosition);
                        if (startRemoveView == null) {
                            return;
                        }
                        // The landing view is the one at position my size + placeholder count: the
                        // last my item, or the placeholder when the my list is empty.
                        final int endPosition = myConcerns.size() + getPlaceholderCount();
                        // Same index arithmetic as moveOtherToMy; a negative value means the click
                        // position no longer maps to an other item, so the click is ignored.
                        int toIndex = myPosition - myConcerns.size() - 2 - getPlaceholderCount();
                        if (toIndex < 0) {
                            return;
                        }
                        int position = otherConcerns.get(toIndex).getStatus() == 0 ? myConcerns.size() + getPlaceholderCount() : endPosition;
                        // Destination of the fly animation in the my list
                        View endRemoveView = layoutManager.findViewByPosition(position);
                        if (recyclerView.indexOfChild(endRemoveView) >= 0) {
                            // By default the copy lands just right of the last my item, in the
                            // same row.
                            int translateX = endRemoveView.getRight();
                            int translateY = endRemoveView.getTop();
                            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();

                            // When the my list fills whole rows, the item starts a new row: one
                            // row below the last item, or on the placeholder's row when the list
                            // is empty.
                            if (myConcerns.size() % spanCount == 0) {
                                if (myConcerns.size() > 0) {
                                    translateY += startRemoveView.getHeight();
                                }
                                // Item lands at the start of a new row
                                translateX = 0;
                            }
                            animateOtherToMy(holder);
                            startFlyAnimation(recyclerView, startRemoveView, translateX, translateY);
                        } else {
                            animateOtherToMy(holder);
                        }
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SERVICEMANAGEPAGE_CK, "2");
                    }
                });
                resultHolder = holder;
                break;
            default:
                break;
        }
        return resultHolder;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Refuses any move whose target slot holds a status 0 item; positions are adapter
        // positions, offset by one for the title.
        if (myConcerns.get(toPosition - 1).getStatus() == 0) {
            return;
        }
        MojiConcern.ConcernInfo.Concern customModel = myConcerns.get(fromPosition - 1);
        myConcerns.remove(fromPosition - 1);
        myConcerns.add(toPosition - 1, customModel);
        notifyItemMoved(fromPosition, toPosition);
        // Rebinds every row between the two positions. Example: moving 2 to 4 moves list index 1
        // to 3 and rebinds positions 2, 3 and 4.
        notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(fromPosition - toPosition) + 1);
    }

    /**
     * Counts the run of status 0 items at the end of the my list. Example: statuses 1,1,0,0 give
     * 2; an empty list, or one whose last item has another status, gives 0.
     */
    private int countTrailingFixedItems() {
        int count = 0;
        int pos = myConcerns.size() - 1;
        while (pos >= 0) {
            MojiConcern.ConcernInfo.Concern concern = myConcerns.get(pos);
            if (concern.getStatus() == 0) {
                count++;
                pos--;
            } else {
                break;
            }
        }
        return count;
    }

    /**
     * One placeholder cell when the my list is empty, none otherwise; the count enters every
     * position calculation after the my items.
     */
    private int getPlaceholderCount() {
        if (myConcerns.size() > 0) {
            return 0;
        }
        return 1;
    }

    /**
     * A null or blank URL skips loading and leaves the view as it is; otherwise Picasso loads
     * asynchronously, showing the placeholder drawable meanwhile.
     */
    private void loadIcon(@Nullable String icon, ImageView iconView) {
        if (icon != null && !StringsKt.isBlank(icon)) {
            Picasso.get().load(icon).placeholder(FileUtil.getPlaceHolderDrawable()).into(iconView);
        }
    }

    /**
     * Holds the cell views of one concern; the same layout serves my and other items, and only the
     * operate icon and listeners differ.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final ImageView iconView;
        private final ImageView operateView;
        private final View rootView;
        private final View badgeView;

        ItemViewHolder(View v) {
            super(v);
            this.titleView = v.findViewById(R.id.tv_item);
            this.iconView = v.findViewById(R.id.iv_icon);
            this.operateView = v.findViewById(R.id.iv_operate);
            this.rootView = v.findViewById(R.id.rl_root);
            this.badgeView = v.findViewById(R.id.tv_badge);
        }
    }

    /**
     * Both section titles share this holder and layout; their text is set at bind time.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView headlineView;
        private final TextView subheadingView;

        TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            this.headlineView = itemView.findViewById(R.id.tv_headline);
            this.subheadingView = itemView.findViewById(R.id.tv_smaller_heading);
        }
    }

    /**
     * Binds nothing; it only fills the my section while that list is empty.
     */
    class ItemPlaceholder extends RecyclerView.ViewHolder {
        ItemPlaceholder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Placeholder removal is notified at endIndex, which is 1 when the list was empty, and the
     * start drops by one because that removal shifts later rows up. Example: empty my list, click
     * at position 3 (first other): remove 1, then move 2 to 1.
     */
    private void animateOtherToMy(ItemViewHolder holder) {
        // Placeholder will be removed after the move
        boolean isRemovePlaceholder = myConcerns.size() == 0;

        int[] positions = moveOtherToMy(holder);
        int startIndex = positions[0];
        int endIndex = positions[1];
        if (startIndex == -1) {
            return;
        }

        if (isRemovePlaceholder) {
            notifyItemRemoved(endIndex);
            startIndex--;
        }
        notifyItemMoved(startIndex, endIndex);

        // The full refresh runs 380 ms later, after the 360 ms fly animation, and rebinds every
        // cell with the final data.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 380);
    }

    /**
     * Returns {start position, target position}, with -1 in the first slot when the clicked
     * position no longer maps to an other item. Status 0 items go to the very end of the my list;
     * others go before the trailing run of status 0 items. Example: my statuses 1,1,0,0 put a
     * status 1 item at index 2, adapter position 3.
     */
    private int[] moveOtherToMy(ItemViewHolder holder) {
        int[] results = new int[2];
        int position = holder.getAdapterPosition();
        int toIndex = position - 1 - myConcerns.size() - 1 - getPlaceholderCount();
        if (toIndex < 0 || toIndex > otherConcerns.size() - 1) {
            results[0] = -1;
            return results;
        }

        MojiConcern.ConcernInfo.Concern custom = otherConcerns.get(toIndex);
        otherConcerns.remove(toIndex);
        if (custom.getStatus() == 0) {
            results[1] = 1 + myConcerns.size();
            myConcerns.add(custom);
        } else {
            results[1] = myConcerns.size() - countTrailingFixedItems() + 1;
            // The insert index is computed before the add, so it equals results[1] - 1.
            myConcerns.add(myConcerns.size() - countTrailingFixedItems(), custom);
        }

        results[0] = position;
        return results;
    }

    private boolean hasRedDot(MojiConcern.ConcernInfo.Concern concern) {
        // Shows the badge only while the flag is 1 and its end time, compared in epoch
        // milliseconds, lies in the future.
        return 1 == concern.getRedDot() && concern.getRedDotEnd() > System.currentTimeMillis();
    }

    /**
     * Hides the real cell, flies a bitmap copy laid over the grid's parent, and shows the cell
     * again when the copy lands. Target x and y arrive in RecyclerView coordinates and are turned
     * into offsets from the cell's own left and top, because the animation's ABSOLUTE values are
     * deltas from where the copy starts.
     */
    private void startFlyAnimation(RecyclerView recyclerView, View startRemoveView, float x, float y) {
        final ViewGroup parent = ((ViewGroup) recyclerView.getParent());
        final ImageView ivClipView = createFloatingCopy(parent, recyclerView, startRemoveView);
        x -= startRemoveView.getLeft();
        y -= startRemoveView.getTop();

        final TranslateAnimation animation = createTranslateAnimation(x, y);
        startRemoveView.setVisibility(View.INVISIBLE);
        ivClipView.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the copy; the cell is made visible again only if it is still hidden.
                parent.removeView(ivClipView);
                if (startRemoveView.getVisibility() == View.INVISIBLE) {
                    startRemoveView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Rebuilds the drawing cache so the snapshot shows current content, and builds a bitmap from
     * it before the cache is turned off.
     */
    private ImageView createFloatingCopy(ViewGroup parent, RecyclerView recyclerView, View startRemoveView) {
        startRemoveView.destroyDrawingCache();
        startRemoveView.setDrawingCacheEnabled(true);
        ImageView ivClipView = new ImageView(recyclerView.getContext());
        Bitmap bitmap = Bitmap.createBitmap(startRemoveView.getDrawingCache());
        ivClipView.setImageBitmap(bitmap);
        startRemoveView.setDrawingCacheEnabled(false);

        int[] loc = new int[2];
        startRemoveView.getLocationOnScreen(loc);

        int[] recyclerLoc = new int[2];
        recyclerView.getLocationOnScreen(recyclerLoc);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                bitmap.getWidth(), bitmap.getHeight());
        // Left margin is the cell's screen x; top margin is its screen y measured from the
        // RecyclerView's top edge.
        params.setMargins(loc[0], loc[1] - recyclerLoc[1], 0, 0);
        parent.addView(ivClipView, params);
        return ivClipView;
    }

    /**
     * Moves the view from its own place by x and y over 360 ms; fillAfter keeps the copy at the
     * end point until the listener removes it.
     */
    private TranslateAnimation createTranslateAnimation(float x, float y) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.ABSOLUTE, x,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.ABSOLUTE, y);
        animation.setDuration(360);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Appends the item to the end of the other list; the target position is computed after the
     * change, so it is the last adapter position.
     */
    private void moveToOtherList(ItemViewHolder holder) {
        int position = holder.getAdapterPosition();
        int toIndex = position - 1;
        if (toIndex < 0 || toIndex > myConcerns.size() - 1) {
            return;
        }

        MojiConcern.ConcernInfo.Concern customModel = myConcerns.get(toIndex);
        myConcerns.remove(toIndex);
        otherConcerns.add(customModel);

        notifyMoved(position, myConcerns.size() + 1 + getPlaceholderCount() + otherConcerns.size());
    }


    /**
     * Notifies the move and rebinds every row between the two positions, since each of those rows
     * shifts by one.
     */
    private void notifyMoved(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
        notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(fromPosition - toPosition) + 1);
    }
}

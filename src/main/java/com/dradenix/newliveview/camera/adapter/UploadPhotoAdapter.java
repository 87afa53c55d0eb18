/*
 * Shows the chosen photos as a grid of tiles, with one extra "add" tile at the end, and caps the
 * grid at 9 tiles. Photo tiles load their image with Picasso, offer a delete button and open a
 * full preview when tapped. The add tile hands control back through ClickCallback.openCamera. The
 * adapter removes items from the list it was given, so the caller's list changes when a photo is
 * deleted.
 */
package com.dradenix.newliveview.camera.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.entity.LiveViewItem;
import com.dradenix.multiselector.activity.ImagePreviewActivity;
import com.dradenix.multiselector.bean.ImageItem;
import com.dradenix.newliveview.R;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * @Description 选择照片上传效果预览Adapter
 */
public class UploadPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, removed from in place by the delete button; it may be null.
     */
    private ArrayList<LiveViewItem> items;
    private ClickCallback callback;
    /**
     * A value of 1 gives the add tile the camera icon; any other value gives it the plain add
     * icon.
     */
    private int photoMode;

    public UploadPhotoAdapter(ArrayList<LiveViewItem> items, ClickCallback callback, int photoMode) {
        this.items = items;
        this.callback = callback;
        this.photoMode = photoMode;
    }

    @Override
    public int getItemCount() {
        // Photos plus one add tile, capped at 9. For example, 3 photos give 4 tiles and 8 photos
        // give 9 tiles. With 9 or more photos the count stays 9, so the add tile and any tenth
        // photo are not shown.
        return items == null ? 1 : items.size() >= 9 ? 9 : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 (add) only at index items.size(), which is past the cap once there are 9 photos;
        // every other index is a photo.
        return items == null ? 1 : position == items.size() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // With a null list the holder is returned without any views or listeners being set.
        if (items == null || position < 0) {
            return;
        }
        // Both view types use the same ItemViewHolder; the type only decides which child views are
        // shown and which listeners are set.
        UploadPhotoAdapter.ItemViewHolder vh = (UploadPhotoAdapter.ItemViewHolder) holder;
        if (getItemViewType(position) == 1) {
            vh.deleteView.setVisibility(View.GONE);
            vh.moreView.setVisibility(View.VISIBLE);
            // Both modes use the same gray placeholder; only the overlay icon differs.
            if (photoMode == 1) {
                vh.moreView.setImageResource(R.drawable.activity_upload_add_camera);
                vh.photoView.setImageDrawable(new MJStateDrawable(R.drawable.bg_rectangle_gray));
            } else {
                vh.moreView.setImageResource(R.drawable.activity_upload_add);
                vh.photoView.setImageDrawable(new MJStateDrawable(R.drawable.bg_rectangle_gray));
            }
            vh.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.openCamera();
                }
            });
        } else {
            final LiveViewItem item = items.get(position);
            // The item is stored on the view and read back when it is clicked, because the bound
            // position goes out of date once earlier tiles are removed.
            vh.deleteView.setTag(item);
            vh.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deleting is refused while only one photo remains, so the list never becomes
                    // empty this way.
                    if (items.size() <= 1) {
                        ToastTool.showToast(R.string.at_least_one_picture);
                        return;
                    }
                    LiveViewItem item = (LiveViewItem) view.getTag();
                    // The index is taken before removal, because notifyItemRemoved needs the
                    // item's old slot.
                    int tag = items.indexOf(item);
                    items.remove(item);
                    notifyItemRemoved(tag);
                    // At the cap of 9 tiles the count stays, as a photo the cap hid or the add
                    // tile comes in as the last tile.
                    if (getItemCount() == 9) {
                        notifyItemInserted(8);
                    }
                }
            });
            vh.deleteView.setVisibility(View.VISIBLE);
            vh.moreView.setVisibility(View.GONE);
            vh.photoView.setTag(item);
            vh.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that Utils.canClick rejects are dropped before any activity is
                    // started.
                    if (!Utils.canClick()) {
                        return;
                    }
                    LiveViewItem itemData = (LiveViewItem) v.getTag();
                    Intent intent = new Intent(v.getContext(), ImagePreviewActivity.class);
                    Bundle bundle = new Bundle(5);
                    // The preview receives the whole list, converted, and opens at the item's
                    // current index, not at the position it was bound with.
                    bundle.putInt("extra_image_position", items.indexOf(itemData));
                    bundle.putParcelableArrayList("extra_image_items", toImageItems(items));
                    bundle.putBoolean("extra_show_title", false);
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                    ((Activity) v.getContext()).overridePendingTransition(R.anim.alpha_enter, R.anim.alpha_exit);
                }
            });
            // RGB_565 decoding with fit() and centerCrop() scales the image to the tile's measured
            // size.
            Picasso.get().load(item.originalUri).config(Bitmap.Config.RGB_565).centerCrop().fit().into(vh.photoView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The layout is inflated without a parent, so layout params from the root element of its
        // XML are not applied.
        return new ItemViewHolder(inflater.inflate(R.layout.item_upload_photo_pic, null));
    }

    public interface ClickCallback {
        void openCamera();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoView;
        private ImageView moreView;
        private View deleteView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            moreView = (ImageView) itemView.findViewById(R.id.iv_photo_more);
            deleteView = itemView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * Builds new preview entries, one per photo in the same order: the Uri is turned into a string
     * path, the camera flag is copied and every entry starts unselected.
     */
    private ArrayList<ImageItem> toImageItems(ArrayList<LiveViewItem> liveViewItems) {
        ArrayList<ImageItem> imageItems = new ArrayList<>();
        for (LiveViewItem liveViewItem : liveViewItems) {
            ImageItem imageItem = new ImageItem();
            imageItem.path = liveViewItem.originalUri.toString();
            imageItem.isCamera = liveViewItem.isCamera;
            imageItem.selected = false;
            imageItems.add(imageItem);
        }
        return imageItems;
    }
}

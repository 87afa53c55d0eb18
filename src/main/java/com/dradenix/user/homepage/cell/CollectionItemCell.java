/*
 * Binds one collected item, showing its picture and nick, and hands taps to a CollectionCallback
 * that owns the edit and select-all state. The callback is asked on every bind whether editing is
 * on and whether everything is selected. It is asked about editing again when a tap comes in, so a
 * mode change after binding still sends the tap the right way.
 */
package com.dradenix.user.homepage.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.snsforum.entity.CollectionListResult;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.user.R;
import com.squareup.picasso.Picasso;

/**
 * A collected picture with its author; in the edit mode it shows whether it is chosen, and a tap
 * chooses it instead of opening it.
 */
public class CollectionItemCell extends Cell<CollectionListResult.CollectionItem> {
    public static final int ITEM_TYPE = 1;

    /**
     * Implemented by the owning list; the cell keeps no mode of its own and only reads the item's
     * isCheck.
     */
    public interface CollectionCallback {
        void onClickSelect(View view, CollectionListResult.CollectionItem item);

        void onClickPic(View view, CollectionListResult.CollectionItem item);

        void onClickHead(View view, CollectionListResult.CollectionItem item);

        boolean getEditStatus();

        boolean getSelectAllStatus();
    }

    private final CollectionCallback callback;

    public CollectionItemCell(CollectionListResult.CollectionItem item, CollectionCallback callback) {
        super(item);
        this.callback = callback;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        ImageView picture = view.findViewById(R.id.iv_picture);
        // With no URL, the pending load is cancelled and the image cleared, so a recycled row does
        // not show another item's picture.
        if (!TextUtils.isEmpty(mData.url)) {
            Picasso.get().load(mData.url).into(picture);
        } else {
            Picasso.get().cancelRequest(picture);
            picture.setImageDrawable(null);
        }
        ((TextView) view.findViewById(R.id.tv_nick)).setText(mData.nick);
        CheckBox select = view.findViewById(R.id.cb_select);
        boolean editing = callback.getEditStatus();
        select.setVisibility(editing ? View.VISIBLE : View.GONE);
        // Select-all wins over the item's own flag, so while it is on every row shows checked
        // whatever isCheck holds.
        select.setChecked(callback.getSelectAllStatus() || mData.isCheck);
        // The box only shows the state; whether the item is chosen is decided by the callback
        // through onClickSelect.
        select.setClickable(false);
        picture.setOnClickListener(v -> {
            // Read at tap time rather than bind time, so the current mode decides between choosing
            // and opening.
            if (callback.getEditStatus()) {
                callback.onClickSelect(v, mData);
            } else {
                callback.onClickPic(v, mData);
            }
        });
        // A tap on the nick always goes to onClickHead, edit mode or not.
        view.findViewById(R.id.tv_nick).setOnClickListener(v -> callback.onClickHead(v, mData));
    }
}

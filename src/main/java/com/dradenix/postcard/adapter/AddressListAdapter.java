/*
 * Shows a list of addresses as cards and hands each tap, long tap, edit tap and delete tap to the
 * one OnItemClickListener, along with the card's address. The list is kept in the adapter's own
 * ArrayList, which setData replaces and deleteAddressById trims, with both redrawing every card.
 * The card whose id equals selectId is drawn in the selected state.
 */
package com.dradenix.postcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.postcard.entity.Address;
import com.dradenix.postcard.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The address cards: who, phone and where, the selected one marked. A tap picks the address, a
 * long tap reports it, and each card has edit and delete.
 */
public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.Holder> {
    private final Context context;
    private final List<Address> addresses = new ArrayList<>();
    /**
     * With -1 no card is marked unless an address has id -1. Changing it redraws nothing until the
     * cards are bound again.
     */
    private long selectId = -1;
    private OnItemClickListener listener;

    public AddressListAdapter(Context context) {
        this.context = context;
    }

    public void setSelectId(long selectId) {
        this.selectId = selectId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The items are copied into the adapter's own list. A null list throws NullPointerException
     * from addAll.
     */
    public void setData(List<Address> list) {
        addresses.clear();
        addresses.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Removes every address with this id, duplicates included; with no match the list is unchanged
     * but still redrawn.
     */
    public void deleteAddressById(long id) {
        Iterator<Address> it = addresses.iterator();
        while (it.hasNext()) {
            if (it.next().id == id) {
                it.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is given only for layout parameters; RecyclerView attaches the card itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.mjpostcard_item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Address address = addresses.get(position);
        holder.nameView.setText(address.name);
        holder.phoneView.setText(address.phone);
        // The format string takes province, city and detail in that order.
        holder.addressView.setText(context.getString(R.string.mj_postcard_address_line, address.province, address.city, address.detail));
        holder.itemView.setSelected(address.id == selectId);
        // Each listener captures the address bound at this position, so a tap reports that card's
        // item.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(address);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(address);
            }
            // Returning true consumes the long press so no click follows it.
            return true;
        });
        holder.editView.setOnClickListener(v -> {
            if (listener != null) {
                listener.edit(address);
            }
        });
        holder.deleteView.setOnClickListener(v -> {
            if (listener != null) {
                listener.delete(address);
            }
        });
    }

    /**
     * Looks up the card's views once so that binding does not search for them again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView phoneView;
        final TextView addressView;
        final View editView;
        final View deleteView;

        Holder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            phoneView = itemView.findViewById(R.id.tv_phone);
            addressView = itemView.findViewById(R.id.tv_address);
            editView = itemView.findViewById(R.id.tv_edit);
            deleteView = itemView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Every action passes the tapped card's Address; the adapter changes nothing itself, so a
     * delete shows only after deleteAddressById or setData.
     */
    public interface OnItemClickListener {
        void onItemClick(Address address);

        void onItemLongClick(Address address);

        void edit(Address address);

        void delete(Address address);
    }
}

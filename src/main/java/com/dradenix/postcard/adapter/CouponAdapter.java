/*
 * Shows two coupon lists as one. Rows from 0 up to the applying count come from the applying list;
 * the rest come from the other list and are drawn half-transparent and disabled. The selection is
 * one coupon, matched by id on each bind, so a tap that changes it redraws every row through
 * notifyDataSetChanged. The host sets where the page was opened from with setFrom. Taps change the
 * selection only when that is CouponActivity.FROM_ORDER, which is also the default.
 */
package com.dradenix.postcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.postcard.entity.Coupon;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.postcard.R;
import com.dradenix.postcard.ui.CouponActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupons: those that apply to the order first, then the rest, greyed. Opened from an order,
 * a tap on an applying coupon selects it (a second tap clears it).
 */
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.Holder> {
    private final Context context;
    private final List<Coupon> useCoupons = new ArrayList<>();
    private final List<Coupon> unusedCoupons = new ArrayList<>();
    private int from = CouponActivity.FROM_ORDER;
    /**
     * Rows are matched against it by id, not by reference, so a coupon passed in from another list
     * still marks its row; null means nothing is selected.
     */
    private Coupon selectedCoupon;

    public CouponAdapter(Context context) {
        this.context = context;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * Does not redraw the rows, so the mark shows only on the next bind, such as after setData.
     */
    public void setSelectedCoupon(Coupon coupon) {
        selectedCoupon = coupon;
    }

    public Coupon getSelectedCoupon() {
        return selectedCoupon;
    }

    /**
     * Also the position of the first greyed row.
     */
    public int getUseCouponSize() {
        return useCoupons.size();
    }

    /**
     * Both lists are copied, so later changes to the caller's lists do not reach the rows; a null
     * list counts as empty.
     */
    public void setData(List<Coupon> use, List<Coupon> unused) {
        useCoupons.clear();
        unusedCoupons.clear();
        if (use != null) {
            useCoupons.addAll(use);
        }
        if (unused != null) {
            unusedCoupons.addAll(unused);
        }
        notifyDataSetChanged();
    }

    public void addUseCoupon(Coupon coupon) {
        // Inserted at position 0, so the new coupon becomes the first row.
        useCoupons.add(0, coupon);
        notifyDataSetChanged();
    }

    public void addNotUseCoupon(Coupon coupon) {
        unusedCoupons.add(0, coupon);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return useCoupons.size() + unusedCoupons.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.mjpostcard_item_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // With 2 applying and 3 other coupons, position 1 is applying index 1, and position 3 is
        // other index 3 - 2 = 1.
        final boolean usable = position < useCoupons.size();
        final Coupon coupon = usable ? useCoupons.get(position) : unusedCoupons.get(position - useCoupons.size());
        holder.nameView.setText(coupon.name);
        holder.moneyView.setText(context.getString(R.string.mj_postcard_coupon_money, MemberUtils.priceToDecimalString(coupon.money)));
        holder.validView.setText(coupon.valid_desc);
        holder.itemView.setEnabled(usable);
        holder.itemView.setAlpha(usable ? 1f : 0.5f);
        holder.itemView.setSelected(selectedCoupon != null && selectedCoupon.id == coupon.id);
        holder.itemView.setOnClickListener(v -> {
            if (usable && from == CouponActivity.FROM_ORDER) {
                // A second tap on the selected coupon clears it; a tap on another coupon replaces
                // it.
                selectedCoupon = selectedCoupon != null && selectedCoupon.id == coupon.id ? null : coupon;
                notifyDataSetChanged();
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView moneyView;
        final TextView validView;

        Holder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            moneyView = itemView.findViewById(R.id.tv_money);
            validView = itemView.findViewById(R.id.tv_valid);
        }
    }
}

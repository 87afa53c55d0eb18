/*
 * Fills one row for a red leaves spot and opens RedLeavesDetailActivity on a tap, using the spot,
 * city and location flag kept by the latest bind. The subscribe label depends on the spot's
 * sub_state and on whether the account is a VIP. bind reads that state from AccountProvider. While
 * the row is attached to a window, it also listens on the default EventBus for VipUserLoginEvent,
 * so it can relabel without a rebind.
 */
package com.dradenix.redleaves.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.event.VipUserLoginEvent;
import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.redleaves.R;
import com.dradenix.redleaves.RedLeavesDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A red leaves spot row: its name, how far its leaves have turned, its distance and whether it is
 * subscribed (a member's privilege, so the label follows the member state while the row is shown).
 * A tap opens the spot.
 */
public class LeafStateHolder extends RecyclerView.ViewHolder implements View.OnAttachStateChangeListener {
    private final TextView name;
    private final TextView state;
    private final TextView distance;
    private final TextView sub;
    private Spot spot;
    private int cityId;
    private boolean isLocation;

    public LeafStateHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.red_leaves_spot_name);
        state = itemView.findViewById(R.id.red_leaves_spot_state);
        distance = itemView.findViewById(R.id.red_leaves_spot_distance);
        sub = itemView.findViewById(R.id.red_leaves_spot_sub);
        // Attach and detach drive the EventBus registration, so rows that are off screen hold no
        // subscription.
        itemView.addOnAttachStateChangeListener(this);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // spot is null until the first bind, so a tap before that does nothing.
                if (spot != null) {
                    RedLeavesDetailActivity.start(v.getContext(), spot.attraction_id, cityId, isLocation);
                }
            }
        });
    }

    public void bind(Spot spot, int cityId, boolean isLocation, boolean showSubscribeState) {
        this.spot = spot;
        this.cityId = cityId;
        this.isLocation = isLocation;
        name.setText(spot.attraction_name);
        state.setText(spot.leaf_state);
        // A null distance leaves the text empty instead of formatting null into the distance
        // string.
        distance.setText(spot.distance == null ? "" : itemView.getContext().getString(R.string.red_leaves_distance, spot.distance));
        sub.setVisibility(showSubscribeState ? View.VISIBLE : View.GONE);
        updateSub(AccountProvider.getInstance().getIsVip());
    }

    /**
     * sub_state 0 shows the subscribed label whatever the VIP state. Any other value shows the
     * plain subscribe label for a VIP and the VIP subscribe label otherwise. Example: sub_state 1
     * for a non VIP gives red_leaves_subscribe_vip.
     */
    private void updateSub(boolean isVip) {
        if (spot == null) {
            return;
        }
        if (spot.sub_state == 0) {
            sub.setText(R.string.red_leaves_subscribed);
        } else {
            sub.setText(isVip ? R.string.red_leaves_subscribe : R.string.red_leaves_subscribe_vip);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipLoginEvent(VipUserLoginEvent event) {
        updateSub(event.mIsVip);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // The check stops a repeated attach from registering twice, which EventBus would reject
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Binds one official message row. A row whose message is marked as an ad and that was given an
 * AdCommon shows the ad's title, description and picture instead, records a show and sends taps to
 * CommonAdControl. Any other row falls back to the message's own title, text and time, with the
 * picture hidden and no click.
 */
package com.dradenix.user.message.cell;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.ugc.bean.MoMsgInfo;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.user.R;
import com.squareup.picasso.Picasso;

/**
 * An official message: its title, text and time; a row that holds an ad shows the ad's title and
 * picture, records its show and opens it when tapped.
 */
public class MoMsgCell extends Cell<MoMsgInfo> {
    public static final int ITEM_TYPE = 5;
    /**
     * May be null, in which case the row is shown as a plain message even when isAd is set.
     */
    private final AdCommon ad;

    public MoMsgCell(MoMsgInfo msg, AdCommon ad) {
        super(msg);
        this.ad = ad;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_mo, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        TextView title = view.findViewById(R.id.tv_mo_title);
        TextView content = view.findViewById(R.id.tv_mo_content);
        TextView time = view.findViewById(R.id.tv_mo_time);
        ImageView picture = view.findViewById(R.id.iv_mo_ad);
        if (mData.isAd && ad != null) {
            title.setText(ad.title);
            content.setText(ad.description);
            // Ad rows show a fixed string where other rows show the time.
            time.setText(R.string.msg_ad);
            picture.setVisibility(View.VISIBLE);
            if (ad.imageInfo != null && !TextUtils.isEmpty(ad.imageInfo.imageUrl)) {
                // Without an image URL nothing is loaded into the picture.
                Picasso.get().load(ad.imageInfo.imageUrl).into(picture);
            }
            // A new control is built on every bind, so each bind records a show for this view.
            final CommonAdControl control = new CommonAdControl(view.getContext());
            control.setAdInfo(ad);
            control.recordShow(view);
            view.setOnClickListener(control::setClick);
        } else {
            title.setText(mData.title);
            content.setText(mData.content);
            time.setText(DateFormat.format("yyyy-MM-dd HH:mm", mData.createTime));
            picture.setVisibility(View.GONE);
            // Clearing the listener keeps a recycled view that last showed an ad from opening that
            // ad on a plain row.
            view.setOnClickListener(null);
        }
    }
}

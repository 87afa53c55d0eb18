/*
 * Binds the shared layout of every sender-based message row: subclasses supply the sender's id,
 * nick and face, the text, the time and optionally a picture, and taps go to the
 * IMsgDetailCallBack given at construction. The face and nick always open the sender's home; the
 * row itself opens the picture when pictureId is nonzero and the sender otherwise.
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

import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.user.R;
import com.dradenix.user.message.IMsgDetailCallBack;
import com.squareup.picasso.Picasso;

/**
 * A message row: the sender's face and nick, what happened, when, and the picture it concerns.
 * The sender opens their home, the picture its detail.
 */
abstract class MsgCell<T> extends Cell<T> {
    private final IMsgDetailCallBack callback;

    MsgCell(T data, IMsgDetailCallBack callback) {
        super(data);
        this.callback = callback;
    }

    abstract long snsId();

    abstract String nick();

    abstract String face();

    /**
     * Takes the view so that subclasses can read string resources from its context.
     */
    abstract CharSequence text(View view);

    /**
     * Read as epoch milliseconds by DateFormat.format when bound.
     */
    abstract long createTime();

    /** 0 when the message concerns no picture. */
    long pictureId() {
        return 0;
    }

    /**
     * Subclasses without a picture keep both defaults, which hides the picture view.
     */
    String pictureUrl() {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_detail, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        ImageView face = view.findViewById(R.id.iv_msg_face);
        if (!TextUtils.isEmpty(face())) {
            Picasso.get().load(face()).into(face);
        } else {
            // A recycled view may still have a load pending or the previous sender's face;
            // cancelling and clearing keeps either from showing on this row.
            Picasso.get().cancelRequest(face);
            face.setImageDrawable(null);
        }
        ((TextView) view.findViewById(R.id.tv_msg_nick)).setText(nick());
        ((TextView) view.findViewById(R.id.tv_msg_content)).setText(text(view));
        ((TextView) view.findViewById(R.id.tv_msg_time)).setText(DateFormat.format("MM-dd HH:mm", createTime()));
        face.setOnClickListener(v -> callback.onClickUser(snsId()));
        view.findViewById(R.id.tv_msg_nick).setOnClickListener(v -> callback.onClickUser(snsId()));
        ImageView picture = view.findViewById(R.id.iv_msg_picture);
        // Example: a praise with picture_id 42 shows its picture and the row opens that picture's
        // detail; an attention message keeps the default 0, so the picture is hidden and the row
        // opens the sender.
        if (pictureId() != 0) {
            picture.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(pictureUrl())) {
                Picasso.get().load(pictureUrl()).into(picture);
            } else {
                Picasso.get().cancelRequest(picture);
                picture.setImageDrawable(null);
            }
            // The getters are called again on each click, so the picture opened is read from this
            // cell's data at that time.
            view.setOnClickListener(v -> callback.onClickPicture(pictureId(), pictureUrl()));
        } else {
            picture.setVisibility(View.GONE);
            view.setOnClickListener(v -> callback.onClickUser(snsId()));
        }
    }
}

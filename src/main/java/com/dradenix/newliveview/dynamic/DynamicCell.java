/*
 * Binds one picture dynamic into a list row: the poster's face, nickname and time, the text, up to
 * three square thumbnails, the praise and comment counts, and a delete button. Every action goes
 * through the CellClickCallBack, so the cell performs no requests itself. The praise view from the
 * latest bind is kept, so the owner can call startPraiseAnimation after changing the dynamic's
 * praise data. The delete button shows only when the signed-in user's sns id matches the poster's.
 */
package com.dradenix.newliveview.dynamic;

import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.entity.DynamicComment;
import com.dradenix.http.snsforum.entity.Picture;
import com.dradenix.http.snsforum.entity.PictureDynamic;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Picasso;

/**
 * One picture dynamic: who posted it and when, its text, up to three of its pictures, its praise
 * and comment counts. Taps go to the CellClickCallBack; the poster's own dynamics can be deleted.
 * type tells the list it sits in (3: a user's homepage).
 */
public class DynamicCell extends Cell<PictureDynamic> {
    /**
     * The view type the list uses to create this cell's holder.
     */
    public static final int ITEM_TYPE = 1200;
    /**
     * At most this many thumbnails are shown, and the row width is divided by this number.
     */
    private static final int SHOW_PICTURES = 3;

    /**
     * Implemented by the list's owner, which performs praise, comment, delete, navigation and
     * login on the cell's behalf.
     */
    public interface CellClickCallBack {
        void addComment(View v, DynamicComment comment);

        void addPraise(DynamicCell cell);

        void deleteDynamic(DynamicCell cell);

        void startToActivity(Intent intent);

        void attentionLogin();

        void openUserCenter(long userId);
    }

    private final CellClickCallBack callBack;
    private final int type;
    /**
     * The praise view from the most recent onBindViewHolder; it is null until the first bind.
     */
    private TextView praiseView;

    public DynamicCell(PictureDynamic data, CellClickCallBack callBack, int type) {
        super(data);
        this.callBack = callBack;
        this.type = type;
    }

    public PictureDynamic getBindData() {
        return mData;
    }

    /** Shows the new praise count with a short pulse of the praise button. */
    public void startPraiseAnimation() {
        // Nothing happens before the cell has been bound.
        if (praiseView == null) {
            return;
        }
        // The count and selected state are read from mData again, so the caller must update
        // praise_number and is_praised first.
        showPraise(praiseView);
        // The view scales from 1x to 1.3x around its center for 200 ms and then plays in reverse,
        // returning to normal size after 400 ms.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, praiseView.getWidth() / 2f, praiseView.getHeight() / 2f);
        animation.setDuration(200);
        animation.setRepeatCount(1);
        animation.setRepeatMode(ScaleAnimation.REVERSE);
        praiseView.startAnimation(animation);
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A plain holder is enough, because every view is looked up again on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture_dynamic, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        ImageView face = (ImageView) itemView.findViewById(R.id.iv_dynamic_face);
        // An empty face URL shows the default face instead of leaving the old image from a
        // recycled row.
        if (!TextUtils.isEmpty(mData.face)) {
            Picasso.get().load(mData.face).placeholder(R.drawable.default_user_face_female).into(face);
        } else {
            face.setImageResource(R.drawable.default_user_face_female);
        }
        face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.openUserCenter(mData.sns_id);
            }
        });
        ((TextView) itemView.findViewById(R.id.tv_dynamic_nick)).setText(mData.sns_nick);
        ((TextView) itemView.findViewById(R.id.tv_dynamic_time)).setText(DateFormat.format("yyyy-MM-dd HH:mm", mData.create_time));
        TextView text = (TextView) itemView.findViewById(R.id.tv_dynamic_text);
        text.setText(mData.group_message);
        // Rows with no text hide the text view, so no empty gap remains.
        text.setVisibility(TextUtils.isEmpty(mData.group_message) ? View.GONE : View.VISIBLE);
        // Pictures are rebuilt on every bind, because recycled rows still hold the previous
        // dynamic's thumbnails.
        bindPictures((LinearLayout) itemView.findViewById(R.id.ll_dynamic_pictures));

        praiseView = (TextView) itemView.findViewById(R.id.tv_dynamic_praise);
        // The shown count and selected state come from mData, so they match whatever
        // startPraiseAnimation later shows.
        showPraise(praiseView);
        praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.addPraise(DynamicCell.this);
            }
        });
        TextView comment = (TextView) itemView.findViewById(R.id.tv_dynamic_comment);
        comment.setText(String.valueOf(mData.comment_count));
        // The tag carries the dynamic, so the callback can tell from the view which dynamic the
        // comment is for.
        comment.setTag(mData);
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // an empty comment: the new comment goes to the dynamic itself
                callBack.addComment(v, new DynamicComment());
            }
        });
        View delete = itemView.findViewById(R.id.tv_dynamic_delete);
        // The delete button shows only for a signed-in user whose sns id, compared as a string,
        // equals the poster's.
        boolean own = AccountProvider.getInstance().isLogin()
                && AccountProvider.getInstance().getSnsId().equals(String.valueOf(mData.sns_id));
        delete.setVisibility(own ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.deleteDynamic(DynamicCell.this);
            }
        });
    }

    private void showPraise(TextView view) {
        view.setText(String.valueOf(mData.praise_number));
        view.setSelected(mData.is_praised);
    }

    private void bindPictures(LinearLayout pictures) {
        // Old thumbnails are cleared first; with no pictures the whole row is hidden.
        pictures.removeAllViews();
        if (mData.picture_list == null || mData.picture_list.isEmpty()) {
            pictures.setVisibility(View.GONE);
            return;
        }
        pictures.setVisibility(View.VISIBLE);
        // Each thumbnail is square, taking one third of the screen width minus 40dp. For example,
        // on a 1080 px screen where dp2px(40) is 120, each side is (1080 - 120) / 3 = 320 px.
        int size = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(40)) / SHOW_PICTURES;
        for (int i = 0; i < mData.picture_list.size() && i < SHOW_PICTURES; i++) {
            final Picture picture = mData.picture_list.get(i);
            ImageView image = new ImageView(pictures.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = DeviceTool.dp2px(4);
            image.setLayoutParams(params);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A grey background fills the square while the image loads or when the picture has no
            // path.
            image.setBackgroundColor(0xFFE0E0E0);
            if (!TextUtils.isEmpty(picture.path)) {
                Picasso.get().load(picture.path).fit().centerCrop().into(image);
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tapped thumbnail opens the detail screen for that picture's id; the owner
                    // decides how to start it.
                    Intent intent = new Intent(v.getContext(), PictureDetailActivity.class);
                    intent.putExtra(PictureDetailActivity.EXTRA_DATA_PICTURE_ID, picture.id);
                    callBack.startToActivity(intent);
                }
            });
            pictures.addView(image);
        }
    }
}

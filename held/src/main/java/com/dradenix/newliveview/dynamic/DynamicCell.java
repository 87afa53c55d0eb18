package com.dradenix.newliveview.dynamic;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.common.MJProperty;
import com.dradenix.http.snsforum.entity.DynamicComment;
import com.dradenix.http.snsforum.entity.IPicture;
import com.dradenix.http.snsforum.entity.PictureDynamic;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.mjweather.ipc.utils.DateUtils;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.base.view.imagelayout.ImageLayoutView;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.newliveview.dynamic.base.Cell;
import com.dradenix.paraiseview.WaterFallPraiseView;
import com.dradenix.tool.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One picture dynamic in a list: who posted it, when, its text, pictures, comments and praise.
 * Taps go to the CellClickCallBack; the poster sees a delete action on their own dynamic. from says
 * which list shows it; the cell looks the same in each.
 */
public class DynamicCell extends Cell<PictureDynamic> {
    public static final int ITEM_TYPE = 1001;
    private final CellClickCallBack mCallBack;
    private WaterFallPraiseView mPraiseView;

    public DynamicCell(PictureDynamic data, CellClickCallBack callBack, int from) {
        super(data);
        mCallBack = callBack;
    }

    public PictureDynamic getBindData() {
        return mData;
    }

    /** Shows the praise the bound dynamic now holds, with the praise animation. */
    public void startPraiseAnimation() {
        if (mPraiseView != null) {
            mPraiseView.setPraiseNum(GlobalUtils.getPraiseNumberText(mData.praise_number));
            mPraiseView.praise();
        }
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_attention_tab_friend_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final View itemView = holder.itemView;
        FaceImageView face = itemView.findViewById(R.id.ivFace);
        face.showVipAndCertificate(mData.is_vip, mData.offical_type);
        ImageUtils.loadImage(itemView.getContext(), mData.face, face, R.drawable.default_user_face_female);
        face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.openUserCenter(mData.sns_id);
            }
        });
        ((TextView) itemView.findViewById(R.id.tvName)).setText(mData.sns_nick);
        TextView time = itemView.findViewById(R.id.tvTime);
        time.setVisibility(mData.create_time > 0 ? View.VISIBLE : View.GONE);
        time.setText(mData.create_time > 0 ? DateUtils.formatTime(mData.create_time) : "");
        TextView content = itemView.findViewById(R.id.tvContent);
        content.setVisibility(TextUtils.isEmpty(mData.group_message) ? View.GONE : View.VISIBLE);
        content.setText(mData.group_message);

        final ImageLayoutView pictures = itemView.findViewById(R.id.ivLayout);
        if (mData.picture_list == null || mData.picture_list.isEmpty()) {
            pictures.setVisibility(View.GONE);
        } else {
            pictures.setVisibility(View.VISIBLE);
            pictures.refresh(new ArrayList<IPicture>(mData.picture_list));
            pictures.setOnItemClickListener(new ImageLayoutView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, ArrayList<IPicture> thumbList, ArrayList<Rect> displayRects, float[] thumbnailRatios, int pos, boolean fromAdsByTypeOne) {
                    Intent intent = new Intent(view.getContext(), PictureDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("extra_data_thumb_picture_list", pictures.getThumbList());
                    bundle.putInt("extra_data_target_position", pos);
                    intent.putExtras(bundle);
                    mCallBack.startToActivity(intent);
                }
            });
        }

        ((TextView) itemView.findViewById(R.id.tvComment)).setText(mData.comment_count == 0
                ? itemView.getContext().getString(R.string.dynamic_comment_num) : String.valueOf(mData.comment_count));
        bindComments((LinearLayout) itemView.findViewById(R.id.llComments), mData.comment_list);

        mPraiseView = itemView.findViewById(R.id.mPraiseView);
        if (mData.praise_number == 0) {
            mPraiseView.setPraiseStr(itemView.getContext().getString(R.string.click_praise));
        } else {
            mPraiseView.setPraiseNum(GlobalUtils.getPraiseNumberText(mData.praise_number));
        }
        mPraiseView.praise(mData.is_praised);
        itemView.findViewById(R.id.viewPraise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.addPraise(DynamicCell.this);
            }
        });

        TextView delete = itemView.findViewById(R.id.tvDelete);
        boolean own = String.valueOf(mData.sns_id).equals(MJProperty.getSnsid());
        delete.setVisibility(own ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.deleteDynamic(DynamicCell.this);
            }
        });
    }

    /** The dynamic's first comments, each answering to a tap. */
    private void bindComments(LinearLayout box, List<DynamicComment> comments) {
        box.removeAllViews();
        box.setVisibility(comments == null || comments.isEmpty() ? View.GONE : View.VISIBLE);
        if (comments == null) {
            return;
        }
        for (final DynamicComment comment : comments) {
            TextView row = new TextView(box.getContext());
            row.setText(comment.nick + ": " + comment.comment);
            row.setTag(mData);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallBack.addComment(v, comment);
                }
            });
            box.addView(row);
        }
    }

    /** What a dynamic's taps ask of the list that shows it. */
    public interface CellClickCallBack {
        /** A tap on a comment; the view's tag holds the dynamic. */
        void addComment(View v, DynamicComment comment);

        void addPraise(DynamicCell cell);

        void deleteDynamic(DynamicCell cell);

        void attentionLogin();

        void startToActivity(Intent intent);

        void openUserCenter(long userId);
    }
}

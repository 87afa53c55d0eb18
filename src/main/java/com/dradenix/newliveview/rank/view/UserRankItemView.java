/*
 * Binds one UserRank entry into a clickable row with a level badge, a name, a contribution label,
 * an avatar and a follow button, and reports row and follow taps to an OnUserRankItemListener.
 * refreshData stores the entry as the tag of both the row and the follow button and registers this
 * view as their click listener, so taps reach onClick only after a refresh. onClick reads the tag
 * back and passes on either the sns_id or the whole entry.
 */
package com.dradenix.newliveview.rank.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.snsforum.entity.UserRankResult.UserRank;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.base.view.AttentionButton;
import com.dradenix.newliveview.base.view.LevelView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;

/**
 * 通用排行
 */

public class UserRankItemView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private FaceImageView faceImageView;
    private TextView nameView;
    private TextView valueView;
    private LevelView levelView;
    private AttentionButton attentionButton;
    /**
     * Null until setOnUserHandlerListener is called; onClick ignores taps while it is null.
     */
    private OnUserRankItemListener itemListener;


    public UserRankItemView(Context context) {
        super(context);
        initView(context);
    }

    public UserRankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserRankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_user_rank_item, this);
        setClickable(true);
        // With setClickable, the selector gives the whole row pressed feedback.
        setBackgroundResource(R.drawable.base_item_white_click_black_selector);
        levelView = (LevelView) findViewById(R.id.v_level);
        faceImageView = (FaceImageView) findViewById(R.id.riv_face);
        nameView = (TextView) findViewById(R.id.tv_name);
        valueView = (TextView) findViewById(R.id.tv_value);
        valueView.getPaint().setFakeBoldText(true);
        attentionButton = (AttentionButton) findViewById(R.id.view_attention);
    }

    /**
     * Taps are dropped when Utils.canClick returns false or no listener is set. The tapped view
     * picks the callback: the row itself reports onItemClick with the sns_id, and the follow
     * button reports onAttentionClick with the entry.
     */
    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        if (null == itemListener) {
            return;
        }
        if (v.equals(this)) {
            // The tag is the UserRank stored by refreshData; a null tag skips the callback.
            UserRank rank = (UserRank) v.getTag();
            if (rank != null) {
                itemListener.onItemClick(rank.sns_id);
            }
        } else if (v.equals(attentionButton)) {
            UserRank rank = (UserRank) v.getTag();
            if (rank != null) {
                itemListener.onAttentionClick((AttentionButton) v, rank);
            }
        }
    }

    public void refreshData(final UserRank rank) {
        levelView.setLevel(rank.rank);
        String nick = rank.nick;
        if (TextUtils.isEmpty(nick)) {
            nick = GlobalUtils.createUserDefaultName(rank.sns_id);
        }
        nameView.setText(nick);
        // The contribution string resource is followed directly by the number, with no separator
        // added here.
        valueView.setText(DeviceTool.getStringById(R.string.contribution) + rank.contribution);
        // Any rank of 3 or below gets c_ff9700 and all others get c_999999, so rank 3 is
        // highlighted and rank 4 is not. Both branches set a colour, so a reused row never keeps
        // the previous entry's colour.
        if (rank.rank <= 3) {
            valueView.setTextColor(DeviceTool.getColorById(R.color.c_ff9700));
        } else {
            valueView.setTextColor(DeviceTool.getColorById(R.color.c_999999));
        }
        ImageUtils.loadImage(context, rank.face, faceImageView, R.drawable.default_user_face_female);
        faceImageView.showVipAndCertificate(rank.is_vip, rank.offical_type);
        // Listeners and tags are reassigned on every refresh, so taps always carry the latest
        // entry.
        setOnClickListener(this);
        setTag(rank);
        attentionButton.attention(rank.is_concern, rank.is_followed);
        attentionButton.setOnClickListener(this);
        attentionButton.setTag(rank);
    }


    /**
     * Passing null makes onClick ignore all taps.
     */
    public void setOnUserHandlerListener(OnUserRankItemListener listener) {
        this.itemListener = listener;
    }

    public interface OnUserRankItemListener {
        void onItemClick(long snsId);

        void onAttentionClick(AttentionButton attentionButton, UserRank rank);
    }
}

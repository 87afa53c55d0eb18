/*
 * Binds one RankNew entry into an inflated row showing a level badge, a name, a bold contribution
 * value and an avatar with VIP and certificate marks, and forwards taps to an optional
 * CustomClickListener. Each constructor runs initView, which inflates the layout and caches the
 * child views, so refreshData works only after construction and can be called again whenever the
 * row is reused for another entry.
 */
package com.dradenix.newliveview.rank.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.snsforum.entity.RankNew;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.base.view.LevelView;
import com.dradenix.tool.ImageUtils;

/**
 * 新人排行
 */

public class NewPersonRankItemView extends RelativeLayout {

    /**
     * Kept from initView; it is passed to the image loader and handed back to the listener in
     * onFaceClick.
     */
    private Context context;
    private FaceImageView faceImageView;
    private TextView nameView;
    private TextView valueView;
    private LevelView levelView;

    /**
     * The view only reports taps through these callbacks and takes no action of its own.
     */
    public interface CustomClickListener {
        void onItemClick();

        void onFaceClick(final Context context, long snsId);
    }

    private CustomClickListener customClickListener;

    public NewPersonRankItemView(Context context) {
        super(context);
        initView(context);
    }

    public NewPersonRankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewPersonRankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Both click listeners are replaced on every call, so a tap always reports the entry from the
     * latest call. The listener field is read only when the tap happens, so setCustomClickListener
     * may be called before or after this.
     */
    public void refreshData(final RankNew rank) {
        levelView.setLevel(rank.rank);
        String nick = rank.nick;
        // An empty or null nick falls back to a name built by GlobalUtils.createUserDefaultName
        // from the sns_id.
        if (TextUtils.isEmpty(nick)) {
            nick = GlobalUtils.createUserDefaultName(rank.sns_id);
        }
        nameView.setText(nick);
        // Concatenating with "" turns the numeric contribution into its decimal text, so 120 shows
        // as "120".
        valueView.setText(rank.contri + "");
        ImageUtils.loadImage(context, rank.face, faceImageView, R.drawable.default_user_face_female);
        faceImageView.showVipAndCertificate(rank.is_vip, rank.offical_type);

        faceImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that happen before a listener is set are dropped.
                if (customClickListener != null) {
                    customClickListener.onFaceClick(context, rank.sns_id);
                }
            }
        });

        //item 点击
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (customClickListener != null) {
                    customClickListener.onItemClick();
                }
            }
        });
    }

    /**
     * Passing null stops forwarding of both avatar and row taps.
     */
    public void setCustomClickListener(CustomClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_rank_new_person, this);
        // Making the row clickable lets the selector background show pressed feedback across the
        // whole row.
        setClickable(true);
        setBackgroundResource(R.drawable.base_item_click_black_effect_selector);
        levelView = (LevelView) findViewById(R.id.v_level);
        faceImageView = (FaceImageView) findViewById(R.id.riv_face);
        nameView = (TextView) findViewById(R.id.tv_name);
        valueView = (TextView) findViewById(R.id.tv_value);
        // Fake bold thickens the value text through its paint instead of switching to a bold
        // typeface.
        valueView.getPaint().setFakeBoldText(true);
    }
}

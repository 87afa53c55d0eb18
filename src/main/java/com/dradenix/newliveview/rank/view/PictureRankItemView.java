/*
 * Renders one ranked user row with a name, an optional credit level badge, an official title or
 * signature line, a grid of picture thumbnails, an avatar and a follow button, filled from either
 * a Rank or an ExpertPerson. Each refreshData overload stores its entity as the tag of the avatar
 * and the follow button, and onClick reads those tags back to choose between the Rank and
 * ExpertPerson forms of the CustomClickListener callbacks. Picture taps arrive from
 * ImageLayoutFixedView, are copied into ThumbPictureItem objects and passed on with the tapped
 * index. refreshData also records the picture count that notifyPictureEvent reports, and
 * showLevelView only takes effect on the next refreshData(Rank).
 */
package com.dradenix.newliveview.rank.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.api.APIManager;
import com.dradenix.http.snsforum.entity.ExpertPerson;
import com.dradenix.http.snsforum.entity.IPicture;
import com.dradenix.http.snsforum.entity.Rank;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.base.view.AttentionButton;
import com.dradenix.newliveview.base.view.imagelayout.ImageLayoutFixedView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片排行item
 */

public class PictureRankItemView extends LinearLayout implements ImageLayoutFixedView.OnItemClickListener, View.OnClickListener {

    /**
     * Kept from initView for image loading.
     */
    private Context context;
    private ImageLayoutFixedView imageLayoutView;
    private TextView levelView, nameView, officialView;
    private FaceImageView faceImageView;
    private AttentionButton attentionButton;
    private CustomClickListener customClickListener;
    private View spaceView;

    /**
     * Every callback except onPictureClick has a Rank form and an ExpertPerson form. Which one
     * runs depends on the type of the tag that the last refreshData stored.
     */
    public interface CustomClickListener {
        void onFaceClick(Rank rank);

        void onFaceClick(ExpertPerson person);

        void onAttentionClick(AttentionButton attentionButton, Rank rank);

        void onAttentionClick(AttentionButton attentionButton, ExpertPerson person);

        void onPictureClick(int index, ArrayList<ThumbPictureItem> thumbList);
    }

    /**
     * Reports the picture count from the most recent refreshData together with the given index.
     * The count is 0 before any refresh and when the bound list is null.
     */
    public void notifyPictureEvent(int index) {
        GlobalUtils.notifyPictureEvent(pictureCount, index);
    }

    /**
     * Read only by refreshData(Rank); the ExpertPerson overload always hides the level view.
     */
    private boolean showLevel = true;

    /**
     * Null when APIManager.getLocal returns no implementation. In that case refreshData(Rank)
     * still shows the level view but does not apply its credit background.
     */
    @Nullable
    private ICreditApi creditApi;

    public PictureRankItemView(Context context) {
        super(context);
        initView(context);
    }

    public PictureRankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PictureRankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        creditApi = APIManager.getLocal(ICreditApi.class);
        inflate(context, R.layout.view_rank_picture, this);
        faceImageView = (FaceImageView) findViewById(R.id.riv_face);
        nameView = (TextView) findViewById(R.id.tv_name);
        levelView = (TextView) findViewById(R.id.level);
        officialView = (TextView) findViewById(R.id.tv_official);
        attentionButton = (AttentionButton) findViewById(R.id.v_attention);
        imageLayoutView = (ImageLayoutFixedView) findViewById(R.id.ilv);
        spaceView = findViewById(R.id.v_space);

        // Listeners are wired only when all three views exist in the inflated layout; if any is
        // missing, no tap on the grid, avatar or follow button is forwarded.
        if (imageLayoutView != null && faceImageView != null && attentionButton != null) {
            imageLayoutView.setOnItemClickListener(this);
            faceImageView.setOnClickListener(this);
            attentionButton.setOnClickListener(this);
        }

    }

    /**
     * Size of the bound picture list, set by both refreshData overloads.
     */
    private int pictureCount;

    /**
     * 点击图片
     */
    @Override
    public void onItemClick(View view, ArrayList<IPicture> itemList, ArrayList<Rect> rectList, int index, boolean clickExtraView) {
        // The thumbnail copy is built even when no listener is set.
        ArrayList<ThumbPictureItem> thumbList = toThumbItems(itemList);
        //回调
        if (customClickListener != null) {
            customClickListener.onPictureClick(index, thumbList);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped whenever Utils.canClick returns false.
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.riv_face) {
            //点击头像
            if (v.getTag() instanceof Rank) {
                Rank rank = (Rank) v.getTag();
                if (customClickListener != null) {
                    customClickListener.onFaceClick(rank);
                }
            } else if (v.getTag() instanceof ExpertPerson) {
                ExpertPerson person = (ExpertPerson) v.getTag();
                if (customClickListener != null) {
                    customClickListener.onFaceClick(person);
                }
            }
        } else if (id == R.id.v_attention) {
            if (v.getTag() instanceof Rank) {
                Rank rank = (Rank) v.getTag();
                // The id matched the follow button, so v is that button and the cast holds, and
                // the caller receives it to update its follow state.
                AttentionButton attentionButton = (AttentionButton) v;
                if (customClickListener != null) {
                    customClickListener.onAttentionClick(attentionButton, rank);
                }
            } else if (v.getTag() instanceof ExpertPerson) {
                ExpertPerson person = (ExpertPerson) v.getTag();
                AttentionButton attentionButton = (AttentionButton) v;
                if (customClickListener != null) {
                    customClickListener.onAttentionClick(attentionButton, person);
                }
            }
        }
    }

    public void refreshData(final Rank rank) {
        String nick = rank.nick;
        if (TextUtils.isEmpty(nick)) {
            nick = GlobalUtils.createUserDefaultName(rank.sns_id);
        }
        nameView.setText(nick);
        // The visibility is set in both branches, so a reused row never keeps a previous entry's
        // setting.
        if (showLevel) {
            levelView.setVisibility(View.VISIBLE);
            if (creditApi != null) {
                creditApi.setCreditBg(levelView, rank.grade, rank.star);
            }
        } else {
            levelView.setVisibility(View.GONE);
        }
        // A non-empty official title takes precedence. For example, an empty title with sign
        // "hello" shows "hello".
        if (TextUtils.isEmpty(rank.offical_title)) {
            officialView.setText(rank.sign);
        } else {
            officialView.setText(rank.offical_title);
        }
        // The raw list is handed straight to the grid; pictureCount below mirrors its size, or 0
        // for null.
        List thumbList = rank.picture_list;
        imageLayoutView.refresh(thumbList);
        faceImageView.setTag(rank);
        pictureCount = rank.picture_list == null ? 0 : rank.picture_list.size();
        // The follow button is hidden on the signed-in user's own entry, compared as strings, so
        // sns_id 42 matches only when AccountProvider returns "42". INVISIBLE keeps the button's
        // space so the row does not shift.
        if (!TextUtils.isEmpty(String.valueOf(rank.sns_id)) && String.valueOf(rank.sns_id).equals(AccountProvider.getInstance().getSnsId())) {
            attentionButton.setVisibility(View.INVISIBLE);
        } else {
            attentionButton.setVisibility(View.VISIBLE);
            attentionButton.setTag(rank);
            attentionButton.attention(rank.is_concern, rank.is_followed);
        }
        ImageUtils.loadImage(context, rank.face, faceImageView, R.drawable.default_user_face_female);
        faceImageView.showVipAndCertificate(rank.is_vip, rank.offical_type);
    }

    public void setCustomClickListener(CustomClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    public void showLevelView(boolean isShow) {
        this.showLevel = isShow;
    }

    public void showSpace(boolean show) {
        spaceView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Copies id, url, width and height of each picture into a new ThumbPictureItem in the same
     * order, so the index from the grid stays valid for the returned list. An empty input gives an
     * empty list.
     */
    private ArrayList<ThumbPictureItem> toThumbItems(ArrayList<IPicture> itemList) {
        ArrayList<ThumbPictureItem> thumbList = new ArrayList<>();
        for (IPicture item : itemList) {
            ThumbPictureItem thumbPictureItem = new ThumbPictureItem();
            thumbPictureItem.id = item.id();
            thumbPictureItem.url = item.url();
            thumbPictureItem.width = item.width();
            thumbPictureItem.height = item.height();
            thumbList.add(thumbPictureItem);
        }
        return thumbList;
    }

    /**
     * Binds an ExpertPerson entry. The level view is always hidden, and the second line shows the
     * praise count, formatted by calculateNumberResult, inside the liveview_praise_num string.
     */
    public void refreshData(final ExpertPerson person) {
        String nick = person.nick;
        if (TextUtils.isEmpty(nick)) {
            nick = GlobalUtils.createUserDefaultName(person.sns_id);
        }
        nameView.setText(nick);
        levelView.setVisibility(View.GONE);
        officialView.setText(DeviceTool.getStringById(R.string.liveview_praise_num,
                com.dradenix.mjweather.ipc.utils.GlobalUtils.calculateNumberResult(person.praise_num)));
        List thumbList = person.pic_list;
        imageLayoutView.refresh(thumbList);
        pictureCount = person.pic_list == null ? 0 : person.pic_list.size();
        if (!TextUtils.isEmpty(String.valueOf(person.sns_id)) && String.valueOf(person.sns_id).equals(AccountProvider.getInstance().getSnsId())) {
            attentionButton.setVisibility(View.INVISIBLE);
        } else {
            attentionButton.setVisibility(View.VISIBLE);
            attentionButton.setTag(person);
            attentionButton.attention(person.is_concern, person.is_followed);
        }
        ImageUtils.loadImage(context, person.face, faceImageView, R.drawable.default_user_face_female);
        faceImageView.showVipAndCertificate(person.is_vip, person.offical_type);
        // The avatar tag is set last in this overload; onClick reads it back as an ExpertPerson.
        faceImageView.setTag(person);
    }

}

/*
 * Renders one comment row: avatar with VIP and certificate badges, nickname, optional credit
 * level, time, emoji- and mention-aware content, location, nested replies and an optional like
 * button. Callers pick colours through the five-argument constructor, set showCommentPraiseView
 * and listeners, then call setComment per item. setComment stores the item as a tag on the
 * clickable children, so onClick can hand it to AccountProvider, the reply listener or the praise
 * listener. The reply listener is shared with the embedded LiveViewReplyCommentView, so taps on
 * both levels reach the same handler.
 */
package com.dradenix.mjweather.ipc.view.liveviewcomment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.api.APIManager;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.http.snsforum.entity.PictureComment;
import com.dradenix.http.videotab.entity.VideoComment;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.mjweather.ipc.R;
import com.dradenix.mjweather.ipc.utils.DateUtils;
import com.dradenix.mjweather.ipc.utils.EmojiUtils;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Picasso;

public class CommentView<T extends ILiveViewComment> extends LinearLayout implements View.OnClickListener {
    private TextView nameText;
    private TextView levelText;
    private TextView timeText;
    private TextView contentText;
    private FaceImageView faceImage;
    private ImageView vipSignIcon;
    private TextView addressText;
    private LiveViewReplyCommentView replyCommentView;
    private RelativeLayout commentLayout;
    private LiveViewReplyCommentView.OnReplyCommentListener replyCommentListener;
    private CommentPraiseView praiseView;
    private CommentPraiseView.CommentPraiseClickListener praiseClickListener;
    private Context context;
    private boolean showPraise = false;
    private ImageView hostIcon;
    private RelativeLayout adLayout;
    /**
     * Looked up once in initView and again lazily by getCreditApi while it is still null.
     */
    @Nullable
    private ICreditApi creditApi;

    /**
     * The four colour resources stay 0 unless the five-argument constructor sets them; initView
     * treats 0 as use the default.
     */
    @ColorRes
    private int backgroundColorRes;
    @ColorRes
    private int replyBackgroundColorRes;
    @ColorRes
    private int textColorRes;
    @ColorRes
    private int replyTextColorRes;

    public CommentView(Context context) {
        super(context);
        initView(context);
    }

    @SuppressLint("ResourceType")
    private void initView(Context context) {
        setOrientation(VERTICAL);
        // Reads the colour fields, which is why the five-argument constructor assigns them before
        // calling initView; the other constructors leave them 0 and get R.color.white.
        setBackgroundColor(DeviceTool.getColorById(backgroundColorRes > 0 ? backgroundColorRes : R.color.white));
        this.context = context;
        inflate(context, R.layout.view_comment_layout, this);
        faceImage = findViewById(R.id.riv_item_face);
        nameText = findViewById(R.id.tv_item_name);
        timeText = findViewById(R.id.tv_item_time);
        contentText = findViewById(R.id.tv_item_content);
        addressText = findViewById(R.id.tv_item_address);
        replyCommentView = findViewById(R.id.view_reply_comment);
        commentLayout = findViewById(R.id.rl_comment_layout);
        praiseView = findViewById(R.id.comment_praise);
        hostIcon = findViewById(R.id.iv_host);
        adLayout = findViewById(R.id.rl_live_commnet_ad);
        vipSignIcon = findViewById(R.id.iv_vip_sign);
        creditApi = APIManager.getLocal(ICreditApi.class);
        levelText = findViewById(R.id.level);

        praiseView.setOnClickListener(this);
        faceImage.setOnClickListener(this);
        nameText.setOnClickListener(this);
        commentLayout.setOnClickListener(this);

        // Colours are forwarded to the reply view here, before any setData, because that view only
        // applies them to rows it inflates afterwards.
        if (textColorRes > 0) {
            contentText.setTextColor(DeviceTool.getColorById(textColorRes));
        }
        if (replyBackgroundColorRes > 0) {
            replyCommentView.setBackgroundColor(DeviceTool.getColorById(replyBackgroundColorRes));
        }
        if (textColorRes > 0) {
            replyCommentView.setTextColor(textColorRes);
        }
        if (replyTextColorRes > 0) {
            replyCommentView.setReplyTextColor(replyTextColorRes);
        }
    }

    @Nullable
    private ICreditApi getCreditApi() {
        if (creditApi == null) {
            creditApi = APIManager.getLocal(ICreditApi.class);
        }
        return creditApi;
    }

    public LiveViewReplyCommentView getReplyCommentView() {
        return replyCommentView;
    }

    public RelativeLayout getRlCommentAd() {
        return adLayout;
    }

    public RelativeLayout getmCommentLayout() {
        return commentLayout;
    }

    @Override
    public void onClick(final View v) {
        // Taps are dropped while Utils.canClick() reports false.
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.riv_item_face || id == R.id.tv_item_name) {
            // The tag is the item set by setComment; before the first bind it is null and the tap
            // does nothing.
            ILiveViewComment commentImpl = (ILiveViewComment) v.getTag();
            if (commentImpl != null) {
                AccountProvider.getInstance().openUserCenterActivity(context, commentImpl.getSnsId());
                //点击进入个人中心上传当前评论icon
                EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_HEAD_CLICK);
            }
        } else if (id == R.id.rl_comment_layout) {
            // The tagged item is handed to onReplyComment together with the tapped layout.
            ILiveViewComment commentImpl = (ILiveViewComment) v.getTag();
            if (replyCommentListener != null) {
                replyCommentListener.onReplyComment(v, commentImpl);
            }
        } else if (id == R.id.comment_praise) {
            ILiveViewComment item = (ILiveViewComment) v.getTag();
            if (praiseClickListener != null) {
                // The cast holds because praiseView is the only registered view carrying this id.
                praiseClickListener.CommentPraiseClick((CommentPraiseView) v, item);
            }
        }
    }

    /**
     * Compares the author's snsId with mureShotId before the normal bind; the one-argument
     * setComment never touches hostIcon, so it keeps the visibility the last call here gave it.
     */
    public void setComment(T commentImpl, long mureShotId) {
        updateHostIcon(commentImpl.getSnsId(), mureShotId);
        setComment(commentImpl);
    }

    public void setOnReplyCommentListener(LiveViewReplyCommentView.OnReplyCommentListener listener) {
        this.replyCommentListener = listener;
        replyCommentView.setOnReplyCommentListener(listener);
    }

    public void setPraiseViewClickListener(CommentPraiseView.CommentPraiseClickListener clickListener) {
        this.praiseClickListener = clickListener;
    }

    /**
     * Only stored; it takes effect at the next setComment, so set it before binding.
     */
    public void showCommentPraiseView(boolean canPraise) {
        showPraise = canPraise;
    }

    public void setComment(T commentImpl) {
        // An empty avatar URL uses the default face directly; otherwise Picasso loads it cropped
        // to the view, with the same default as placeholder and error image.
        if (TextUtils.isEmpty(commentImpl.getFace())) {
            faceImage.setImageResource(R.drawable.default_user_face_female);
        } else {
            Picasso.get().load(commentImpl.getFace())
                .fit().centerCrop()
                .placeholder(R.drawable.default_user_face_female)
                .error(R.drawable.default_user_face_female)
                .into(faceImage);
        }
        if (commentImpl.isVip()) {
            faceImage.showVipAndCertificate(true, commentImpl.getOfficialType());
            vipSignIcon.setVisibility(VISIBLE);
        } else {
            faceImage.showVipAndCertificate(false, commentImpl.getOfficialType());
            vipSignIcon.setVisibility(INVISIBLE);
        }

        // Official types 1 and 2 share the c_ff7f08 name colour; every other value uses c_586c94.
        if (commentImpl.getOfficialType() == 1 || commentImpl.getOfficialType() == 2) {
            nameText.setTextColor(DeviceTool.getColorById(R.color.c_ff7f08));
        } else {
            nameText.setTextColor(DeviceTool.getColorById(R.color.c_586c94));
        }
        // Only PictureComment items show a level badge, styled by the credit API from grade and
        // star; if no credit API is found the badge is shown but left unstyled.
        if (commentImpl instanceof PictureComment) {
            // 更新等级
            levelText.setVisibility(VISIBLE);
            ICreditApi api = getCreditApi();
            if (api != null) {
                api.setCreditBg(levelText, commentImpl.getGrade(), commentImpl.getStar());
            }
        } else {
            levelText.setVisibility(GONE);
        }
        // Without a nickname the name is a fixed prefix followed by the snsId, e.g. snsId 42
        // becomes 墨友42.
        if (TextUtils.isEmpty(commentImpl.getNick())) {
            nameText.setText("墨友" + commentImpl.getSnsId());
        } else {
            nameText.setText(commentImpl.getNick());
        }
        String createTime = DateUtils.formatTime(commentImpl.getCreateTime());
        timeText.setText(createTime);
        contentText.setText(parseContent(commentImpl));
        // The movement method makes spans in the parsed content tappable, and the transparent
        // highlight hides the tap highlight.
        contentText.setMovementMethod(CommentLinkMovementMethod.getInstance());
        contentText.setHighlightColor(Color.TRANSPARENT);
        if (TextUtils.isEmpty(commentImpl.getLocation())) {
            addressText.setVisibility(GONE);
        } else {
            addressText.setVisibility(VISIBLE);
            // Caps the address so it fits beside the time: screen width minus 65dp and 70dp, minus
            // the measured time text. E.g. a 1080px screen at density 3 gives 1080 − 195 − 210 =
            // 675px, and a time measuring 120px leaves 555px.
            int dp60_3 = DeviceTool.dp2px(65);
            int dp70_2 = DeviceTool.dp2px(70);
            int maxWidth = DeviceTool.getScreenWidth() - dp60_3 - dp70_2;
            if (!TextUtils.isEmpty(createTime)) {
                maxWidth = (int) (maxWidth - timeText.getPaint().measureText(createTime));
            }
            addressText.setMaxWidth(maxWidth);
            addressText.setText(commentImpl.getLocation());
        }
        // Replies show only for a non-empty list; setData rebuilds the reply rows from scratch
        // each time.
        if (commentImpl.getReplyCommentList() != null && commentImpl.getReplyCommentList().size() > 0) {
            replyCommentView.setVisibility(VISIBLE);
            replyCommentView.setData(commentImpl);
        } else {

            replyCommentView.setVisibility(GONE);
        }
        if (showPraise) {
            praiseView.setVisibility(VISIBLE);
            // Count and liked state come from the item; setSelectIcon also jumps the heart to its
            // start or end frame, replacing any earlier like animation on a reused row.
            praiseView.setCommentPraiseNum(commentImpl.getCommentPtaiseNum());
            praiseView.setSelectIcon(commentImpl.getCommentPraised());
        } else {
            praiseView.setVisibility(GONE);
        }
        // Tags are reset on every bind so a reused row reports its current item from onClick.
        praiseView.setTag(commentImpl);
        faceImage.setTag(commentImpl);
        commentLayout.setTag(commentImpl);
        nameText.setTag(commentImpl);
    }

    public CommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 动态设置 CommentView 的相关样式
     *
     * @param backgroundColorRes      评论背景
     * @param replyBackgroundColorRes 回复背景
     * @param textColorRes            评论字体颜色
     * @param replyTextColorRes       回复字体颜色
     */
    public CommentView(Context context, @ColorRes int backgroundColorRes, @ColorRes int replyBackgroundColorRes, @ColorRes int textColorRes, @ColorRes int replyTextColorRes) {
        super(context);
        this.backgroundColorRes = backgroundColorRes;
        this.replyBackgroundColorRes = replyBackgroundColorRes;
        this.textColorRes = textColorRes;
        this.replyTextColorRes = replyTextColorRes;
        initView(context);
    }

    /**
     * Video and picture comments go through GlobalUtils.parseComment with their mention list and a
     * flag of 1 or 2; any other item only gets emoji conversion of getComment().
     */
    private SpannableString parseContent(T commentImpl) {
        SpannableString sp;
        if (commentImpl instanceof VideoComment) {
            VideoComment videoComment = (VideoComment) commentImpl;
            sp = GlobalUtils.parseComment(getContext(), videoComment.comment, videoComment.refer_user_list, 1);
        } else if (commentImpl instanceof PictureComment) {
            PictureComment videoComment = (PictureComment) commentImpl;
            sp = GlobalUtils.parseComment(getContext(), videoComment.comment, videoComment.refer_user_list, 2);
        } else {
            sp = EmojiUtils.getEmojiText(AppDelegate.getAppContext(), commentImpl.getComment());
        }

        return sp;
    }

    /**
     * 更新是否是 墨友home 的标志
     */
    private void updateHostIcon(long snsId, long mureShotId) {
        // Visible only when the comment author's snsId equals the id passed to setComment.
        if (snsId == mureShotId) {
            hostIcon.setVisibility(VISIBLE);
        } else {
            hostIcon.setVisibility(GONE);
        }
    }
}

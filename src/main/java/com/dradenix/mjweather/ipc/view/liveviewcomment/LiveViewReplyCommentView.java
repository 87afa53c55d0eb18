/*
 * Vertical list of reply rows under a comment, rebuilt by setData from the item's reply list. Each
 * row is inflated by addItemView and tagged with its reply; one shared click listener reads the
 * tag and view id to open a user profile, start a reply or toggle the expanded state, forwarding
 * to OnReplyCommentListener. Lists longer than three collapse to three rows plus an
 * expand/collapse row. Colours set through setTextColor and setReplyTextColor apply to rows built
 * afterwards.
 */
package com.dradenix.mjweather.ipc.view.liveviewcomment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.http.snsforum.entity.PictureReplyComment;
import com.dradenix.http.videotab.entity.VideoReplyComment;
import com.dradenix.mjweather.ipc.R;
import com.dradenix.mjweather.ipc.utils.DateUtils;
import com.dradenix.mjweather.ipc.utils.EmojiUtils;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;

import java.util.List;

public class LiveViewReplyCommentView extends LinearLayout {
    private Context context;
    private OnReplyCommentListener replyListener;

    /**
     * 0 means unset: row text then uses c_323232 and the reply label keeps its layout colour.
     */
    @ColorRes
    private int textColorRes;
    @ColorRes
    private int replyTextColorRes;

    public LiveViewReplyCommentView(Context context) {
        this(context, null);
    }

    public LiveViewReplyCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveViewReplyCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        this.context = context;
    }

    public void addItemView(ILiveViewComment replyComment) {
        // Inflated without a parent and appended by addView, so rows appear in list order.
        View itemView = inflate(context, R.layout.item_reply_comment, null);
        TextView nick = itemView.findViewById(R.id.tv_nick);
        TextView create_time = itemView.findViewById(R.id.tv_comment_time);
        TextView comment = itemView.findViewById(R.id.tv_comment);
        TextView reply_nick = itemView.findViewById(R.id.tv_reply_nick);
        TextView reply_text = itemView.findViewById(R.id.tv_reply);
        comment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        comment
                .setTextColor(DeviceTool.getColorById(textColorRes > 0 ? textColorRes : R.color.c_323232));
        comment.setBackgroundResource(R.drawable.bg_comment_reply_item);

        comment.setText(buildContentText(replyComment) );
        comment.setMovementMethod(CommentLinkMovementMethod.getInstance());
        comment.setHighlightColor(Color.TRANSPARENT);
        if (replyTextColorRes > 0) {
            reply_text.setTextColor(DeviceTool.getColorById(replyTextColorRes));
        }
        int maxWidth;
        // A reply to another reply (non-zero replied id and a replied nick) shows both names and
        // the reply label, so each name gets a narrower cap.
        if (replyComment.getReplyedCommentId() != 0 && replyComment.getReplyedNick() != null) {
            nick.setText(replyComment.getNick());
            reply_nick.setText(replyComment.getReplyedNick());
            reply_text.setVisibility(VISIBLE);

            int dp92 = DeviceTool.dp2px(92);
            // Per-name cap is (screen − 92dp) × 2/6 − 10 with two names, (screen − 92dp) × 2/3
            // with one. E.g. 1080px at density 3: 804 × 2 / 6 − 10 = 258px, or 804 × 2 / 3 =
            // 536px.
            maxWidth = (DeviceTool.getScreenWidth() - dp92) * 2 / 6 - 10;
        } else {
            nick.setText(replyComment.getNick());
            reply_nick.setVisibility(GONE);
            reply_text.setVisibility(GONE);
            int dp92 = DeviceTool.dp2px(92);
            maxWidth = (DeviceTool.getScreenWidth() - dp92) * 2 / 3;
        }
        nick.setMaxWidth(maxWidth);
        reply_nick.setMaxWidth(maxWidth);
        // The row, the nick and the replied nick all carry the reply as tag for the shared click
        // listener.
        itemView.setTag(replyComment);
        itemView.setOnClickListener(clickListener);
        nick.setOnClickListener(clickListener);
        nick.setTag(replyComment);
        reply_nick.setOnClickListener(clickListener);
        reply_nick.setTag(replyComment);
        // A create time of 0 leaves the time blank instead of formatting it.
        if (replyComment.getCreateTime() == 0) {
            create_time.setText("");
        } else {
            create_time.setText(DateUtils.formatNoTime(replyComment.getCreateTime()));
        }
        addView(itemView);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener attached every tap is ignored, including the expand toggle.
            if (replyListener == null) return;
            int id = v.getId();
            if (id == R.id.tv_nick) {
                ILiveViewComment replyComment = (ILiveViewComment) v.getTag();
                replyListener.openUserCenter(replyComment.getSnsId());

            } else if (id == R.id.tv_reply_nick) {
                ILiveViewComment replyComment = (ILiveViewComment) v.getTag();
                // The replied-to name opens the target user's profile through getToSnsId, not the
                // author's.
                replyListener.openUserCenter(replyComment.getToSnsId());

            } else if (id == R.id.rl_reply_layout) {
                // 回复评论入口
                ILiveViewComment tag = (ILiveViewComment) v.getTag();
                replyListener.onReplyComment(v, tag);
            } else {
                // 点击展开更多评论
                ILiveViewComment replyComment = (ILiveViewComment) v.getTag();
                // Any other id flips the expand flag stored on the tagged comment and asks the
                // listener to redraw; setData tags the expand row with the parent comment for
                // this.
                replyComment.setExpandMoreComment(!replyComment.getExpandMoreComment());
                replyListener.onClickExpandMoreComment();
            }

        }
    };

    public void setData(ILiveViewComment commentImpl) {
        // Old rows are removed first so rebinding a reused view does not stack rows; a null or
        // empty list leaves the view empty.
        removeAllViews();

        if (commentImpl == null) {
            return;
        }


        List replyCommentList = commentImpl.getReplyCommentList();
        if (replyCommentList == null || replyCommentList.size() <= 0) {
            return;
        }
        if (commentImpl.getExpandMoreComment()) {
            for (int i = 0; i < replyCommentList.size(); i++) {
                addItemView((ILiveViewComment) replyCommentList.get(i));
            }
        } else {
            // Collapsed shows at most the first three replies. E.g. five replies give three rows
            // plus a row showing look_more_comment with 5; expanded, all five rows plus
            // close_more_comment. Exactly three replies add no toggle row.
            int size = replyCommentList.size() > 3 ? 3 : replyCommentList.size();
            for (int i = 0; i < size; i++) {
                addItemView((ILiveViewComment) replyCommentList.get(i));
            }
        }

        if (replyCommentList.size() > 3) {
            View view = inflate(context, R.layout.expand_more_comment, null);
            TextView tv_expand_more_comment = view.findViewById(R.id.tv_expand_more_comment);
            if (commentImpl.getExpandMoreComment()) {
                tv_expand_more_comment.setText(R.string.close_more_comment);
            } else {
                tv_expand_more_comment.setText(context.getString(R.string.look_more_comment, replyCommentList.size()));
            }
            view.setOnClickListener(clickListener);
            view.setTag(commentImpl);
            addView(view);
        }
    }

    public void setOnReplyCommentListener(OnReplyCommentListener listener) {
        replyListener = listener;
    }


    /**
     * Only rows added after this call use the colour; existing rows are not recoloured.
     */
    public void setTextColor(@ColorRes int textColorRes) {
        this.textColorRes = textColorRes;
    }

    public void setReplyTextColor(@ColorRes int replyTextColorRes) {
        this.replyTextColorRes = replyTextColorRes;
    }

    public interface OnReplyCommentListener {

        void onClickExpandMoreComment();

        void startToActivity(Intent intent);

        void openUserCenter(long userid);

        void onReplyComment(View v, ILiveViewComment commentImpl);
    }

    /**
     * 构建评论文本
     */
    private SpannableString buildContentText(ILiveViewComment commentImpl) {
        // Video and picture replies are parsed with their mention list and a flag of 1 or 2, as
        // CommentView.parseContent does for top-level comments; others only get emoji conversion.
        SpannableString sp;
        if (commentImpl instanceof VideoReplyComment) {
            VideoReplyComment videoComment = (VideoReplyComment) commentImpl;
            sp = GlobalUtils.parseComment(getContext(), videoComment.comment, videoComment.refer_user_list, 1);
        } else if (commentImpl instanceof PictureReplyComment) {
            PictureReplyComment videoComment = (PictureReplyComment) commentImpl;
            sp = GlobalUtils.parseComment(getContext(), videoComment.comment, videoComment.refer_user_list, 2);
        } else {
            sp = EmojiUtils.getEmojiText(AppDelegate.getAppContext(), commentImpl.getComment());
        }

        return sp;
    }
}

/*
 * Holds one reply under a video comment and exposes it through the overridden getters of
 * LiveViewCommentImpl. Each getter returns one field as it stands, except the two praise getters,
 * which return constants.
 */
package com.dradenix.http.videotab.entity;

import com.dradenix.http.snsforum.LiveViewCommentImpl;

import java.util.List;

/** A reply inside a video comment: comment_id names the comment, id the reply itself. */
public class VideoReplyComment extends LiveViewCommentImpl {
    public long id;
    public long comment_id;
    /** The reply answered, 0 when the reply answers the comment itself. */
    public long reply_id;
    public long sns_id;
    public String nick;
    public String face;
    public String comment;
    public String location;
    public long create_time;
    public int offical_type;
    public boolean is_vip;
    public int grade;
    public int star;
    public String to_nick;
    public long to_sns_id;
    /** The users the text mentions. */
    public List<Object> refer_user_list;

    @Override
    public long getCommentId() {
        return comment_id;
    }

    /**
     * Gives the reply's own id. getCommentId, above, gives the comment the reply sits under;
     * mixing the two up would tie a reply to the wrong comment.
     */
    @Override
    public long getReplyCommentId() {
        return id;
    }

    @Override
    public long getSnsId() {
        return sns_id;
    }

    @Override
    public String getNick() {
        return nick;
    }

    @Override
    public String getFace() {
        return face;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public long getCreateTime() {
        return create_time;
    }

    @Override
    public int getOfficialType() {
        return offical_type;
    }

    @Override
    public boolean isVip() {
        return is_vip;
    }

    @Override
    public int getGrade() {
        return grade;
    }

    @Override
    public int getStar() {
        return star;
    }

    /**
     * A reply has no praise count or praised flag, so every reply reports 0 here and false from
     * getCommentPraised.
     */
    @Override
    public int getCommentPtaiseNum() {
        return 0;
    }

    @Override
    public boolean getCommentPraised() {
        return false;
    }

    @Override
    public long getReplyedCommentId() {
        return reply_id;
    }

    /**
     * to_nick and to_sns_id name the user being answered. getToSnsId, below, returns the id half
     * of that pair.
     */
    @Override
    public String getReplyedNick() {
        return to_nick;
    }

    @Override
    public long getToSnsId() {
        return to_sns_id;
    }
}

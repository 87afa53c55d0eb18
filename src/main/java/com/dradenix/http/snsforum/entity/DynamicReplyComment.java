/*
 * A reply under a friend-dynamic comment, shown by the same comment views through
 * ILiveViewComment. Unlike DynamicComment it overrides the reply getters: getCommentId gives the
 * parent comment, getReplyCommentId its own id, and the replyed_* and to_sns_id fields say whom it
 * answers. getReplyCommentList is not overridden, so it stays null and replies do not nest.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.http.snsforum.LiveViewCommentImpl;

/**
 * A reply under a comment on a friend dynamic: comment_id is the comment it stands under, reply_id
 * its own id, and replyed_* who it answers.
 */
public class DynamicReplyComment extends LiveViewCommentImpl<DynamicReplyComment> {
    public long comment_id;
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
    public int praise_num;
    public boolean is_praise;
    public long replyed_comment_id;
    public String replyed_nick;
    public long to_sns_id;

    @Override
    public long getCommentId() {
        return comment_id;
    }

    /**
     * The reply's own id; comment_id is shared with the parent comment, so only this value tells
     * sibling replies apart.
     */
    @Override
    public long getReplyCommentId() {
        return reply_id;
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

    @Override
    public int getCommentPtaiseNum() {
        return praise_num;
    }

    @Override
    public boolean getCommentPraised() {
        return is_praise;
    }

    /**
     * 0 when the reply answers the top-level comment itself, else the id of the reply it answers.
     */
    @Override
    public long getReplyedCommentId() {
        return replyed_comment_id;
    }

    @Override
    public String getReplyedNick() {
        return replyed_nick;
    }

    /**
     * The account of the person answered.
     */
    @Override
    public long getToSnsId() {
        return to_sns_id;
    }
}

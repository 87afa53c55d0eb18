/*
 * Maps a picture comment's server fields onto the getters of LiveViewCommentImpl, so comment views
 * can read any comment without knowing these field names. Each getter returns its field unchanged,
 * and the replies come back as a raw List.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.http.snsforum.LiveViewCommentImpl;

import java.util.List;

/**
 * A comment on a live-view picture, with its replies.
 */
public class PictureComment extends LiveViewCommentImpl {
    public long comment_id;
    public long sns_id;
    public String nick;
    public String face;
    public String comment;
    /** The users the comment mentions. */
    public List<Object> refer_user_list;
    public String location;
    public long create_time;
    public int offical_type;
    public boolean is_vip;
    public int grade;
    public int star;
    public int praise_num;
    public boolean is_praise;
    /**
     * Each reply holds all of a comment's fields plus its reply target, since PictureReplyComment
     * extends this class.
     */
    public List<PictureReplyComment> reply_list;

    @Override
    public long getCommentId() {
        return comment_id;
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
     * The list is returned untyped, so callers must cast each item; every item in reply_list is a
     * PictureReplyComment.
     */
    @Override
    public List getReplyCommentList() {
        return reply_list;
    }
}

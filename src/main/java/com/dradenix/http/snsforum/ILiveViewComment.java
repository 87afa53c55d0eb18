package com.dradenix.http.snsforum;

import java.util.List;

/**
 * A comment (or a reply to one) as the live-view comment views show it.
 */
public interface ILiveViewComment<T extends ILiveViewComment> {
    long getCommentId();

    /** The reply's own id; 0 for a top-level comment. */
    long getReplyCommentId();

    long getSnsId();

    String getNick();

    String getFace();

    String getComment();

    String getLocation();

    long getCreateTime();

    int getOfficialType();

    boolean isVip();

    int getGrade();

    int getStar();

    int getCommentPtaiseNum();

    boolean getCommentPraised();

    List<T> getReplyCommentList();

    boolean getExpandMoreComment();

    void setExpandMoreComment(boolean expand);

    /** For a reply: the comment or reply it answers, 0 when it answers the top-level comment. */
    long getReplyedCommentId();

    String getReplyedNick();

    long getToSnsId();
}

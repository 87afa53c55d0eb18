package com.dradenix.http.snsforum;

import java.util.List;

/**
 * Base of the comment entities: keeps whether the replies are shown expanded, and answers for the
 * parts a kind of comment lacks (no replies, no reply target).
 */
public abstract class LiveViewCommentImpl<T extends ILiveViewComment> implements ILiveViewComment<T> {
    private transient boolean expandMoreComment;

    @Override
    public boolean getExpandMoreComment() {
        return expandMoreComment;
    }

    @Override
    public void setExpandMoreComment(boolean expand) {
        expandMoreComment = expand;
    }

    @Override
    public long getReplyCommentId() {
        return 0;
    }

    @Override
    public List<T> getReplyCommentList() {
        return null;
    }

    @Override
    public long getReplyedCommentId() {
        return 0;
    }

    @Override
    public String getReplyedNick() {
        return null;
    }

    @Override
    public long getToSnsId() {
        return 0;
    }
}

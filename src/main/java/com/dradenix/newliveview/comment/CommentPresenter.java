package com.dradenix.newliveview.comment;

import android.app.Activity;
import android.content.Intent;

import com.dradenix.http.snsforum.LiveViewCommentImpl;
import com.dradenix.mjweather.feed.details.FeedDetailCommentInputActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the comment input screen for a new comment or for a reply, and hands the sent text to the
 * callback. The text of a comment that has not yet been cleared (sending failed) stays as a draft
 * and is put back into the input when it opens again for the same comment.
 */
public class CommentPresenter {

    public static final int REQUEST_CODE_INPUT = 1001;

    public interface CommentPresenterCallback {
        /** A new comment on the item with this id. */
        void onAddComment(long id, String content, String replyNick);

        /** A reply to the comment. */
        void onAddCommentForReply(LiveViewCommentImpl comment, String content, String replyNick);
    }

    private final CommentPresenterCallback callback;
    /** Drafts by comment: the key of a new comment is "0", of a reply "commentId-replyId". */
    private final Map<String, String> drafts = new HashMap<>();

    private int requestCode = REQUEST_CODE_INPUT;
    private long sourceId;
    private LiveViewCommentImpl replyComment;

    public CommentPresenter(Activity activity, CommentPresenterCallback callback) {
        this.callback = callback;
    }

    public void inputComment(Activity activity, long id) {
        inputComment(activity, id, null, true, REQUEST_CODE_INPUT);
    }

    public void inputComment(Activity activity, long id, String[] fastComments, boolean showFastComment, int requestCode) {
        this.sourceId = id;
        this.replyComment = null;
        startInput(activity, 0, null, keyOf(null), requestCode);
    }

    public void inputCommentForReply(Activity activity, LiveViewCommentImpl comment) {
        inputCommentForReply(activity, comment, null, true, REQUEST_CODE_INPUT);
    }

    public void inputCommentForReply(Activity activity, LiveViewCommentImpl comment, String[] fastComments,
                                     boolean showFastComment, int requestCode) {
        this.replyComment = comment;
        startInput(activity, comment.getCommentId(), comment.getNick(), keyOf(comment), requestCode);
    }

    private void startInput(Activity activity, long commentId, String nick, String draftKey, int requestCode) {
        this.requestCode = requestCode;
        Intent intent = new Intent(activity, FeedDetailCommentInputActivity.class);
        intent.putExtra(FeedDetailCommentInputActivity.KEY_COMMENT_ID, commentId);
        intent.putExtra(FeedDetailCommentInputActivity.KEY_COMMENT_NICK, nick);
        intent.putExtra(FeedDetailCommentInputActivity.KEY_COMMENT_DRAFT, drafts.get(draftKey));
        activity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String content = data.getStringExtra(FeedDetailCommentInputActivity.KEY_COMMENT_KEY);
        if (content == null || content.trim().isEmpty()) {
            return;
        }
        LiveViewCommentImpl comment = replyComment;
        drafts.put(keyOf(comment), content);
        if (comment == null) {
            callback.onAddComment(sourceId, content, null);
        } else {
            callback.onAddCommentForReply(comment, content, comment.getNick());
        }
    }

    /** Drops every draft, after a new comment was sent. */
    public void clearCommentCache() {
        drafts.clear();
    }

    /** Drops the draft of the reply to this comment, after it was sent. */
    public void clearCommentCache(LiveViewCommentImpl comment) {
        drafts.remove(keyOf(comment));
    }

    private static String keyOf(LiveViewCommentImpl comment) {
        return comment == null ? "0" : comment.getCommentId() + "-" + comment.getReplyCommentId();
    }
}

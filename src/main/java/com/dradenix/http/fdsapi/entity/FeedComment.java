/*
 * Holds one page of an article's comments as parsed from the server, with the article's comment
 * and praise totals and whether the reader has praised it; page_cursor and has_more describe the
 * next page. Each Comment maps its raw fields onto the LiveViewCommentImpl getters, so the shared
 * comment views can show feed comments. Grade, star, per-comment praise count and praised state
 * have no fields here, so those getters return fixed 0 or false.
 */
package com.dradenix.http.fdsapi.entity;

import com.dradenix.http.snsforum.LiveViewCommentImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** A page of an article's comments, with the article's comment and praise counts. */
public class FeedComment extends MJBaseRespRc {
    public String page_cursor;
    public boolean has_more;
    public int comment_number;
    public int praise_number;
    public boolean is_praised;
    public List<Comment> comment_list;

    /** A comment on an article; a reply names the comment it answers (parent_id). */
    public static class Comment extends LiveViewCommentImpl<Comment> {
        public long comment_id;
        public long parent_id;
        public long sns_id;
        public String nick;
        public String face;
        public String comment;
        public String location;
        public long create_time;
        public int offical_type;
        public int is_vip;
        public String reply_nick;
        public long reply_sns_id;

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
            // Only the value 1 counts as a member; 0 or any other number gives false.
            return is_vip == 1;
        }

        @Override
        public int getGrade() {
            return 0;
        }

        @Override
        public int getStar() {
            return 0;
        }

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
            // The answered comment's id comes from parent_id, so a top-level comment reports
            // whatever the server sent there.
            return parent_id;
        }

        @Override
        public String getReplyedNick() {
            return reply_nick;
        }

        @Override
        public long getToSnsId() {
            return reply_sns_id;
        }
    }
}

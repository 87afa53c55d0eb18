package com.dradenix.http.ugc.bean;

import java.util.List;

/**
 * One entry of the friends' dynamics list. A new upload (dynamicType 81) is named by dynamicId and
 * carries isPraise, commentNum and picturePath; a post (82, 83) is named by id and, once filled
 * from the batch topic answer, carries the topic's counters (comment_count, praise_count,
 * is_praise), copied into replyNum, praiseNum and hasPraised. type 1 is a friend's dynamic, 3 a
 * recommended one.
 */
public class DynamicBean {
    public int type;
    public int dynamicType;
    public String dynamicId;
    public String id;

    public String snsId;
    public String nick;
    public String face;
    public boolean is_following;

    public String name;
    public String content;
    public long createTime;
    public String location;
    public List<ImageList> imageList;
    public String picturePath;

    public boolean isPraise;
    public int commentNum;

    public int praiseNum;
    public int replyNum;
    public boolean hasPraised;

    public int comment_count;
    public int praise_count;
    public boolean is_praise;

    public String getSnsId() {
        return snsId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getLocation() {
        return location;
    }

    public List<ImageList> getImageList() {
        return imageList;
    }

    /** One picture of a post: its full address, or for a new upload its path under the thumbnail folder. */
    public static class ImageList {
        public String path;
    }
}

package com.dradenix.http.snsforum.entity;

/**
 * A banner over the nearby live pictures; type 1 opens h5_url as a web page, else native_param names
 * the page to open.
 */
public class Banner implements IBanner {
    public long id;
    public int type;
    public String path;
    public String h5_url;
    public String native_param;
    public String title;
    public String tag_name;
    public int participation_num;
    public int width;
    public int height;

    @Override
    public String getImageUrl() {
        return path;
    }

    @Override
    public boolean isH5() {
        return type == 1;
    }

    @Override
    public String getJumpUrl() {
        return h5_url;
    }

    @Override
    public boolean isAd() {
        return false;
    }

    @Override
    public String getNativeParam() {
        return native_param;
    }

    @Override
    public boolean isPromotion() {
        return false;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getParticipationNum() {
        return participation_num;
    }

    @Override
    public String getTag() {
        return tag_name;
    }

    @Override
    public int width() {
        return width;
    }

    @Override
    public int height() {
        return height;
    }
}

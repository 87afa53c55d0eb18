/*
 * Holds one home-feed response on top of MJBaseRespRc: lists of cities, videos, banners, category
 * blocks, waterfall pictures, modules and experts, plus a page cursor, string lists and camera
 * prompt fields. The nested Category, Banner and Module types implement Parcelable. In each of
 * them, writeToParcel and the Parcel constructor handle the fields in one fixed order, so a field
 * added to one must be added at the same place in the other. Category also serves as an
 * ITextPicture and takes its image url and size from the first entry of its picture_list.
 */
package com.dradenix.http.snsforum.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 首页信息
 */
public class HomePageInfoV8 extends MJBaseRespRc {
    /** 类型 0 无 、1 title ， 2  cover */
    public int msg_type;
    public List<City> city_list;
    public List<HomeVideo> video_list;
    public List<Banner> banner_list;
    public List<Category> block_list;
    public List<WaterFallPicture> world_picture_list;
    public String mul_callback;
    public List<MultiMode> multimode_list;
    public String camera_icon_url;
    /** 键盘词列表 */
    public List<String> key_list;
    /** 表情列表 */
    public List<String> face_list;
    /** 刷新提示 */
    public String msg_info;
    /** 顶部背景图 */
    public String background;
    public List<Module> module_list;
    public List<ExpertPerson> daren_list;
    public String page_cursor;
    /** 认证位置标签 */
    public int cer_card_position;
    /** 相机引导图片 */
    public String camera_promote_picture;
    /** 相机引导文案 */
    public String camera_promote_text;

    public boolean isFirstLoad;

    /**
     * A category block that serves as an ITextPicture. title() returns name and id() returns id.
     * url, width and height come from the first picture. titleSecond and remark return empty
     * strings, getNick returns null, type() returns 0, and showWatermark returns false.
     */
    public static class Category extends ITextPicture {
        public long id;
        public String name;
        public List<Picture> picture_list;

        public String video_page_cursor;
        public List<VideoListResult.VideoItem> block_video_list;
        public boolean isAd = false;

        /**
         * Reads id, name, picture_list and isAd in the order writeToParcel writes them.
         * video_page_cursor and block_video_list are not in the parcel, so they stay null on a
         * Category rebuilt here. isAd travels as an int, where 1 means true.
         */
        protected Category(Parcel in) {
            id = in.readLong();
            name = in.readString();
            picture_list = in.createTypedArrayList(Picture.CREATOR);
            isAd = in.readInt() == 1 ? true : false;
        }

        @Override
        public int type() {
            return 0;
        }

        @Override
        public String title() {
            return name;
        }

        @Override
        public String titleSecond() {
            return "";
        }

        @Override
        public String url() {
            // A null or empty list gives "", so callers never get null from url(). Otherwise the
            // result is the first picture's path, even when later pictures differ.
            if (null != picture_list && picture_list.size() > 0) {
                return picture_list.get(0).path;
            }
            return "";
        }

        @Override
        public String remark() {
            return "";
        }

        @Override
        public String getNick() {
            return null;
        }

        @Override
        public long id() {
            return id;
        }

        @Override
        public boolean isAd() {
            return isAd;
        }

        @Override
        public int width() {
            // Uses the same first-picture rule as url(). A null or empty list yields 0 instead of
            // throwing.
            if (null != picture_list && picture_list.size() > 0) {
                return picture_list.get(0).width;
            }
            return 0;
        }

        @Override
        public int height() {
            if (null != picture_list && picture_list.size() > 0) {
                return picture_list.get(0).height;
            }
            return 0;
        }

        public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
            @Override
            public Category createFromParcel(Parcel in) {
                return new Category(in);
            }

            @Override
            public Category[] newArray(int size) {
                return new Category[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order is id, name, picture_list, isAd, and it must match the Parcel
         * constructor exactly. Otherwise every later value is read into the wrong field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeTypedList(picture_list);
            dest.writeInt(isAd ? 1 : 0);
        }

        @Override
        public boolean showWatermark() {
            return false;
        }
    }

    /**
     * A banner item exposed through IBanner. The image is path and the jump target is h5_url. The
     * banner counts as H5 only when type is 1, so a type of 0 or 2 both give false.
     */
    public static class Banner implements IBanner, Parcelable {
        public long id;
        public int type;
        public long block_id;
        public String h5_url;
        public int height;
        public String width;
        public String path;
        public boolean isAd = false;
        public String native_param;
        /** 标签 */
        public String tag_name;
        public String title;
        public int participation_num;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * width is a String but height is an int, which is why one uses writeString and the other
         * writeInt. isAd is written as a single byte, 1 or 0.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeInt(type);
            dest.writeLong(block_id);
            dest.writeString(h5_url);
            dest.writeInt(height);
            dest.writeString(width);
            dest.writeString(path);
            dest.writeByte((byte) (isAd ? 1 : 0));
            dest.writeString(native_param);
            dest.writeString(tag_name);
            dest.writeString(title);
            dest.writeInt(participation_num);
        }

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
            return isAd;
        }

        @Override
        public String getNativeParam() {
            return native_param;
        }

        @Override
        public boolean isPromotion() {
            // The empty check runs first, so a null native_param returns false without ever
            // reaching contains. For example, null or "" gives false, "xl6y" gives true, and "abc"
            // gives false.
            if (TextUtils.isEmpty(native_param)) {
                return false;
            }
            if (native_param.contains("l6")) {
                return true;
            }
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
            return 0;
        }

        @Override
        public int height() {
            return 0;
        }

        public static final Creator<Banner> CREATOR = new Creator<Banner>() {
            @Override
            public Banner createFromParcel(Parcel in) {
                return new Banner(in);
            }

            @Override
            public Banner[] newArray(int size) {
                return new Banner[size];
            }
        };

        /**
         * Mirrors writeToParcel field by field. isAd reads any non-zero byte as true.
         */
        protected Banner(Parcel in) {
            id = in.readLong();
            type = in.readInt();
            block_id = in.readLong();
            h5_url = in.readString();
            height = in.readInt();
            width = in.readString();
            path = in.readString();
            isAd = in.readByte() != 0;
            native_param = in.readString();
            tag_name = in.readString();
            title = in.readString();
            participation_num = in.readInt();
        }

        /**
         * A public no-arg constructor lets a Banner be built without a Parcel. All its fields
         * start at their defaults, with isAd false.
         */
        public Banner() {
        }
    }

    /**
     * A page module item, Parcelable like Banner. is_h5 is kept as a raw int. In the parcel
     * layout, isAd sits between is_h5 and corner_title rather than at the end.
     */
    public static class Module implements Parcelable {
        public long id;
        public int height;
        public String width;
        public String path;
        public String url;
        public String title;
        public int position;
        //无图有文字 地址
        public String native_param;
        public int is_h5;
        public String corner_title;
        //带文 b 黑色 w白色
        public String text_color;
        /** 是否为广告 */
        public boolean isAd = false;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order here is id, height, width, path, url, title, position, native_param, is_h5,
         * isAd, corner_title, text_color. The constructor below relies on exactly this sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeInt(height);
            dest.writeString(width);
            dest.writeString(path);
            dest.writeString(url);
            dest.writeString(title);
            dest.writeInt(position);
            dest.writeString(native_param);
            dest.writeInt(is_h5);
            dest.writeByte((byte) (isAd ? 1 : 0));
            dest.writeString(corner_title);
            dest.writeString(text_color);
        }

        public static final Creator<Module> CREATOR = new Creator<Module>() {
            @Override
            public Module createFromParcel(Parcel in) {
                return new Module(in);
            }

            @Override
            public Module[] newArray(int size) {
                return new Module[size];
            }
        };

        /**
         * Each read must match the matching write in type as well as position. For example, width
         * is read as a String and isAd as a byte, where any non-zero value means true.
         */
        protected Module(Parcel in) {
            id = in.readLong();
            height = in.readInt();
            width = in.readString();
            path = in.readString();
            url = in.readString();
            title = in.readString();
            position = in.readInt();
            native_param = in.readString();
            is_h5 = in.readInt();
            isAd = in.readByte() != 0;
            corner_title = in.readString();
            text_color = in.readString();
        }
    }

}

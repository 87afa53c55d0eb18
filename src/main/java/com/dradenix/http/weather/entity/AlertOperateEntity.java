package com.dradenix.http.weather.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * The operation shown with a weather alert: its banner, a page of live pictures and the cursor
 * of the next page.
 */
public class AlertOperateEntity extends MJBaseRespRc {
    public long activityId;
    public String title;
    public String nativeParam;
    public String pageCursor;
    public OperateInfo operateBean;
    public List<PictureInfo> list;

    public static class OperateInfo {
        public String title;
        public String url;
        public String h5_url;
    }

    public static class PictureInfo {
        public long pictureId;
        public long sns_id;
        public String nick;
        public String face;
        public boolean is_vip;
        public int offical_type;
        public String path;
        public int width;
        public int height;
        public String location;
        public long create_time;
        public long praise_num;
        public boolean is_praise;
    }
}

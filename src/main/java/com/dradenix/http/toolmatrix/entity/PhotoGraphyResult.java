package com.dradenix.http.toolmatrix.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * Answer of getAppTopic: the photography course and one page of the students' pictures.
 */
public class PhotoGraphyResult extends MJBaseRespRc {

    public Course course;
    public List<UserPic> pics;
    /** Id to send as lastId for the next page. */
    public int lastId;
    public int picCount;

    public static class Course {
        public String title;
        public String needs;
        public String teacherName;
        public String teacherDesc;
        private String linkUrl;
        private String teacherPic;

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getTeacherPic() {
            return teacherPic;
        }
    }

    public static class UserPic {
        public long picId;
        public String pic;
        public String headIco;
        public String nickName;
        public String createTime;
        public String courseTitle;
        public String content;
        public int praiseCount;
        public boolean isPraise;
    }
}

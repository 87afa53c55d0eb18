package com.dradenix.http.ugc.bean;

/**
 * A user in a list of users (search results, follows, fans): who they are, whether the reader
 * follows them (is_followed) and whether they follow the reader (is_fans). type 1 and 2 mark the
 * two kinds of certified users, anything else a plain one.
 */
public class SearchUserResultItem {
    public long sns_id;
    public String nick;
    public String face_url;
    public Integer type = 0;
    public boolean is_followed;
    public boolean is_fans;
}

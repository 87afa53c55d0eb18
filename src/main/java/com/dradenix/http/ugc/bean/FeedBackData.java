package com.dradenix.http.ugc.bean;

/**
 * One message of the feedback conversation: what the user sent (text, or an image when type is
 * "1") or a reply, kept as JSON by SettingDataPrefer.
 */
public class FeedBackData {
    public String content;
    public long create_time;
    public String from_sns_id;
    /** The local file of an image still to send. */
    public String imagePath;
    public boolean isFirst;
    public String reply_type;
    public int send_status;
    public String type;
}

package com.dradenix.http.upt.bean;

import com.dradenix.entity.PreviewModel;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/** The upgrade server's answer: the app's dynamic config and the version on offer, if any. */
public class DynamicConfigResp extends MJBaseRespRc {
    public BaseConfig basic_config;
    public UpdateInfoResp upgrade_result;
    public DotConfig dot_config_result;
    /** The weather scene on offer for the current theme. */
    public PreviewModel topic_resource;
    /** The server's clock, in milliseconds; 0 when not sent. */
    public long server_timestamp;
    /** When the app's log files are to be uploaded. */
    public UploadLog upload_log;

    /** The statistics events to send (white list) and to drop (black list). */
    public static class DotConfig {
        public String[] black;
        public String[] white;
    }

    /** Log upload: on or off, and the days of logs asked for. */
    public static class UploadLog {
        public int open;
        public String[] days;
    }
}

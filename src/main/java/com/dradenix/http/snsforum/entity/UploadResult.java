package com.dradenix.http.snsforum.entity;

/** The upload server's answer for one stored image: its path and its full address. */
public class UploadResult {
    public String path;
    public String full_path;
}

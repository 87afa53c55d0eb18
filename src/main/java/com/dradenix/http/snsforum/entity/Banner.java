package com.dradenix.http.snsforum.entity;

/**
 * A banner over the nearby live pictures, as on the home page; type 1 opens h5_url as a web page,
 * else native_param names the page to open.
 */
public class Banner extends HomePageInfoV8.Banner {
}

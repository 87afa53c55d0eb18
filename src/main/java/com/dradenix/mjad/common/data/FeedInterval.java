package com.dradenix.mjad.common.data;

import java.io.Serializable;

/**
 * A span of the feed stream that an article-stream ad record names; the feed's parameter
 * manager collects them and hands them back with the next feed ad request.
 */
public class FeedInterval implements Serializable {
}

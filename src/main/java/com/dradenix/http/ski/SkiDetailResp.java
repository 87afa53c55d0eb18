/*
 * Wraps one resort in the ListBean shape that the resort lists use.
 */
package com.dradenix.http.ski;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** One ski resort. */
public class SkiDetailResp extends MJBaseRespRc {
    public SkiSpotResp.ListBean spot;
}

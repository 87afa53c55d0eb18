package com.dradenix.mjad.common.data;

import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.MojiRecordData;

/** An ad record with its picture, its icon and its place among the items it is shown with. */
public class MojiAdData extends MojiRecordData {
    /** Place of the ad in a list: the feed item or me-page entry it goes before. */
    public long index;
    public AdImageInfo imageInfo;
    public AdIconInfo iconInfo;
}

/*
 * Card data extending BaseCard, with an optional area and an optional, deprecated index list;
 * either field may be null.
 */
package com.dradenix.mjpersonalmodule.data;

import androidx.annotation.Nullable;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.weatherprovider.data.IndexList;

public class IndexCard extends BaseCard {
    public @Nullable AreaInfo areaInfo;
    @Deprecated
    public @Nullable IndexList indexList;
}

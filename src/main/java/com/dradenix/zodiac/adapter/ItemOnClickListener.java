package com.dradenix.zodiac.adapter;

import com.dradenix.zodiac.entity.ConstellationEntity;

/** Hears which sign was picked in the sign grid. */
public interface ItemOnClickListener {
    void onClickListener(ConstellationEntity constellationEntity);
}

package com.dradenix.http.fdsapi.entity.cards;

import java.io.Serializable;

/** One card of the weather page's list; card_type is the ordinal of its CardType. */
public class BaseCard implements Serializable {
    public int card_type;
}

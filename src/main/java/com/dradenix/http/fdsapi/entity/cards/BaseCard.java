package com.dradenix.http.fdsapi.entity.cards;

/**
 * A card of the weather page's list; card_type is the ordinal of its CardType, which picks the
 * card's view.
 */
public class BaseCard {
    public int card_type;
}

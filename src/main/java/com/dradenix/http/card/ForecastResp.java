package com.dradenix.http.card;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * Forecast cards of a city: picture, text and where a tap leads.
 */
public class ForecastResp extends MJBaseRespRc {
    public List<Card> cards;

    public static class Card {
        public String picUrl;
        public String cardDesc;
        public int linkType;
        public int linkSubType;
        public String linkParam;
    }
}

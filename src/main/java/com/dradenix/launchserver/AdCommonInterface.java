/*
 * Holds the ad positions as an enum that maps each position to its number and back. getNumber
 * gives the number sent for a position, and forNumber turns a received number back into its
 * position. The outer class only groups the enum.
 */
package com.dradenix.launchserver;

/**
 * The launch server's ad interface: the ad positions (slots) the app asks ads for. Each position
 * travels as its number in ad requests and in the ad records that answer them.
 */
public final class AdCommonInterface {
    /**
     * Private, so the holder class cannot be created; only its nested enum is used.
     */
    private AdCommonInterface() {
    }

    /**
     * Numbers are given explicitly, 1 to 72 in declaration order, so reordering the constants
     * would not change what is sent; each number appears once, which lets forNumber return a
     * single position.
     */
    public enum AdPosition {
        POS_SPLASH(1),
        POS_LOCK_SCREEN_STREAM(2),
        POS_WEATHER_BACKGROUND(3),
        POS_GAME_GATE(4),
        POS_WEATHER_TOP_ICON(5),
        POS_LIVE_NAMING(6),
        POS_DISCOUNT_ENTRY(7),
        POS_VOICE_BROADCAST_ABOVE(8),
        POS_SHARE_ENTRANCE(9),
        POS_VOICE_BROADCAST_UNDER(10),
        POS_NEW_WEATHER_BACKGROUND(11),
        POS_WEATHER_FRONT_PAGE_MIDDLE(12),
        POS_WEATHER_FRONT_PAGE_TOP(13),
        POS_TWENTY_FOUR_FORECAST_TOP_BANNER(14),
        POS_FIFTEEN_DAY_FORECAST_TOP_BANNER(15),
        POS_WEATHER_FRONT_PAGE_BOTTOM(16),
        POS_INDEX_H5_BELOW(17),
        POS_WEATHER_HOME_INDEX_ENTRY(18),
        POS_DRESS_ASSISTANT(19),
        POS_BELOW_CITY_SELECTION(20),
        POS_MESSAGE_BOTTOM(21),
        POS_MESSAGE_BOARD(22),
        POS_LIVE_DETAIDLS(23),
        POS_LIVE_DETAILS_BOTTOM(24),
        POS_DRESSING_INDEX(25),
        POS_LOWER_DAILY_DETAILS(26),
        POS_LITTLE_INK_SISTER_TIPS(27),
        POS_AIR_INDEX_REVIEW_LIST(28),
        POS_TIME_SCENE_BANNER_TOP(29),
        POS_SHORT_VIDEO(30),
        POS_TIME_SCENE_ICON(31),
        POS_TIME_CITY_CLASSIFCATION(32),
        POS_TIME_SCENE_BANNER_BOTTOM(33),
        POS_TIME_VIEW_COMMENTS_LIST(34),
        POS_THEMATIC_COMMENT_BANNER(35),
        POS_TIME_VIEW_COMMENTS_LIST_NEW(36),
        POS_MY_PAGE_DYNAMIC_MENU(37),
        POS_MY_PAGE_DYNAMIC_MENU_TWO(38),
        POS_MY_PAGE_DYNAMIC_MENU_ENTERTAINMENT(39),
        POS_MY_PAGE_DYNAMIC_MENU_RELAX(40),
        POS_MY_PAGE_DYNAMIC_MENU_GAME(41),
        POS_MY_PAGE_DYNAMIC_MENU_LOCAL(42),
        POS_FEED_STREAM_MIDDLE_ARTICLE(43),
        POS_FEED_STREAM_DETAILS(44),
        POS_TAB_PAGE(45),
        POS_DISCOURSE_DARD(46),
        POS_DRESS_ASSISTANT_CARD_ONE(47),
        POS_DRESS_ASSISTANT_CARD_TWO(48),
        POS_DRESS_ASSISTANT_CARD_THREE(49),
        POS_DISPLAY_WINDOW_CARD(50),
        POS_AIR_INDEX_MIDDLE_BANNER(51),
        POS_FEED_STREAM_INFORMATION(52),
        POS_FEED_ARTICLE_STREAM(53),
        POS_BLOCKING_TAB_MY_PAGE(54),
        POS_DISASTER_SPECIAL_BLOCKING(55),
        POS_BLOCKING_TAB_HOME_PAGE(56),
        POS_BLOCKING_TAB_TIME_PAGE(57),
        POS_ASSIST_REPLACE(58),
        POS_AVATAR_SUIT_CLOTHES(59),
        POS_INDEX_ARTICLE_UPPER_BANNER(60),
        POS_INDEX_ARTICLE_RECOMMENDATION(61),
        POS_WEATHER_INDEX_COLOR_EGG(62),
        POS_MY_PAGE_OPERATE_BANNER(63),
        POS_FEED_TOP_BANNER(64),
        POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON(65),
        POS_TIME_SCENE_DETAIL_ICON(66),
        POS_FEED_STREAM_FLOTAGE_ICON(67),
        POS_HOME_INDEX_WORD_LINK(68),
        POS_FRONT_PAGE_UNDER_WORD_LINK(69),
        POS_FRONT_PAGE_FEED_STREAM_TOP(70),
        POS_FRONT_PAGE_FEED_STAY_CORD(71),
        POS_LIVE_WIZARD(72);

        /**
         * Fixed at construction; this number, not the ordinal, is what requests carry.
         */
        private final int number;

        AdPosition(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }

        /** The position with this number, or null when none has it. */
        public static AdPosition forNumber(int number) {
            // Scans all 72 constants in order and returns the first whose number matches, e.g. 13
            // gives POS_WEATHER_FRONT_PAGE_TOP while 0 or 73 gives null, so callers must handle
            // null for a number the enum lacks.
            for (AdPosition position : values()) {
                if (position.number == number) {
                    return position;
                }
            }
            return null;
        }
    }
}

package com.dradenix.zodiac.entity;

/** The twelve signs: their ids (as the account keeps them, Aries 0 to Pisces 11, each sign's place in the sign lists) and dates. */
public enum CONSTELLATION {
    CONSTELLATION_Aries(0, "Aries", "3.21", "4.19"),
    CONSTELLATION_Taurus(1, "Taurus", "4.20", "5.20"),
    CONSTELLATION_Gemini(2, "Gemini", "5.21", "6.21"),
    CONSTELLATION_Cancer(3, "Cancer", "6.22", "7.22"),
    CONSTELLATION_Leo(4, "Leo", "7.23", "8.22"),
    CONSTELLATION_Virgo(5, "Virgo", "8.23", "9.22"),
    CONSTELLATION_Libra(6, "Libra", "9.23", "10.23"),
    CONSTELLATION_Scorpio(7, "Scorpio", "10.24", "11.22"),
    CONSTELLATION_Sagittarius(8, "Sagittarius", "11.23", "12.21"),
    CONSTELLATION_Capricorn(9, "Capricorn", "12.22", "1.19"),
    CONSTELLATION_Aquarius(10, "Aquarius", "1.20", "2.18"),
    CONSTELLATION_Pisces(11, "Pisces", "2.19", "3.20");

    public final int id;
    public final String zodiac;
    /** month.day */
    public final String startDate;
    public final String endDate;

    CONSTELLATION(int id, String zodiac, String startDate, String endDate) {
        this.id = id;
        this.zodiac = zodiac;
        this.startDate = startDate;
        this.endDate = endDate;
    }
}

package com.dradenix.zodiac.entity;

/** The twelve signs: their ids (as the account keeps them, Aries 1 to Pisces 12) and dates. */
public enum CONSTELLATION {
    CONSTELLATION_Aries(1, "Aries", "3.21", "4.19"),
    CONSTELLATION_Taurus(2, "Taurus", "4.20", "5.20"),
    CONSTELLATION_Gemini(3, "Gemini", "5.21", "6.21"),
    CONSTELLATION_Cancer(4, "Cancer", "6.22", "7.22"),
    CONSTELLATION_Leo(5, "Leo", "7.23", "8.22"),
    CONSTELLATION_Virgo(6, "Virgo", "8.23", "9.22"),
    CONSTELLATION_Libra(7, "Libra", "9.23", "10.23"),
    CONSTELLATION_Scorpio(8, "Scorpio", "10.24", "11.22"),
    CONSTELLATION_Sagittarius(9, "Sagittarius", "11.23", "12.21"),
    CONSTELLATION_Capricorn(10, "Capricorn", "12.22", "1.19"),
    CONSTELLATION_Aquarius(11, "Aquarius", "1.20", "2.18"),
    CONSTELLATION_Pisces(12, "Pisces", "2.19", "3.20");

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

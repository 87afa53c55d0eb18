package com.dradenix.zodiac.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The sign of a date, which users without their own sign are shown first. */
public class ConstellationEntityTest {

    @Test
    public void signsChangeOnTheirFirstDayAndCapricornSpansTheNewYear() {
        assertEquals(CONSTELLATION.CONSTELLATION_Pisces.id, ConstellationEntity.getZodiacId(3, 20));
        assertEquals(CONSTELLATION.CONSTELLATION_Aries.id, ConstellationEntity.getZodiacId(3, 21));
        assertEquals(CONSTELLATION.CONSTELLATION_Capricorn.id, ConstellationEntity.getZodiacId(12, 31));
        assertEquals(CONSTELLATION.CONSTELLATION_Capricorn.id, ConstellationEntity.getZodiacId(1, 19));
        assertEquals(CONSTELLATION.CONSTELLATION_Aquarius.id, ConstellationEntity.getZodiacId(1, 20));
        assertEquals(CONSTELLATION.CONSTELLATION_Sagittarius.id, ConstellationEntity.getZodiacId(12, 21));
    }
}

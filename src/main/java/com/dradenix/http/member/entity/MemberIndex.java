package com.dradenix.http.member.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The member's precise forecast: trip, travel, health and sport indexes, each a series of values
 * from a start time at a fixed interval (ms).
 */
public class MemberIndex implements Serializable {
    public TripIndex tripIndex;
    public TravelIndex travelIndex;
    public HealthIndex healthIndex;
    public SportIndex sportIndex;

    /** Type of a series in a typed list. */
    public static final int TYPE_SUNSTROKE = 1;
    public static final int TYPE_ALLERGY = 2;
    public static final int TYPE_JOGGING = 3;
    public static final int TYPE_BADMINTON = 4;

    /** One series of levels of the given type. */
    public static class VAMemTypeIndex implements Serializable {
        public int type;
        public long startTime;
        public long interval;
        public int[] arr = new int[0];
    }

    /** Trip levels over the coming hours, one array per kind, sharing start and interval. */
    public static class TripIndex implements Serializable {
        public long startTime;
        public long interval;
        public int[] rain;
        public int[] wdsp;
        public int[] vis;
        public int[] walk;
        public int[] umbrella;
        public int[] shoes;
        public int[] bike;
        public int[] car;
    }

    /** A day's level of a sight (sakura, rape flowers, red leaves, ski). */
    public static class MemIndex implements Serializable {
        public long time;
        public int level;
    }

    public static class TravelIndex implements Serializable {
        public List<MemIndex> sakura;
        public List<MemIndex> rapeFlower;
        public List<MemIndex> redLeaves;
        public List<MemIndex> ski;

        public List<MemIndex> getSakuraData() {
            return orEmpty(sakura);
        }

        public List<MemIndex> getRapeFlowerData() {
            return orEmpty(rapeFlower);
        }

        public List<MemIndex> getRedLeavesData() {
            return orEmpty(redLeaves);
        }

        public List<MemIndex> getSkiData() {
            return orEmpty(ski);
        }
    }

    public static class HealthIndex implements Serializable {
        public List<VAMemTypeIndex> list;

        public VAMemTypeIndex getSunStrokeData() {
            return ofType(list, TYPE_SUNSTROKE);
        }

        public VAMemTypeIndex getAllergyData() {
            return ofType(list, TYPE_ALLERGY);
        }
    }

    public static class SportIndex implements Serializable {
        public List<VAMemTypeIndex> list;

        public VAMemTypeIndex getJoggingData() {
            return ofType(list, TYPE_JOGGING);
        }

        public VAMemTypeIndex getBadmintonData() {
            return ofType(list, TYPE_BADMINTON);
        }
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    /** The series of the type, or an empty one of that type when the list holds none. */
    private static VAMemTypeIndex ofType(List<VAMemTypeIndex> list, int type) {
        if (list != null) {
            for (VAMemTypeIndex index : list) {
                if (index != null && index.type == type) {
                    if (index.arr == null) {
                        index.arr = new int[0];
                    }
                    return index;
                }
            }
        }
        VAMemTypeIndex empty = new VAMemTypeIndex();
        empty.type = type;
        return empty;
    }
}

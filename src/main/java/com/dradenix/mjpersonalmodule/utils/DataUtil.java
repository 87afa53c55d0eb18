package com.dradenix.mjpersonalmodule.utils;

import com.dradenix.mpc.personal.vo.pb.MojiConcern;

import java.util.ArrayList;
import java.util.List;

/** Orders the services of the "my" list the way the manage grid keeps them. */
public final class DataUtil {

    private DataUtil() {
    }

    /**
     * The movable services (status other than 0) in their order, then the fixed ones (status 0)
     * in theirs: the fixed run always closes the list, and nothing is dropped onto it.
     */
    public static List<MojiConcern.ConcernInfo.Concern> getCardBeans(List<MojiConcern.ConcernInfo.Concern> concerns) {
        List<MojiConcern.ConcernInfo.Concern> movable = new ArrayList<>();
        List<MojiConcern.ConcernInfo.Concern> fixed = new ArrayList<>();
        if (concerns != null) {
            for (MojiConcern.ConcernInfo.Concern concern : concerns) {
                if (concern == null) {
                    continue;
                }
                (concern.getStatus() == 0 ? fixed : movable).add(concern);
            }
        }
        movable.addAll(fixed);
        return movable;
    }
}

package com.dradenix.mjad.util;

import java.util.HashSet;
import java.util.Set;

/**
 * What the ad code remembers while the app runs: the egg ads the user clicked away (by ad id) and
 * the background egg ads clicked away (by ad id and city id joined), so they do not come back.
 */
public final class AdParams {
    public static final Set<Long> idForRemovedEggs = new HashSet<>();
    public static final Set<String> idForRemovedNewBgEggsStr = new HashSet<>();

    private AdParams() {
    }
}

package com.dradenix.statistics;

/**
 * A statistics event: its name (the enum constant), a description and the receivers it goes to.
 */
public interface IEVENT_TAG {

    String name();

    String getDescribe();

    EVENT_RECEIVER[] getNodes();
}

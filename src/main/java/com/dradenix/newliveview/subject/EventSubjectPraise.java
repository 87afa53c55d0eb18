package com.dradenix.newliveview.subject;

/**
 * Posted when a subject (topic) was praised.
 */
public class EventSubjectPraise {
    public final long subjectId;

    public EventSubjectPraise(long subjectId) {
        this.subjectId = subjectId;
    }
}

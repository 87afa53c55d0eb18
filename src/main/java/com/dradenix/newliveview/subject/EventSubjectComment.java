package com.dradenix.newliveview.subject;

/**
 * Posted when a comment of a subject (topic) was added or deleted.
 */
public class EventSubjectComment {
    public final long subjectId;

    public EventSubjectComment(long subjectId) {
        this.subjectId = subjectId;
    }
}

package com.dradenix.newmember.personal.event;

/** The member changed which forecast indexes are shown. */
public class EventBusShowIndexChanged {
}

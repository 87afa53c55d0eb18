package com.dradenix.http.snsforum.entity;

/**
 * Posted when the message centre was opened, so the discover page drops its message item.
 */
public class OpenMessageActivityEvent {
}

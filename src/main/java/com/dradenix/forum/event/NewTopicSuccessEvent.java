package com.dradenix.forum.event;

/**
 * A new post was published.
 */
public class NewTopicSuccessEvent {
}

package com.dradenix.http.mqn.entity;

/**
 * A post of the forum; its text names other topics as " #name# " links.
 */
public class Topic {

    /** A topic named in a post's text: its id and its name. */
    public static class TopicLink {
        public String id;
        public String name;
    }
}

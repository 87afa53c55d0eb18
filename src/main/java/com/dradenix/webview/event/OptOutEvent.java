package com.dradenix.webview.event;

/** The user closed their account on its web page. */
public class OptOutEvent {
}

package com.dradenix.webview.event;

/** Called by JsInterface when a page's script has handed over its share arguments. */
public interface LoadJsBack {
    void doIt();
}

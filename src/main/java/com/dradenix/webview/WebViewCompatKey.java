package com.dradenix.webview;

import com.dradenix.tool.preferences.core.IPreferKey;

/** Keys of the web view's settings: CLEAR_CACHE, whether the old web view cache still has to go. */
public enum WebViewCompatKey implements IPreferKey {
    CLEAR_CACHE
}

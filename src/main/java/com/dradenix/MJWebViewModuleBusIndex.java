package com.dradenix;

/**
 * The subscribers of com.dradenix.webview in the generated index (ModuleBusIndex).
 */
public class MJWebViewModuleBusIndex extends ModuleBusIndex {
    public MJWebViewModuleBusIndex() {
        super("com.dradenix.webview");
    }
}

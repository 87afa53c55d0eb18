// Stand-in for the Mapbox annotation plugin: told when a symbol is tapped.
package com.mapbox.mapboxsdk.plugins.annotation;

public interface OnSymbolClickListener {

    void onAnnotationClick(Symbol symbol);
}

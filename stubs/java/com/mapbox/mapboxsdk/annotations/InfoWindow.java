// Stand-in for the Mapbox Maps SDK's marker info window: the view the app's adapter made.
package com.mapbox.mapboxsdk.annotations;

import android.view.View;

public class InfoWindow {

    private final View view;

    public InfoWindow(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}

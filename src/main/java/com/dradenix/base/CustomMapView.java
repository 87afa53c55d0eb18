/*
 * Map view that, on top of ChinaMapView, switches on texture mode and sets a local ideograph font
 * family from a string resource for the options it initializes with. All three constructors pass
 * straight to the parent.
 */
package com.dradenix.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.plugins.china.maps.ChinaMapView;

public class CustomMapView extends ChinaMapView {

    public CustomMapView(@NonNull Context context) {
        super(context);
    }

    public CustomMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initialize(@NonNull Context context, @NonNull MapboxMapOptions options) {
        // Null options are replaced with a default set so both settings can still be applied
        // before they reach super.initialize.
        if (options == null) {
            options = new MapboxMapOptions();
        }
        options.textureMode(true);
        options.localIdeographFontFamily(context.getResources().getString(R.string.mapbox_font_family));
        super.initialize(context, options);
    }
}

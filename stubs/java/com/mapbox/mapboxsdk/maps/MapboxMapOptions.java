// Stand-in for the Mapbox Maps SDK's map options: keeps what the app sets.
package com.mapbox.mapboxsdk.maps;

public class MapboxMapOptions {

    private boolean textureMode;
    private String localIdeographFontFamily;

    public MapboxMapOptions textureMode(boolean textureMode) {
        this.textureMode = textureMode;
        return this;
    }

    public MapboxMapOptions localIdeographFontFamily(String fontFamily) {
        localIdeographFontFamily = fontFamily;
        return this;
    }

    public boolean getTextureMode() {
        return textureMode;
    }

    public String getLocalIdeographFontFamily() {
        return localIdeographFontFamily;
    }
}

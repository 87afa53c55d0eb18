// Stand-in for libgdx's Android backend class com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
// (the backend needs GL and native libraries, so it is not served): the fields the app sets.
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
    public boolean disableAudio = false;
    public boolean useAccelerometer = true;
    public boolean useCompass = true;
    public String sdcard;
}

package com.dradenix;

/**
 * Loads the app's native libraries through the loader set last; by default System.loadLibrary.
 */
public class MJLoader {

    /** Loads one native library by its short name ("gdx" for libgdx.so). */
    public interface MJLibraryLoader {
        void loadLibrary(String name);
    }

    /** Where a loader reports what it does. */
    public interface Logger {
        void log(String message);
    }

    private static volatile MJLibraryLoader sLoader = System::loadLibrary;

    public static void setMJLibraryLoader(MJLibraryLoader loader) {
        sLoader = loader == null ? System::loadLibrary : loader;
    }

    public static void loadLibrary(String name) {
        sLoader.loadLibrary(name);
    }
}

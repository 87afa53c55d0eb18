// Stand-in for the Mapbox Maps SDK's native library loader: the stand-in map has no native part,
// so the loader set here is kept but never asked to load anything.
package com.mapbox.mapboxsdk;

public abstract class LibraryLoader {

    private static LibraryLoader loader;

    public static void setLibraryLoader(LibraryLoader libraryLoader) {
        loader = libraryLoader;
    }

    public abstract void load(String name);
}

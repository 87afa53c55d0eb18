// Stand-in for the Mapbox Maps SDK's image source: an image placed on four corners.
package com.mapbox.mapboxsdk.style.sources;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.geometry.LatLngQuad;

import java.net.URI;

public class ImageSource extends Source {

    private LatLngQuad coordinates;
    private Bitmap bitmap;
    private URI uri;

    public ImageSource(String id, LatLngQuad coordinates, Bitmap bitmap) {
        super(id);
        this.coordinates = coordinates;
        this.bitmap = bitmap;
    }

    public ImageSource(String id, LatLngQuad coordinates, URI uri) {
        super(id);
        this.coordinates = coordinates;
        this.uri = uri;
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The stub only keeps the bitmap and drops any URI, while the SDK's source passes the
        // image to the native map.
        uri = null;
    }

    public void setCoordinates(LatLngQuad coordinates) {
        this.coordinates = coordinates;
    }

    public LatLngQuad getCoordinates() {
        return coordinates;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public URI getUri() {
        return uri;
    }
}

// Stand-in for the Mapbox annotation plugin's annotation: an id and the data the app attaches.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.google.gson.JsonElement;

public abstract class Annotation {

    private final long id;
    private JsonElement data;

    protected Annotation(long id, JsonElement data) {
        this.id = id;
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }
}

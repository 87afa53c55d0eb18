package com.dradenix.http.pb;

/**
 * The ski map: the answer is the map's protobuf data.
 */
public class SkiMapRequest extends PbBaseRequest {

    public SkiMapRequest() {
        super("map/ski");
    }
}

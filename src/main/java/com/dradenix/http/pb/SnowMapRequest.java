package com.dradenix.http.pb;

/**
 * The snow map: the answer is the map's protobuf data.
 */
public class SnowMapRequest extends PbBaseRequest {

    public SnowMapRequest() {
        super("map/snow");
    }
}

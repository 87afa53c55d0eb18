package com.dradenix.weathersence.data;

import java.util.List;

/**
 * gravity.json of a gravity scene: its layers, each a folder (path) with scene.atlas and scene.skel
 * and how far (world units) the layer may move left, right, up and down with the phone's tilt.
 */
public class GravityConfig {
    public List<ActorLayer> layers;

    public static class ActorLayer {
        public String path;
        public float left;
        public float right;
        public float top;
        public float bottom;
    }
}

/*
 * Keeps a theme id with its resource list as deserialized, and flattens that list into
 * ScenePreviewModel objects, one per resource, each pairing the theme id with the resource's url,
 * md5 and time span.
 */
package com.dradenix.entity;

import java.util.ArrayList;
import java.util.List;

/** The resources of a scene theme (topic_resource of the scene store), each valid for a time span. */
public class PreviewModel implements java.io.Serializable {
    public String themeId;
    private List<Resource> resource;

    public List<Resource> getResource() {
        return resource;
    }

    /**
     * A null resource list gives an empty list, not null; resourceSize is not carried into the
     * models.
     */
    public List<ScenePreviewModel> toModelList() {
        List<ScenePreviewModel> list = new ArrayList<>();
        if (resource != null) {
            for (Resource r : resource) {
                list.add(new ScenePreviewModel(themeId, r.resourceUrl, r.resourceJsonMd5, r.startTime, r.endTime));
            }
        }
        return list;
    }

    public static class Resource implements java.io.Serializable {
        private long startTime;
        private long endTime;
        private String resourceUrl;
        private String resourceJsonMd5;
        private String resourceSize;

        public long getStartTime() { return startTime; }
        public long getEndTime() { return endTime; }
        public String getResourceUrl() { return resourceUrl; }
        public String getResourceJsonMd5() { return resourceJsonMd5; }
        public String getResourceSize() { return resourceSize; }
    }
}

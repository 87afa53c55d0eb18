/*
 * Holds the two results the Japan leaves page needs together, the spot result and the colouring
 * map result; each is set and read through plain accessors and stays null until set.
 */
package com.dradenix.redleaves.data;

import com.dradenix.http.redleaves.entity.JpMapResult;
import com.dradenix.http.redleaves.entity.LeafResult;

/** The leaves of Japan: its spots and its colouring map. */
public class LeafJpData {
    private LeafResult leafData;
    private JpMapResult mapData;

    public LeafResult getLeafData() {
        return leafData;
    }

    public void setLeafData(LeafResult leafData) {
        this.leafData = leafData;
    }

    public JpMapResult getMapData() {
        return mapData;
    }

    public void setMapData(JpMapResult mapData) {
        this.mapData = mapData;
    }
}

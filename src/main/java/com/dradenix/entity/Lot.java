package com.dradenix.entity;

import java.io.Serializable;

/** One lot of the draw: handed to DrawLotsResultActivity as a serializable extra. */
public class Lot implements Serializable {
    public int id;
    public String article;
    public String explain;
    public String summary;
    public String type_name;
    public String type_pic;

    @Override
    public String toString() {
        return "Lot{id=" + id + ", type_name=" + type_name + ", summary=" + summary + "}";
    }
}

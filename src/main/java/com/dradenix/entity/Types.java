package com.dradenix.entity;

import java.util.List;

/** A kind of lot, its picture, its summaries and its lots. */
public class Types {
    public String type_name;
    public String type_pic;
    public List<String> summary;
    public List<Lot> lots;
}

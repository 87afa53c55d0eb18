package com.dradenix.entity;

import java.util.List;

/** Every lot the server gave, by kind. */
public class Lots {
    public List<Types> types;
}

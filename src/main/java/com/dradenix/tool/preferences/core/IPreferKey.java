package com.dradenix.tool.preferences.core;

/** A preference key; enums meet it through Enum.name(), which is the key stored in the file. */
public interface IPreferKey {
    String name();
}

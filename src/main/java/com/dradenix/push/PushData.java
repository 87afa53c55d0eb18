package com.dradenix.push;

/**
 * A pushed message as the push server sends it (the pushParam JSON): its kind (name), texts,
 * image and the city it is about.
 */
public class PushData {
    public String name;
    public String title;
    public String alert;
    public String image;
    public long city_id;

    @Override
    public String toString() {
        return "PushData{name=" + name + ", title=" + title + ", alert=" + alert + ", image=" + image
                + ", city_id=" + city_id + "}";
    }
}

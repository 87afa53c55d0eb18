package com.dradenix.appwidget.skin;

import com.dradenix.appwidget.core.EWidgetSize;

import java.util.ArrayList;
import java.util.List;

/**
 * One widget size of a drawn skin for one screen resolution: the pictures (background, clock
 * digits) and texts it draws and where, in pixels of the face.
 */
public class SkinInfo<P extends SkinInfo.DrawPicture, T extends SkinInfo.DrawText> {
    public EWidgetSize skinType;
    public String resolution;
    public List<P> pictures = new ArrayList<>();
    public List<T> texts = new ArrayList<>();

    /** The first picture of the type, null when the skin has none. */
    public P getPicture(DrawPicture.DrawPictureType type) {
        for (P picture : pictures) {
            if (picture.type == type) {
                return picture;
            }
        }
        return null;
    }

    /** A picture file of the skin and the place it is drawn at. */
    public static class DrawPicture {
        public DrawPictureType type;
        public String path;
        public int left;
        public int top;
        public int width;
        public int height;

        public enum DrawPictureType {
            BACKGROUND, HOUR_TENS, HOUR_UNITS, MINUTE_TENS, MINUTE_UNITS
        }
    }

    /** A text the skin draws: what (city, weather, temperature, date), where, how big and in what colour. */
    public static class DrawText {
        public String content;
        public int left;
        public int top;
        public int size;
        public int color;
    }
}

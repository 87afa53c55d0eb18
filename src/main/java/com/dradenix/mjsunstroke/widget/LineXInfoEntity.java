package com.dradenix.mjsunstroke.widget;

/** The scale of the heat curve: its top value and how many grid lines divide it. */
public class LineXInfoEntity {
    public final int maxValue;
    public final int lineCount;

    public LineXInfoEntity(int maxValue, int lineCount) {
        this.maxValue = maxValue;
        this.lineCount = lineCount;
    }
}

package com.dradenix.http.show;

/**
 * Something shown in a slot that opens a jump when clicked: its texts and icon, and the jump's
 * link type, sub type and parameter (EventJumpTool.processJump).
 */
public interface IWindowData {
    long getId();

    int getShowType();

    String getTitle();

    String getContent();

    String getBox();

    String getBtnBox();

    String getLinkParam();

    String getBtnContent();

    int getLinkType();

    int getLinkSubType();

    String getIcon();
}

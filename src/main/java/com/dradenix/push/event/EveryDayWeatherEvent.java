package com.dradenix.push.event;

/**
 * A daily weather message to show as a dialog on the weather page.
 */
public class EveryDayWeatherEvent {
    public String title;
    public String content;
    public String msgType;

    public EveryDayWeatherEvent(String title, String content, String msgType) {
        this.title = title;
        this.content = content;
        this.msgType = msgType;
    }
}

package com.garvenia.area.event;

/** Posted when the main screen may now ask for the location permission. */
public class ShowLocationDialogInNeedEvent {
}

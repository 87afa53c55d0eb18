package com.garvenia.area.event;

/** Posted when the user picked the city at position in the city list. */
public class ChangeCityEvent {
	public final int position;

	public ChangeCityEvent(int position) {
		this.position = position;
	}
}

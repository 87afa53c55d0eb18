package com.garvenia.area.event;

/** Posted when cities were deleted from the city list. */
public class DeleteAreaEvent {
}

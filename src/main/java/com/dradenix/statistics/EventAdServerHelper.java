package com.dradenix.statistics;

/**
 * The ad server receiver: its events go into the event log under its own name, which EventUploader sends on.
 */
public class EventAdServerHelper extends EventServerHelper {
}

package com.dradenix.statistics;

/**
 * The real-time server receiver: its events go into the event log under its own name, which EventUploader sends on.
 */
public class EventRTServerHelper extends EventServerHelper {
}

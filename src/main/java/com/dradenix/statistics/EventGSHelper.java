package com.dradenix.statistics;

/**
 * The push statistics server receiver: its events go into the event log under its own name, which EventUploader sends on.
 */
public class EventGSHelper extends EventServerHelper {
}

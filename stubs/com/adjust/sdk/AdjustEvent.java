/*
 * Stand-in for the Adjust SDK's event, which no registry serves. EventUtils builds it by
 * reflection when the chart platform is ADJUST. See README.md.
 */
package com.adjust.sdk;

/** An event to track, named by its Adjust event token. */
public class AdjustEvent {
    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}

/*
 * Stand-in for the Reyun tracking SDK, which no registry serves. EventUtils reaches it by
 * reflection when the chart platform is REYUN. See README.md.
 */
package com.reyun.tracking.sdk;

public class InitParameters {
    public String oaid;
    public String appKey;
    public String channelId;
}

// Stand-in for com.qiyukf.unicorn.api.event.SDKEvents of the Qiyu customer-service SDK, which no
// registry serves here.
package com.qiyukf.unicorn.api.event;

/**
 * The app's hooks into SDK events.
 */
public class SDKEvents {
    public EventProcessFactory eventProcessFactory;
}

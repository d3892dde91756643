// Stand-in for com.snowplowanalytics.snowplow.controller.TrackerController of the Snowplow Android
// tracker, which no registry serves here. It records nothing.
package com.snowplowanalytics.snowplow.controller;

/**
 * A running tracker. The stand-in tracks nothing, so changing its settings has no effect.
 */
public class TrackerController {

    public void setAppId(String appId) {
    }
}

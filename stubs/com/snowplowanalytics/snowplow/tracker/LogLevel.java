// Stand-in for com.snowplowanalytics.snowplow.tracker.LogLevel of the Snowplow Android tracker, which
// no registry serves here.
package com.snowplowanalytics.snowplow.tracker;

/**
 * How much the tracker logs.
 */
public enum LogLevel {
    /**
     * Snowplow also defines OFF and DEBUG; this stub has only these two.
     */
    ERROR,
    VERBOSE
}

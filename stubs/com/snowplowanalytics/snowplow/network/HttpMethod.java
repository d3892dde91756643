// Stand-in for com.snowplowanalytics.snowplow.network.HttpMethod of the Snowplow Android tracker,
// which no registry serves here.
package com.snowplowanalytics.snowplow.network;

/**
 * How events are sent to the collector.
 */
public enum HttpMethod {
    /**
     * Snowplow also defines GET; this stub has only POST.
     */
    POST
}

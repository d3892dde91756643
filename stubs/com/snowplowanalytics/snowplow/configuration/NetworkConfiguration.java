// Stand-in for com.snowplowanalytics.snowplow.configuration.NetworkConfiguration of the Snowplow
// Android tracker, which no registry serves here.
package com.snowplowanalytics.snowplow.configuration;

import com.snowplowanalytics.snowplow.network.HttpMethod;

/**
 * Where events would be sent. The stand-in tracker sends nothing.
 */
public class NetworkConfiguration {

    public NetworkConfiguration(String endpoint, HttpMethod method) {
    }
}

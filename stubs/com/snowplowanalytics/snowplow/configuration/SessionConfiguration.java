// Stand-in for com.snowplowanalytics.snowplow.configuration.SessionConfiguration of the Snowplow
// Android tracker, which no registry serves here.
package com.snowplowanalytics.snowplow.configuration;

import com.snowplowanalytics.snowplow.util.TimeMeasure;

/**
 * Session timeouts. The stand-in tracker keeps no sessions, so the settings are accepted and not
 * kept.
 */
public class SessionConfiguration {

    public SessionConfiguration(TimeMeasure foregroundTimeout, TimeMeasure backgroundTimeout) {
    }

    public SessionConfiguration continueSessionOnRestart(boolean continueSession) {
        return this;
    }
}

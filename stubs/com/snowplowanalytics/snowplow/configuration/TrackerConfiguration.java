// Stand-in for com.snowplowanalytics.snowplow.configuration.TrackerConfiguration of the Snowplow
// Android tracker, which no registry serves here.
package com.snowplowanalytics.snowplow.configuration;

import com.snowplowanalytics.snowplow.tracker.LogLevel;

/**
 * What the tracker would collect. The stand-in tracker collects nothing, so the settings are
 * accepted and not kept.
 */
public class TrackerConfiguration {

    public TrackerConfiguration(String appId) {
    }

    public TrackerConfiguration base64encoding(boolean enabled) {
        return this;
    }

    public TrackerConfiguration sessionContext(boolean enabled) {
        return this;
    }

    public TrackerConfiguration platformContext(boolean enabled) {
        return this;
    }

    public TrackerConfiguration lifecycleAutotracking(boolean enabled) {
        return this;
    }

    public TrackerConfiguration screenViewAutotracking(boolean enabled) {
        return this;
    }

    public TrackerConfiguration screenContext(boolean enabled) {
        return this;
    }

    public TrackerConfiguration applicationContext(boolean enabled) {
        return this;
    }

    public TrackerConfiguration exceptionAutotracking(boolean enabled) {
        return this;
    }

    public TrackerConfiguration installAutotracking(boolean enabled) {
        return this;
    }

    public TrackerConfiguration userAnonymisation(boolean enabled) {
        return this;
    }

    public TrackerConfiguration logLevel(LogLevel level) {
        return this;
    }
}

// Stand-in for com.snowplowanalytics.snowplow.Snowplow of the Snowplow Android tracker, which no
// registry serves here. Analytics stand-in: trackers record and send nothing.
package com.snowplowanalytics.snowplow;

import android.content.Context;

import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration;
import com.snowplowanalytics.snowplow.configuration.SessionConfiguration;
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration;
import com.snowplowanalytics.snowplow.controller.TrackerController;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates trackers and finds them again by namespace.
 */
public final class Snowplow {

    private static final Map<String, TrackerController> trackers = new HashMap<>();

    private Snowplow() {
    }

    /**
     * Creates the tracker of the namespace, replacing an earlier one.
     */
    public static synchronized TrackerController createTracker(Context context, String namespace,
                                                               NetworkConfiguration network,
                                                               TrackerConfiguration tracker,
                                                               SessionConfiguration session) {
        TrackerController controller = new TrackerController();
        trackers.put(namespace, controller);
        return controller;
    }

    /**
     * Returns the tracker of the namespace, or null when none was created.
     */
    public static synchronized TrackerController getTracker(String namespace) {
        return trackers.get(namespace);
    }
}

// Stand-in for com.snowplowanalytics.snowplow.util.TimeMeasure of the Snowplow Android tracker, which
// no registry serves here.
package com.snowplowanalytics.snowplow.util;

import java.util.concurrent.TimeUnit;

/**
 * A length of time in a given unit.
 */
public class TimeMeasure {

    private final long value;
    private final TimeUnit unit;

    public TimeMeasure(long value, TimeUnit unit) {
        this.value = value;
        this.unit = unit;
    }
}

package com.fenvero.common.util;

import com.fenvero.common.bean.BaseConfig;
import com.google.gson.Gson;

/**
 * Turns the common parameters into the tracker's app id: the parameters as JSON, so each event
 * carries them.
 */
public final class TrackerConfigMapper {

    private TrackerConfigMapper() {
    }

    public static String map(BaseConfig config) {
        return new Gson().toJson(config);
    }
}

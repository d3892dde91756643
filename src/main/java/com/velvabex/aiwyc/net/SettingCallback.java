/*
 * Two callbacks an audio list uses to drive playback of a url and to report a changed setting
 * value.
 */
package com.velvabex.aiwyc.net;

/**
 * Play control from an audio list: onSettingToggled(url, true) pauses, (url, false) plays the
 * url; onSettingChanged reports a new value of a setting.
 */
public interface SettingCallback {

    void onSettingToggled(String url, boolean enabled);

    void onSettingChanged(int value);
}

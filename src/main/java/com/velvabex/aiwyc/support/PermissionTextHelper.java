/*
 * Turns Android permission strings into localized, user-facing text. getDescriptions maps each
 * permission through a switch to a string resource and keeps each resulting text once, so related
 * permissions such as the storage, SMS or contacts groups collapse to one entry. joinDescriptions
 * joins those texts with a separator, or returns the unknown-permission text when there is nothing
 * to join. getDescriptionText chains the two; getTipMessage does the same and then appends a
 * purpose phrase chosen by the first permission in the list.
 */
package com.velvabex.aiwyc.support;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.velvabex.aiwyc.R;

import java.util.ArrayList;
import java.util.List;

public final class PermissionTextHelper {

    /**
     * Returns a new mutable list, empty when context or permissions is null. Otherwise it holds
     * one text per distinct description, in order of first appearance, and permissions the switch
     * does not know add nothing. Example: [CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE]
     * gives [camera text, storage text].
     */
    @NonNull
    public static List<String> getDescriptions(Context context, List<String> permissions) {
        List<String> descriptions = new ArrayList<>();
        if (context == null) {
            return descriptions;
        }
        if (permissions == null) {
            return descriptions;
        }

        // The contains check before every add is what removes duplicates: two keys mapping to the
        // same resource, or the same key listed twice, yield one entry. The scan is bounded by the
        // number of distinct resources used here.
        for (String permission : permissions) {
            // A switch on a String throws NullPointerException for a null element, so the list
            // must not contain nulls.
            switch (permission) {
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                case "android.permission.MANAGE_EXTERNAL_STORAGE": {
                    String description = context.getString(R.string.common_permission_storage);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                }
                case "android.permission.CAMERA": {
                    String description = context.getString(R.string.common_permission_camera);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                }
                case "android.permission.RECORD_AUDIO": {
                    String description = context.getString(R.string.common_permission_microphone);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                }
                case "android.permission.ACCESS_FINE_LOCATION":
                case "android.permission.ACCESS_COARSE_LOCATION":
                case "android.permission.ACCESS_BACKGROUND_LOCATION": {
                    String description;
                    // The background text is chosen only on API 29 and up, and only when the whole
                    // list holds neither fine nor coarse location; the test looks at the list, not
                    // at the current key. Example on API 29: [ACCESS_BACKGROUND_LOCATION] gives
                    // the background text, while [ACCESS_FINE_LOCATION,
                    // ACCESS_BACKGROUND_LOCATION] gives the plain location text for both keys,
                    // kept once. Below API 29 the plain text is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (!permissions.contains("android.permission.ACCESS_FINE_LOCATION") && !permissions.contains("android.permission.ACCESS_COARSE_LOCATION"))) {
                        description = context.getString(R.string.common_permission_location_background);
                    } else {
                        description = context.getString(R.string.common_permission_location);
                    }
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                }
                case "android.permission.READ_CALENDAR":
                case "android.permission.WRITE_CALENDAR": {
                    String description = context.getString(R.string.common_permission_calendar);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                }
                case "android.permission.READ_CONTACTS":
                case "android.permission.WRITE_CONTACTS":
                case "android.permission.GET_ACCOUNTS": {
                    String description = context.getString(R.string.common_permission_contacts);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                }
                case "android.permission.ACTIVITY_RECOGNITION": {
                    String description = context.getString(R.string.common_permission_activity_recognition_api29);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                }
                case "android.permission.READ_PHONE_STATE":
                case "android.permission.CALL_PHONE":
                case "android.permission.READ_PHONE_NUMBERS":
                case "android.permission.USE_SIP":
                case "android.permission.ANSWER_PHONE_CALLS":
                // The voicemail key lies outside the android.permission namespace but is grouped
                // under the phone text.
                case "com.android.voicemail.permission.ADD_VOICEMAIL": {
                    String description = context.getString(R.string.common_permission_phone);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                }
                case "android.permission.BODY_SENSORS":
                case "android.permission.BODY_SENSORS_BACKGROUND": {
                    String description;
                    // Unlike location, no API level is checked here: the background text is used
                    // only when BODY_SENSORS itself is absent from the list. Example:
                    // [BODY_SENSORS_BACKGROUND] gives the background text, while [BODY_SENSORS,
                    // BODY_SENSORS_BACKGROUND] gives the plain body-sensor text once.
                    if (!permissions.contains("android.permission.BODY_SENSORS")) {
                        description = context.getString(R.string.common_permission_body_sensors_background);
                    } else {
                        description = context.getString(R.string.common_permission_body_sensors);
                    }
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                }
                case "android.permission.READ_SMS":
                case "android.permission.RECEIVE_WAP_PUSH":
                case "android.permission.RECEIVE_MMS":
                case "android.permission.RECEIVE_SMS":
                case "android.permission.SEND_SMS": {
                    String description = context.getString(R.string.common_permission_sms);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                }
                case "android.permission.REQUEST_INSTALL_PACKAGES": {
                    String description = context.getString(R.string.common_permission_install_unknown_apps);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                }
                case "android.permission.SYSTEM_ALERT_WINDOW": {
                    String description = context.getString(R.string.common_permission_display_over_other_apps);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                }
                case "android.permission.WRITE_SETTINGS": {
                    String description = context.getString(R.string.common_permission_modify_system_settings);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                }
                case "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS": {
                    String description = context.getString(R.string.common_permission_ignore_battery_optimize);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                }
                case "android.permission.ACCESS_NOTIFICATION_POLICY": {
                    String description = context.getString(R.string.common_permission_do_not_disturb_access);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                }
                case "android.permission.NOTIFICATION_SERVICE": {
                    String description = context.getString(R.string.common_permission_allow_notifications);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                }
                case "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE": {
                    String description = context.getString(R.string.common_permission_allow_notifications_access);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                }
                case "android.permission.PACKAGE_USAGE_STATS": {
                    String description = context.getString(R.string.common_permission_apps_with_usage_access);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                }
                case "android.permission.SCHEDULE_EXACT_ALARM": {
                    String description = context.getString(R.string.common_permission_alarms_reminders);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                }
                case "android.permission.ACCESS_MEDIA_LOCATION": {
                    // Below API 29 this permission adds nothing, so a list holding only it comes
                    // back empty, and joinDescriptions then falls back to the unknown-permission
                    // text.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String description = context.getString(R.string.common_permission_access_media_location);
                        if (!descriptions.contains(description)) {
                            descriptions.add(description);
                        }
                    }
                    break;
                }
                case "android.permission.READ_CALL_LOG":
                case "android.permission.WRITE_CALL_LOG":
                case "android.permission.PROCESS_OUTGOING_CALLS": {
                    String description;
                    // From API 29 the call-log keys get their own text; below that they reuse the
                    // phone text, which then merges with any phone-group entry. Example on API 28:
                    // [READ_PHONE_STATE, READ_CALL_LOG] gives a single phone text.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        description = context.getString(R.string.common_permission_call_logs);
                    } else {
                        description = context.getString(R.string.common_permission_phone);
                    }
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                }
                case "android.permission.PICTURE_IN_PICTURE": {
                    String description = context.getString(R.string.common_permission_picture_in_picture);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                }
                case "android.permission.BIND_VPN_SERVICE": {
                    String description = context.getString(R.string.common_permission_vpn);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                }
                // This key is outside the android.permission namespace and is matched exactly as
                // written.
                case "com.android.permission.GET_INSTALLED_APPS": {
                    String description = context.getString(R.string.common_permission_get_installed_apps);
                    if (!descriptions.contains(description)) {
                        descriptions.add(description);
                    }
                    break;
                }
                // Permission strings not matched above are skipped without error.
                default: break;
            }
        }
        return descriptions;
    }

    /**
     * Returns the unknown-permission text for a null or empty list, which is the only case that
     * reads context. Otherwise the texts are joined in list order. Example: [storage text, camera
     * text] becomes the storage text, the separator, then the camera text.
     */
    public static String joinDescriptions(Context context, List<String> descriptions) {
        if (descriptions == null || descriptions.isEmpty()) {
            return context.getString(R.string.common_permission_unknown);
        }

        StringBuilder descriptionBuilder = new StringBuilder();
        for (String description : descriptions) {
            // The separator is decided by the builder's length rather than by position, so an
            // empty first text leaves the builder empty and the next text is appended without a
            // leading separator.
            if (descriptionBuilder.length() == 0) {
                descriptionBuilder.append(description);
                continue;
            }
            // 分隔符使用中文顿号
            descriptionBuilder.append("、").append(description);
        }
        return descriptionBuilder.toString();
    }

    /**
     * Gives the joined descriptions with no purpose phrase; showSettingsDialog builds its prompt
     * from this.
     */
    public static String getDescriptionText(Context context, List<String> permissions) {
        List<String> descriptions = getDescriptions(context, permissions);
        return joinDescriptions(context, descriptions);
    }

    /**
     * Precondition: permissions must be non-null and non-empty, with a non-null first element,
     * because the suffix switch reads permissions.get(0). A null list gets past getDescriptions
     * but then throws at get(0), and an empty one throws at the same call. Example: [CAMERA,
     * RECORD_AUDIO] gives the camera and microphone texts joined, followed directly by the camera
     * purpose phrase.
     */
    public static String getTipMessage(Context context, List<String> permissions) {
        List<String> descriptions = getDescriptions(context, permissions);
        String message = joinDescriptions(context, descriptions);

        // Only the first permission picks the suffix, which is appended with no separator.
        // MANAGE_EXTERNAL_STORAGE shares the storage description above but has no case here, so it
        // gets no suffix.
        switch (permissions.get(0)) {
            case "android.permission.READ_EXTERNAL_STORAGE":
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                message += "用于选择文件,存储导出作品";
                break;

            case "android.permission.CAMERA":
                message += "用于拍照写作功能，需要启用相机";
                break;

            case "android.permission.RECORD_AUDIO":
                message += "用于录制音频";
                break;

            // Any other first permission leaves the message as the joined descriptions alone.
            default: break;
        }

        return message;
    }

}

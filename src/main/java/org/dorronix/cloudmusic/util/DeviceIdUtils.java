/*
 * Gives a device identifier that is stable across calls and launches. It checks, in order, a
 * static cache, shared preferences and an id file. If none holds an id, it hashes a new
 * time-and-UUID string and writes the result to the file. Whichever source supplies the id, it is
 * then saved to preferences.
 */
package org.dorronix.cloudmusic.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

import org.dorronix.cloudmusic.config.UuidStorage;
import org.dorronix.lib.utils.HashUtils;
import org.dorronix.lib.utils.Logger;
import org.dorronix.lib.utils.SharedPrefUtils;

public class DeviceIdUtils {

    /**
     * Process-wide cache; once set, later calls read neither preferences nor the file.
     */
    private static String deviceId = null;

    public static String getDeviceId(Context context) {
        if (deviceId == null) {
            deviceId = SharedPrefUtils.getString(context, "device_sign", null);
            if (deviceId == null) {
                // 1. Read from the id file
                String saved = FileUtil.readFile(UuidStorage.getUuidFile());
                // An empty or missing file counts as absent and leads to a new id.
                if (!TextUtils.isEmpty(saved)) {
                    deviceId = saved;
                }

                if (deviceId == null) {
                    // 2. Generate new id
                    saved = "sampleapp_" + System.currentTimeMillis() + "_" + UUID.randomUUID().toString();
                    // Only the hash is kept; the raw seed string is just logged.
                    deviceId = HashUtils.hash(saved);
                    Logger.log(saved);
                    Logger.log(deviceId);
                    // Written to the id file so the id survives cleared preferences.
                    FileUtil.writeFile(deviceId, UuidStorage.getUuidFile().getAbsolutePath());
                }

                // Reached after a file read or a new id, so preferences hold the id from then on.
                SharedPrefUtils.putString(context, "device_sign", deviceId);
            }
        }
        return deviceId;
    }
}

package org.dorronix.cloudmusic.config;

import android.os.Environment;

import java.io.File;

/**
 * Where the device id is kept on disk. The file sits in external storage, so it outlives the
 * app's own data (and with it the copy in shared preferences).
 */
public class UuidStorage {

    public static File getUuidFile() {
        return new File(Environment.getExternalStorageDirectory(), ".cloudmusic_uuid");
    }
}

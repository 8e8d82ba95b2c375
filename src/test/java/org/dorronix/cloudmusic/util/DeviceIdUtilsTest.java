/*
 * Checks where DeviceIdUtils.getDeviceId finds the device id: first the "device_sign" preference,
 * then the file UuidStorage names, and otherwise a new 32-hex-digit id that it writes to both
 * places. Each read goes through idAtStart, which clears the id the class caches statically so
 * that the whole lookup runs again. After each test the file and the cache are cleared so that no
 * id carries over.
 */
package org.dorronix.cloudmusic.util;

import android.content.Context;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.config.UuidStorage;
import org.dorronix.lib.utils.PreferenceStore;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class DeviceIdUtilsTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The id as a fresh start of the app reads it (the class keeps it in memory once read). */
    private String idAtStart() throws Exception {
        forgetCachedId();
        return DeviceIdUtils.getDeviceId(context);
    }

    private static void forgetCachedId() throws Exception {
        // The field is private, so the test opens it by reflection. Setting it on no instance
        // clears the static cache; without this, getDeviceId would return the id it had already
        // read and skip the preference and file lookups.
        Field cached = DeviceIdUtils.class.getDeclaredField("deviceId");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    private String stored() {
        return PreferenceStore.getInstance(context).getString("device_sign", null);
    }

    @After
    public void removeIdFile() throws Exception {
        // The file sits outside the preferences, so it has to be deleted here, or the next test
        // would pick up its id.
        UuidStorage.getUuidFile().delete();
        forgetCachedId();
    }

    @Test
    public void newIdIsHashedAndKeptInPreferencesAndFile() throws Exception {
        String id = idAtStart();
        // The id is passed as the failure message, so a mismatch shows the value that was made.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        assertEquals(id, stored());
        assertEquals(id, FileUtil.readFile(UuidStorage.getUuidFile()));
        // A second fresh start must come back with the same id, this time read from the
        // preference.
        assertEquals(id, idAtStart());
    }

    @Test
    public void preferencesComeBeforeTheFileAndTheFileBeforeANewId() throws Exception {
        FileUtil.writeFile("from-file", UuidStorage.getUuidFile().getAbsolutePath());
        PreferenceStore.getInstance(context).putString("device_sign", "from-prefs");
        assertEquals("from-prefs", idAtStart());

        // Preferences cleared (app data wiped): the file's id comes back and is stored again.
        PreferenceStore.getInstance(context).remove("device_sign");
        assertEquals("from-file", idAtStart());
        assertEquals("from-file", stored());

        // An empty file counts as none.
        PreferenceStore.getInstance(context).remove("device_sign");
        FileUtil.writeFile("", UuidStorage.getUuidFile().getAbsolutePath());
        String id = idAtStart();
        // A new id is made and written over the empty file.
        assertNotEquals("", id);
        assertEquals(id, FileUtil.readFile(UuidStorage.getUuidFile()));
    }
}

package org.dorronix.cloudmusic;

import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.dorronix.cloudmusic.backend.MusicBackend;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app's singletons start afresh in each test (Robolectric keeps static
 * fields between tests), background tasks run at once, and the music backend stand-in listens on
 * the address the app's setting names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final String[] SINGLETONS = {
            "org.dorronix.lib.utils.PreferenceStore",
            "org.dorronix.cloudmusic.util.BitmapCache",
            "org.dorronix.cloudmusic.data.playlist.SqlPlaylistDao",
            "org.dorronix.cloudmusic.data.song.SqlSongDao",
            "org.dorronix.cloudmusic.db.SqliteDatabase",
            "org.dorronix.cloudmusic.db.favorite.FavoriteDaoImpl",
            "org.dorronix.cloudmusic.db.nowplaying.NowPlayingDaoImpl",
            "org.dorronix.cloudmusic.player.PlayerController",
            "org.dorronix.cloudmusic.player.PlaylistManager",
            "org.dorronix.cloudmusic.promotion.PremiumManager",
            "org.dorronix.cloudmusic.promotion.ClientConfig",
            "org.dorronix.cloudmusic.promotion.SearchHistory",
            "org.dorronix.cloudmusic.promotion.TrendManager",
            "org.dorronix.cloudmusic.promotion.AppConfig",
            "org.dorronix.cloudmusic.promotion.ads.InterstitialManager",
    };

    private static MusicBackend backend;

    @Before
    public void runTasksAtOnce() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        if (backend == null) {
            String address = RuntimeEnvironment.getApplication().getString(R.string.music_api_base_url);
            backend = MusicBackend.start(Uri.parse(address).getPort());
        }
    }

    /** Forgets the app's singletons, as a new process would. */
    public static void restart() throws Exception {
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void forgetSingletons() throws Exception {
        restart();
        // activities of this test would otherwise still hear the next test's local broadcasts
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    /** Runs what the main looper holds: task results, posted ad answers, handler messages. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package org.dorronix.cloudmusic;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.dorronix.cloudmusic.adapter.ChartListAdapter;
import org.dorronix.cloudmusic.backend.MusicBackend;
import org.dorronix.cloudmusic.model.Chart;
import org.dorronix.cloudmusic.ui.main.MainActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: does the host's part and no more. Starts the music backend stand-in on the
 * address the app's setting names, then, under Robolectric, the Application and MainActivity, and
 * prints what the home screen shows, at once and after the charts refresh from the backend.
 * Run it with: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        MusicBackend backend = MusicBackend.start(MusicBackend.DEFAULT_PORT);
        try {
            // the host holds background work back until the first screen has been shown
            final List<Runnable> background = new ArrayList<>();
            ShadowPausedAsyncTask.overrideExecutor(background::add);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            show(activity, "Home screen");
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            while (!background.isEmpty()) {
                background.remove(0).run();
                shadowOf(Looper.getMainLooper()).idle();
            }
            show(activity, "Home screen after the refresh from the backend");
        } finally {
            backend.stop();
        }
    }

    private static void show(MainActivity activity, String heading) {
        System.out.println("== " + heading);
        StringBuilder tabs = new StringBuilder("Tabs:");
        for (int id : new int[]{R.id.tab_charts, R.id.tab_favorite, R.id.tab_playlist}) {
            TextView tab = (TextView) activity.findViewById(id);
            tabs.append(" [").append(tab.getText()).append(tab.isSelected() ? "*" : "").append("]");
        }
        System.out.println(tabs);
        ListView list = (ListView) activity.findViewById(R.id.listview);
        ChartListAdapter charts = (ChartListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < charts.getCount(); i++) {
            Chart chart = charts.getChart(i);
            System.out.println(chart == null ? "  (hot charts grid)" : "  chart: " + chart.title + " (type " + chart.type + ")");
        }
        View playBar = activity.findViewById(R.id.play_control_view);
        System.out.println("Play bar shown: " + (playBar.getVisibility() == View.VISIBLE));
        View banner = activity.findViewById(R.id.home_banner_container);
        System.out.println("Home banner shown: " + (banner != null && banner.getVisibility() == View.VISIBLE));
    }
}

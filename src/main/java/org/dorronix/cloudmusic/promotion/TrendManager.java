/*
 * Keeps a process-wide list of up to ten trending song names, saved as one comma-joined preference
 * string together with the time of the last successful fetch. The singleton reads the saved list
 * when first created. refresh fetches a chart through ChartSongsTask at most once per
 * twelve-minute window, replaces and saves the list on success, and reports the outcome to the
 * latest caller.
 */
package org.dorronix.cloudmusic.promotion;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.dorronix.cloudmusic.CloudMusicApplication;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.model.Chart;
import org.dorronix.cloudmusic.task.ChartSongsTask;
import org.dorronix.cloudmusic.task.ResultCallback;
import org.dorronix.cloudmusic.task.TaskResult;
import org.dorronix.lib.utils.PreferenceStore;

public class TrendManager {

    private static volatile TrendManager instance = null;

    private ChartSongsTask chartTask;
    private List<String> trendSongNames;

    /**
     * Held weakly so a pending fetch does not keep the caller alive; a caller that has been
     * collected simply gets no result.
     */
    private WeakReference<ResultCallback> listenerRef;

    private TrendManager() {
        trendSongNames = new ArrayList<>();
        loadTrendSongs();
    }

    public static TrendManager getInstance() {
        if (instance == null) {
            synchronized (TrendManager.class) {
                if (instance == null)
                    instance = new TrendManager();
            }
        }

        return instance;
    }

    /**
     * An empty list removes the key instead of storing an empty string. The timestamp is written
     * either way, which starts a new twelve-minute window.
     */
    private void saveTrendSongs() {
        Context context = CloudMusicApplication.getContext();

        if (trendSongNames.size() == 0) {
            PreferenceStore.getInstance(context).remove("trend_song");
        } else {
            String joined = TextUtils.join(",", trendSongNames);
            PreferenceStore.getInstance(context).putString("trend_song", joined);
        }


        PreferenceStore.getInstance(context).putLong("trend_update_time", System.currentTimeMillis());
    }

    private void loadTrendSongs() {
        trendSongNames.clear();

        Context context = CloudMusicApplication.getContext();
        // A missing key gives null and an empty value fails isEmpty, so both leave the list empty.
        String joined = PreferenceStore.getInstance(context).getString("trend_song", null);
        if (!TextUtils.isEmpty(joined)) {
            String[] names = TextUtils.split(joined, ",");
            for (String s : names) {
                trendSongNames.add(s);
            }
        }
    }

    public void refresh(ResultCallback listener) {
        Context context = CloudMusicApplication.getContext();
        // The default 0 makes the first call after install look decades old, so that call fetches.
        long updateTime = PreferenceStore.getInstance(context).getLong("trend_update_time", 0L);
        long delta = System.currentTimeMillis() - updateTime;
        // The trend list is fetched again only after 12 minutes.
        if (Math.abs(delta) < 12 * 60 * 1000) {
            // Because of Math.abs, a stored time up to 720000 ms ahead of the clock also counts as
            // fresh. Here the caller gets true at once and is not stored as the listener.
            if (listener != null)
                listener.onResult(true);

            return;
        }

        // The listener is replaced before the running check, so a call made during a fetch
        // redirects that fetch's result to the newest caller only.
        if (listener == null)
            this.listenerRef = null;
        else
            this.listenerRef = new WeakReference<>(listener);

        if (this.chartTask != null && this.chartTask.isRunning())
            return;

        Chart chart = new Chart();
        chart.type = 3;

        chartTask = new ChartSongsTask(context, chart);
        chartTask.setCallback(new org.dorronix.lib.utils.async.ResultCallback<TaskResult>() {
            @Override
            public void onFinish(TaskResult result) {
                // On failure the old list and timestamp stay, so the next refresh fetches again.
                if (result.code == TaskResult.SUCCESS) {
                    trendSongNames.clear();

                    int count = 0;
                    List<BaseSong> songList = (List<BaseSong>) result.data;
                    for (BaseSong song : songList) {
                        trendSongNames.add(song.name);
                        count++;
                        // Only the first ten chart songs are kept; a shorter chart keeps all of
                        // them.
                        if (count >= 10)
                            break;
                    }

                    saveTrendSongs();
                }

                if (listenerRef != null) {
                    ResultCallback callback = listenerRef.get();
                    if (callback != null)
                        callback.onResult(result.code == TaskResult.SUCCESS);
                }
            }

            @Override
            public void onStart() {

            }
        });

        chartTask.start();
    }

    /**
     * Returns the live list, which a successful refresh clears and refills in place.
     */
    public List<String> getTrendSongNames() {
        return trendSongNames;
    }
}

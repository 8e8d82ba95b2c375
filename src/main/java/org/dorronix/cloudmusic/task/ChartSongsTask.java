/*
 * Downloads the songs of one chart and returns them as a list of BaseSong objects in
 * TaskResult.data. The chart's type picks the API call, the JSON path to the song array and the
 * source fields stamped on each song. An unknown type, or any exception while fetching or parsing,
 * gives ERROR_NORMAL.
 */
package org.dorronix.cloudmusic.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.dorronix.cloudmusic.api.MusicApi;
import org.dorronix.cloudmusic.model.BaseSong;
import org.dorronix.cloudmusic.model.Chart;
import org.dorronix.cloudmusic.model.ItuneSong;

public class ChartSongsTask extends ApiTask {

    Chart chart;
    
    public ChartSongsTask(Context context, Chart chart) {
        super(context);
        this.chart = chart;
    }

    /**
     * Runs the request on the calling thread and does not use parseResponse, so the status field
     * is never checked; a missing array fails through getJSONArray's exception instead.
     */
    protected TaskResult fetchSongs() {
        MusicApi api = new MusicApi(context);
        try {
            if (chart.type == 1) {
                // Type 1 asks getItunesTopSongs for the "us" region and the chart's genre, then
                // reads the songs from feed.entry.
                JSONObject json = api.getItunesTopSongs("us", chart.genre).toJsonObject();
                JSONArray arr = json.getJSONObject("feed").getJSONArray("entry");
                int count = arr.length();
                List<BaseSong> songs = new ArrayList<BaseSong>(count);
                for(int i =0; i < count; i++){
                    JSONObject jo = arr.getJSONObject(i);
                    songs.add(new ItuneSong(jo));
                }
                return TaskResult.create(TaskResult.SUCCESS, null, songs);
            } else if (chart.type == 3) {
                JSONObject json = api.getBillboardChart().toJsonObject();
                JSONArray arr = json.getJSONArray("result");
                int count = arr.length();
                List<BaseSong> songs = new ArrayList<BaseSong>(count);
                for(int i =0; i < count; i++){
                    JSONObject jo = arr.getJSONObject(i);
                    songs.add(new BaseSong(jo));
                }
                return TaskResult.create(TaskResult.SUCCESS, null, songs);
            } else if (chart.type == 2) {
                JSONObject json = api.getZingChart().toJsonObject();
                JSONArray arr = json.getJSONArray("result");
                int count = arr.length();
                List<BaseSong> songs = new ArrayList<BaseSong>(count);
                for(int i =0; i < count; i++){
                    JSONObject jo = arr.getJSONObject(i);
                    BaseSong song = new BaseSong(jo);
                    song.sourceType = 5;
                    songs.add(song);
                }
                return TaskResult.create(TaskResult.SUCCESS, null, songs);
            } else if (chart.type == 5) {
                JSONObject json = api.getChart(chart.id).toJsonObject();
                JSONArray arr = json.getJSONArray("result");
                int count = arr.length();
                List<BaseSong> songs = new ArrayList<BaseSong>(count);
                for(int i =0; i < count; i++){
                    JSONObject jo = arr.getJSONObject(i);
                    BaseSong song = new BaseSong(jo);
                    song.sourceId = jo.optInt("id");
                    song.sourceType = 6;
                    songs.add(song);
                }
                return TaskResult.create(TaskResult.SUCCESS, null, songs);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return TaskResult.create(TaskResult.ERROR_NORMAL);
    }

    @Override
    protected Object doInBackground() {
        return fetchSongs();
    }

}

/*
 * Searches tracks by keyword with a result limit and returns them as a list of SCSong objects in
 * TaskResult.data.
 */
package org.dorronix.cloudmusic.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.dorronix.cloudmusic.api.MusicApi;
import org.dorronix.cloudmusic.model.SCSong;

public class SearchSongsTask extends ApiTask {
    private String keyword;
    private int limit;

    public SearchSongsTask(Context context, String keyword, int limit) {
        super(context);
        this.keyword = keyword;
        this.limit = limit;
    }

    /**
     * The reply is a bare JSON array, so parseResponse is not used; entries that are not JSON
     * objects are skipped, and any exception gives ERROR_NORMAL.
     */
    protected TaskResult fetchSearchSongs() {
        MusicApi api = new MusicApi(context);
        try {
            JSONArray arr = api.searchTracks(keyword, limit).toJsonArray();
            int count = arr.length();
            // Sized for the whole array; the list can end up shorter when entries are skipped.
            List<SCSong> songs = new ArrayList<SCSong>(count);
            for (int i = 0; i < count; i++) {
                JSONObject jo = arr.optJSONObject(i);
                if (jo != null) {
                    songs.add(new SCSong(jo));
                }
            }
            return TaskResult.create(TaskResult.SUCCESS, null, songs);
        } catch (Exception e) {
            e.printStackTrace();
            return TaskResult.create(TaskResult.ERROR_NORMAL);
        }
    }

    @Override
    protected Object doInBackground() {
        return fetchSearchSongs();
    }

}

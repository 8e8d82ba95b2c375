/*
 * Fetches the chart list and caches the raw result string in preferences with its time in seconds;
 * the returned result carries no data.
 */
package org.dorronix.cloudmusic.task;

import android.content.Context;

import org.json.JSONObject;
import org.dorronix.cloudmusic.api.MusicApi;
import org.dorronix.lib.utils.PreferenceStore;
import org.dorronix.lib.utils.TimeUtils;

public class ChartsTask extends ApiTask {

    public ChartsTask(Context context) {
        super(context);
    }

    protected TaskResult fetchCharts() {
        MusicApi api = new MusicApi(context);
        TaskResult result;
        try {
            JSONObject json = api.getChartList().toJsonObject();
            result = parseResponse(json);
            if (result == null) {
                // Runs only when parseResponse found status 0; getString throws when result is
                // missing, which ends in ERROR_NORMAL.
                String content = json.getString("result");
                PreferenceStore.getInstance(context).putString("charts_content", content);
                // Stores the cache time as seconds from TimeUtils.currentSeconds.
                PreferenceStore.getInstance(context).putInt("charts_content_time", TimeUtils.currentSeconds());
                result = TaskResult.create(TaskResult.SUCCESS);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return TaskResult.create(TaskResult.ERROR_NORMAL);
        }
    }
    
    @Override
    protected Object doInBackground() {
        return fetchCharts();
    }

}

/*
 * Base for the app's background API tasks, which produce a TaskResult. parseResponse checks the
 * status field of a JSON reply and turns a non-zero status into an error result. onPostExecute
 * then shows a toast for network errors, and for custom errors when notices are enabled.
 */
package org.dorronix.cloudmusic.task;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;
import org.dorronix.lib.utils.BaseTask;
import org.dorronix.lib.utils.LoggerFactory;

public abstract class ApiTask extends BaseTask<TaskResult, Void>{
    protected Context context;
    protected boolean showToast = true;
    protected boolean showNotice = false;
    
    public ApiTask(Context context){
        this.context = context;
    }
    
    /**
     * Returns null only when the reply has status 0, which tells the subclass to go on and read
     * the data. A missing or non-integer status becomes ERROR_NORMAL, with -1 as extra in the
     * non-integer case, and a non-empty notice becomes an ERROR_CUSTOM message only when
     * showNotice is set.
     */
    protected TaskResult parseResponse(JSONObject json){
        if (json == null) {
            return TaskResult.create(TaskResult.ERROR_NORMAL);
        }
        if (!json.has("status")) {
            return TaskResult.create(TaskResult.ERROR_NORMAL);
        }
        int status = json.optInt("status", -1);
        if (status == 0) {
            return null;
        }
        if (!showNotice) {
            return TaskResult.create(TaskResult.ERROR_NORMAL, status);
        }
        String notice = json.optString("notice");
        if (TextUtils.isEmpty(notice)) {
            return TaskResult.create(TaskResult.ERROR_NORMAL, status);
        }
        return TaskResult.create(TaskResult.ERROR_CUSTOM, status, notice);
    }
    
    @Override
    protected void onPostExecute(TaskResult result) {
        super.onPostExecute(result);
        // Success and ERROR_NORMAL results stay silent; a null result or a missing context shows
        // nothing.
        if(showToast && result != null && context != null){
            switch (result.code) {
            case TaskResult.ERROR_NETWORK:
                LoggerFactory.showToast(context, "Network Error");
                break;
            case TaskResult.ERROR_CUSTOM:
                if(showNotice) {
                    LoggerFactory.showToast(context, result.message);
                }
                break;
            }
        }
    }
}

/*
 * Runs the subclass's doInBackground on AsyncTask's thread pool and sends its result to
 * onPostExecute on the main thread, which forwards it to the callback when one is set. start sets
 * running and calls onStart on the caller's thread before the work is queued, so the callback has
 * to be set before start.
 */
package org.dorronix.lib.utils;

import android.os.AsyncTask;

import org.dorronix.lib.utils.async.ResultCallback;

/**
 * A task whose doInBackground runs on a background thread. Its result goes to onPostExecute on the
 * main thread, and from there to the callback.
 */
public abstract class BaseTask<Result, Params> {
    private ResultCallback<Result> callback;
    private boolean running;

    public void setCallback(ResultCallback<Result> callback) {
        this.callback = callback;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
        if (callback != null) {
            callback.onStart();
        }
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                return BaseTask.this.doInBackground();
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Object result) {
                // Cleared before the subclass hook runs, so isRunning is already false inside
                // onPostExecute and the callback's onFinish.
                running = false;
                BaseTask.this.onPostExecute((Result) result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected abstract Object doInBackground();

    protected void onPostExecute(Result result) {
        if (callback != null) {
            callback.onFinish(result);
        }
    }
}

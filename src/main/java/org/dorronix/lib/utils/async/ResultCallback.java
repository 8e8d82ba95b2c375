package org.dorronix.lib.utils.async;

/**
 * Told when a BaseTask starts (on the caller's thread) and when it finishes (on the main thread).
 */
public interface ResultCallback<T> {
    void onStart();

    void onFinish(T result);
}

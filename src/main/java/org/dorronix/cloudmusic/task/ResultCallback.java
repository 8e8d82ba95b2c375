/*
 * Reports only whether an operation succeeded, as one boolean.
 */
package org.dorronix.cloudmusic.task;

public interface ResultCallback {
    public void onResult(boolean success);
}

/*
 * Callbacks through which PlayerController reports playback steps, progress in seconds, buffering
 * percentage and errors to its single listener.
 */
package org.dorronix.cloudmusic.player;

import android.media.MediaPlayer;

public interface PlayerListener {

    public void onPlay();
    
    public void onError(MediaPlayer mediaPlayer);

    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent);

    public void onProgress(int seconds);

    public void onStarted();

    public void onCompletion(MediaPlayer mediaPlayer);

    public void onPaused();

    public void onStopped();
}

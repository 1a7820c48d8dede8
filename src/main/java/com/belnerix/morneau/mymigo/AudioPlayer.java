/*
 * Wraps at most one MediaPlayer. startPlaying releases any earlier player, then sets up a new one
 * on a local path, prepares it synchronously and starts it. stopPlaying halts it but keeps it,
 * while discardPlayback releases it and clears the field.
 */
package com.belnerix.morneau.mymigo;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one local audio file at a time.
 */
public class AudioPlayer {

    private static final String TAG = AudioPlayer.class.getSimpleName();
    private MediaPlayer mediaPlayer;

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Releases any earlier player first; the listener may be null.
     */
    public void startPlaying(String filePath, MediaPlayer.OnCompletionListener listener) {
        discardPlayback();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(listener);
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // A bad path or format is only logged, and the unstarted player stays until the next
            // start or discard.
            Log.e(TAG, "Cannot play " + filePath, e);
        }
    }

    public void stopPlaying() {
        if (isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public void discardPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}

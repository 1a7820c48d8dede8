package com.belnerix.morneau.mymigo;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import com.belnerix.morneau.mymigo.util.MediaUtil;

import java.io.File;

/**
 * Records the microphone into a new file of MediaUtil's audio folder (MPEG-4, AAC) and keeps the
 * last recording until it is sent or discarded.
 */
public class AudioStateManager {

    private static final String TAG = AudioStateManager.class.getSimpleName();
    private final Context context;
    private MediaRecorder mediaRecorder;
    private String lastRecordedAudioFilePath;

    public AudioStateManager(Context context) {
        this.context = context;
    }

    /**
     * A recording not yet sent is discarded first.
     */
    public void record() {
        discardLastRecording();
        lastRecordedAudioFilePath = MediaUtil.generateMediaFilePath(context, MediaUtil.MediaType.audio);
        new File(lastRecordedAudioFilePath).getParentFile().mkdirs();
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(lastRecordedAudioFilePath);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, "Cannot record audio", e);
        }
    }

    public void stopRecording() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when nothing was recorded yet; the file then has no duration.
                Log.e(TAG, "Nothing recorded", e);
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    public String getLastRecordedAudioFilePath() {
        return lastRecordedAudioFilePath;
    }

    public void discardLastRecording() {
        stopRecording();
        if (lastRecordedAudioFilePath != null) {
            new File(lastRecordedAudioFilePath).delete();
            lastRecordedAudioFilePath = null;
        }
    }

    /**
     * Forgets the last recording without deleting it: the message being sent still reads it.
     */
    public void reset() {
        lastRecordedAudioFilePath = null;
    }
}

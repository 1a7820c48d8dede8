/*
 * Shows a VideoView for the local file path taken from the intent's VIDEO_PATH extra. It attaches
 * a MediaController for play, pause and seeking, and starts playback as soon as the activity is
 * created.
 */
package com.belnerix.morneau.mymigo.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.MediaController;
import android.widget.VideoView;

import com.belnerix.morneau.mymigo.R;

/**
 * Plays the local video file named in the VIDEO_PATH extra, with the standard media controls.
 */
public class PlayVideoActivity extends BaseActivity {
    /**
     * Key of the intent extra that holds the file path.
     */
    public static final String VIDEO_PATH = "VIDEO_PATH";

    @Override
    public int getLayoutId() {
        return R.layout.activity_play_video;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra(VIDEO_PATH));
        videoView.start();
    }
}

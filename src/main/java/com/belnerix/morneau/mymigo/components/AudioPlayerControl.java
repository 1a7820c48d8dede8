/*
 * A play/pause control with a progress bar and an elapsed-time label, driven by its own
 * CountDownTimer instead of by reading a player. Taps on the button or anywhere on the control go
 * to the Listener, which decides whether to call startPlaying or stopPlaying. Those methods set
 * the icon through setState and start or cancel the timer, which updates the bar and label every
 * 100 ms. setTimerInMillSeconds can show a duration before playback starts.
 */
package com.belnerix.morneau.mymigo.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;

public class AudioPlayerControl extends RelativeLayout implements  View.OnClickListener{

    public enum State{
        playing,
        stop
    }

    private State state = State.stop;
    private ImageButton audioPlayButton;
    private ProgressBar progressBar;
    private TextView timerTextView;
    private int secounds = 0;
    private CountDownTimer counterTimer;
    private Listener listener;

    public AudioPlayerControl(Context context) {
        super(context);
        init(context,null);
    }

    public AudioPlayerControl(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context,attributeSet);
    }

    public AudioPlayerControl(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context,attributeSet);
    }

    private void init(Context context, AttributeSet attributeSet){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.control_audio_player, this, true);

        audioPlayButton = findViewById(R.id.audio_play_button);
        audioPlayButton.setOnClickListener(this);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setProgress(0);
        timerTextView = findViewById(R.id.timer_text_view);
        timerTextView.setText("0:00");


        setState(State.stop);
        // The whole control, not only the button, forwards clicks to the listener.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onAudioPlayButton(this);
    }

    public void setTimerInMillSeconds(int totalMillSeconds) {
        // Example: 75,500 ms gives minute 1 and (75,500 - 60,000) / 1,000 = 15 seconds, shown as
        // "1:15".
        int minute =totalMillSeconds/(60000);
        int seconds =(totalMillSeconds - minute * 60000)/1000;
        String separator = (seconds < 10)?":0":":";
        timerTextView.setText(minute + separator + seconds);
    }

    public void startPlaying(int totalMillSeconds){
        setState(State.playing);
        // A timer is built only when none exists. After stopPlaying the old one is kept, so a
        // later call restarts it with its first duration and progress maximum and ignores the new
        // totalMillSeconds.
        if(counterTimer == null){
            progressBar.setMax(totalMillSeconds);
            counterTimer = new CountDownTimer(totalMillSeconds,100) {
                public void setTimerView(long millisUntilFinished){
                    int timePassed = totalMillSeconds - ((int)millisUntilFinished);
                    int minute =timePassed/(60000);
                    int seconds =(timePassed - minute * 60000)/1000;
                    String separator = (seconds < 10)?":0":":";
                    timerTextView.setText(minute + separator + seconds);
                    // Progress is counted in milliseconds, against a maximum set to the total
                    // duration.
                    progressBar.setProgress(timePassed);
                }
                @Override
                public void onTick(long millisUntilFinished) {
                    setTimerView(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // Passing 0 as the time left fills the bar and shows the full length before
                    // the icon returns to play.
                    setTimerView(0);
                    stopPlaying();
                    // Dropping the finished timer makes the next startPlaying build a new one for
                    // the duration it is given.
                    counterTimer = null;
                }
            };
        }
        // start() always counts from the full duration, so the label and bar begin again from
        // zero, not from where they stopped.
        counterTimer.start();
    }

    public void stopPlaying(){
        setState(State.stop);
        if(counterTimer != null){
            counterTimer.cancel();
        }
    }

    public void setState(State state){
        this.state = state;
        // The stopped state shows the play icon and the playing state shows the pause icon.
        int imageResId = (this.state == State.stop)? R.drawable.media_play: R.drawable.media_pause;
        Drawable image;
        // From API 21 the drawable is resolved with the context theme. Older versions use the
        // overload that takes no theme.
        if (Build.VERSION.SDK_INT >= 21) {
            image = getResources().getDrawable(imageResId, getContext().getTheme());
        } else {
            image = getResources().getDrawable(imageResId);
        }
        audioPlayButton.setImageDrawable(image);
    }

    public State getState() {
        return state;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener{
        void onAudioPlayButton(AudioPlayerControl audioPlayerControl);
    }
}

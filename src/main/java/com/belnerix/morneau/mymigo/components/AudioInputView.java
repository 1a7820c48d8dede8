/*
 * A recording widget that steps one centre button through three states (pending record, recording
 * and verification) and reports each press to a Listener. Each button handler first calls the
 * listener for the current state and then calls setState. setState swaps the label, icon and side
 * buttons, and starts or cancels one shared 90-second CountDownTimer. When that timer runs out it
 * presses the centre button itself, so recording stops as if the user had tapped. The starting
 * state can be given by the state XML attribute.
 */
package com.belnerix.morneau.mymigo.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;

public class AudioInputView extends RelativeLayout {
    /**
     * Recording limit in milliseconds: 90 * 1000 = 90,000, which is shown as 1:30 when it runs
     * out.
     */
    private static int Max_Millis = 90 * 1000;
    private TextView timerTextView;
    private ViewGroup discardViewGroup;
    private TextView centerActionTextView;
    private ViewGroup sendViewGroup;
    private ImageButton discardImageButton;
    private ImageButton centerActionImageButton;
    private ImageButton sendImageButton;

    private State state = State.state_pending_record;
    /**
     * One timer instance serves every recording. Each start() begins a fresh 90-second countdown
     * that ticks every 500 ms.
     */
    private CountDownTimer counterTimer = new CountDownTimer(Max_Millis,500) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Elapsed time comes from remaining time. With 25,000 ms left, 90,000 - 25,000 =
            // 65,000, which gives minute 1 and seconds 5, shown as "1:05". The ":0" separator pads
            // single-digit seconds.
            int timePassed = Max_Millis - ((int)millisUntilFinished);
            int minute =timePassed/(60000);
            long seconds =(timePassed - minute * 60000)/1000;
            String separator = (seconds < 10)?":0":":";
            timerTextView.setText(minute + separator + seconds);
        }

        @Override
        public void onFinish() {
            int minute = (Max_Millis /(60000));
            long seconds = (Max_Millis - 60000 * minute)/1000;
            timerTextView.setText(minute + ":"+seconds );
            // Pressing the centre button while recording calls onAudioStopRecordButton and moves
            // to verification, just as a user tap would.
            centerActionImageButton.callOnClick();
        }
    };

    enum State{
        /**
         * The ids match the integer values read from the state XML attribute, and they set the
         * order that nextState follows.
         */
        state_pending_record(0),
        state_recording(1),
        state_verification(2);
        int id;
        State(int id){
            this.id = id;
        }

        static State fromId(int id){
            for (State state : State.values()) {
                if (state.id == id) {
                    return state;
                }
            }
            // An id outside 0..2, for example one given through the XML attribute, throws here
            // during init.
            throw new IllegalArgumentException();
        }

        static State nextState(State state){
            // Pending moves to recording and recording moves to verification. Verification maps to
            // itself, so replay presses keep the view there.
            return State.fromId(state.id == State.state_verification.id ? state.id: state.id + 1);
        }
    };

    private Listener listener;

    public AudioInputView(Context context) {
        super(context);
        init(context,null);
    }

    public AudioInputView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context,attributeSet);
    }

    public AudioInputView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context,attributeSet);
    }

    private void init(Context context, AttributeSet attributeSet){
        // Pending record is used when there are no attributes or the state attribute is absent.
        int viewState = State.state_pending_record.id;
        if(attributeSet != null){
            TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.AudioInputView);
            if(ta.hasValue(R.styleable.AudioInputView_state)){
                viewState = ta.getInt(R.styleable.AudioInputView_state, State.state_pending_record.id);
            }
            // The TypedArray is handed back to the system once its one value has been read.
            ta.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_audio_input_layout, this, true);

        timerTextView = findViewById(R.id.timer_text_view);
        timerTextView.setText("0:00");


        //bottom left side button
        discardViewGroup = findViewById(R.id.audio_cancel_group);
        discardImageButton = findViewById(R.id.audio_cancel_button);
        discardImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onCancelSendButton(AudioInputView.this);
                }
                // After the listener runs, discard returns to pending record, which also cancels
                // the timer and resets the time to 0:00.
                setState(State.state_pending_record);
            }
        });

        //center action button
        centerActionImageButton = findViewById(R.id.center_action_button);
        centerActionImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener sees the state from before the press. The transition happens
                // afterwards, even when no listener is set.
                if(listener != null){
                    switch (state){
                        case state_pending_record:
                            listener.onAudioRecordButton(AudioInputView.this);
                            break;
                        case state_recording:
                            listener.onAudioStopRecordButton(AudioInputView.this);
                            break;
                        case state_verification:
                            listener.onAudioReplayRecordButton(AudioInputView.this);
                            break;
                    }
                }
                setState(State.nextState(state));
            }
        });
        centerActionTextView = findViewById(R.id.center_action_text_view);
        centerActionTextView.setText(getResources().getString(R.string.press_to_record));


        //bottom right side button
        sendViewGroup = findViewById(R.id.audio_up_group);
        sendImageButton = findViewById(R.id.audio_up_button);
        sendImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onConfirmSendButton(AudioInputView.this);
                }
                // Sending also returns to pending record, ready for a new recording.
                setState(State.state_pending_record);
            }
        });
        // setState runs only after every child view has been looked up, because it touches all of
        // them.
        setState(State.fromId(viewState));
    }

    /**
     * Recording keeps the icon set by pending record and changes only the label. Verification
     * switches the icon to play and shows the discard and send groups.
     */
    public void setState(State state) {
        this.state = state;
        if(state == State.state_pending_record){
            timerTextView.setText("0:00");
            centerActionTextView.setText(getResources().getString(R.string.press_to_record));
            centerActionImageButton.setImageResource(R.drawable.shape_round_red);
            centerActionTextView.setVisibility(VISIBLE);
            discardViewGroup.setVisibility(INVISIBLE);
            sendViewGroup.setVisibility(INVISIBLE);
            // A recording countdown left running would overwrite the reset time and, when it
            // ends, press the centre button.
            counterTimer.cancel();
        }else if(state == State.state_recording){
            //start timer
            centerActionTextView.setText(getResources().getString(R.string.recording_press_to_stop));
            centerActionTextView.setVisibility(VISIBLE);
            discardViewGroup.setVisibility(INVISIBLE);
            sendViewGroup.setVisibility(INVISIBLE);
            counterTimer.start();
        }else if(state == State.state_verification){
            centerActionImageButton.setImageResource(R.drawable.media_play);
            centerActionTextView.setVisibility(INVISIBLE);
            discardViewGroup.setVisibility(VISIBLE);
            sendViewGroup.setVisibility(VISIBLE);
            // Leaving recording by any route stops the countdown, so the shown time freezes at the
            // length recorded.
            counterTimer.cancel();
        }
    }

    /**
     * A countdown still running when the screen goes away is cancelled, so it neither holds the
     * view nor presses the centre button afterwards.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        counterTimer.cancel();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener{
        void onCancelSendButton(AudioInputView audioInputView);
        void onConfirmSendButton(AudioInputView audioInputView);
        void onAudioReplayRecordButton(AudioInputView audioInputView);
        void onAudioStopRecordButton(AudioInputView audioInputView);
        void onAudioRecordButton(AudioInputView audioInputView);
    }
}

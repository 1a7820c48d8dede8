/*
 * A three-position yes/no switch built on a SeekBar: progress 0 means no, 2 means yes and anything
 * else means nothing chosen. Tapping the yes or no label moves the bar to that end. Every progress
 * change, whether from a drag or a label, shows the gray background and sends the mapped option to
 * the listener. getOptionSelected applies the same mapping on demand, so the two mappings must be
 * kept alike.
 */
package com.belnerix.morneau.mymigo.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;

public class YesNoSlider extends RelativeLayout {

    private SeekBar mSeekBar;
    private ImageView yesNoBackgroundImageView;
    private ImageView grayBackgroundImageView;
    private TextView yesLabel;
    private TextView noLabel;
    private YesNoSliderListener listener;


    public YesNoSlider(Context context) {
        super(context);
        init(null, 0);
    }

    public YesNoSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public YesNoSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle){
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.yes_no_slider, this, true);
        mSeekBar = findViewById(R.id.seek_bar);
        yesNoBackgroundImageView = findViewById(R.id.yes_no_bg);
        grayBackgroundImageView = findViewById(R.id.yes_no_bg_gray);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This runs on every change, whether from the user or from setProgress, before the
                // listener is told.
                updateSeekValue(progress);
                if(listener != null){
                    YesNoSliderOption yesNoSliderOption = YesNoSliderOption.NO_SELECTED;
                    // Same mapping as getOptionSelected: 0 is NO, 2 is YES, and a middle value
                    // such as 1 gives NO_SELECTED.
                    if(mSeekBar.getProgress() == 0){
                        yesNoSliderOption = YesNoSliderOption.NO;
                    }else if(mSeekBar.getProgress() == 2){
                        yesNoSliderOption = YesNoSliderOption.YES;
                    }
                    listener.onValueChanged(yesNoSliderOption);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        yesLabel = findViewById(R.id.yes_label);
        yesLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // SeekBar reports through onProgressChanged only when the value changes, so
                // tapping yes while the bar is already at 2 sends nothing to the listener.
                mSeekBar.setProgress(2);
            }
        });

        noLabel =  findViewById(R.id.no_label);
        noLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mSeekBar.setProgress(0);
            }
        });

    }

    public void setListener(YesNoSliderListener listener) {
        this.listener = listener;
    }

    private void updateSeekValue(int progress) {
        // The progress value is not used. Any change makes the gray background visible, and
        // nothing in this class hides it again.
        grayBackgroundImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the bar's current position, so before any move it returns whatever the layout's
     * initial progress maps to.
     */
    public YesNoSliderOption getOptionSelected(){
        YesNoSliderOption yesNoSliderOption = YesNoSliderOption.NO_SELECTED;
        mSeekBar.getProgress();
        if(mSeekBar.getProgress() == 0){
            yesNoSliderOption = YesNoSliderOption.NO;
        }else if(mSeekBar.getProgress() == 2){
            yesNoSliderOption = YesNoSliderOption.YES;
        }
        return yesNoSliderOption;
    }

    public enum YesNoSliderOption{
        YES,
        NO,
        NO_SELECTED
    }

    public interface YesNoSliderListener{
        void onValueChanged(YesNoSliderOption yesNoSliderOption);
    }
}

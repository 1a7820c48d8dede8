/*
 * Builds a labelled slider question. init reads a description, a pair key and parallel lists of
 * display values and keys from XML attributes, then inflates the layout and wires the seek bar.
 * Each progress change runs updateSeekValue, which turns progress into one index shared by both
 * lists. It shows the value at that index and stores the key at that index, which getValue
 * returns. Progress of zero or less clears the selection and brings back the default text.
 * setErrors shows a starred message that the next slider movement hides again.
 */
package com.belnerix.morneau.mymigo.components.assessment;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;

import java.util.ArrayList;

public class AssessmentSliderInput extends RelativeLayout {

    /**
     * Display labels, one per slider step, parallel to sliderKeys, so index i in one list must
     * line up with index i in the other.
     */
    private ArrayList<String> sliderValues;
    private ArrayList<String> sliderKeys;
    private String mDescription;
    private String mSliderKey;
    private SeekBar mSeekBar;
    private TextView mSeekValueTextView;
    private TextView mDescriptionTextView;
    private TextView mError;
    /**
     * Index into both lists for the current selection, or -1 when the slider is at zero;
     * selectedValue and selectedKey are null in that state.
     */
    private int selectedIndex;
    private String selectedValue, selectedKey;

    public AssessmentSliderInput(Context context) {
        super(context);
        init(null, 0);
    }

    public AssessmentSliderInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public AssessmentSliderInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {

        int i = 0;
        int j;
        TypedArray inputAttributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.AssessmentInput, defStyle, 0);
        CharSequence[] entries;
        mDescription = inputAttributes.getString(R.styleable.AssessmentInput_description);
        mSliderKey = inputAttributes.getString(R.styleable.AssessmentInput_pairKey);
        TypedArray sliderAttributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.AssessmentSliderInput, defStyle, 0);
        entries = sliderAttributes.getTextArray(R.styleable.AssessmentSliderInput_slider_values);
        sliderValues = new ArrayList<>();
        // A missing or empty attribute leaves the list empty, and updateSeekValue then keeps the
        // previous selection for any positive progress.
        if (entries != null && entries.length > 0) {
            for (i = 0, j = entries.length; i < j; i++) {
                CharSequence entry = entries[i];
                sliderValues.add(entry.toString());
            }
        }

        entries = sliderAttributes.getTextArray(R.styleable.AssessmentSliderInput_slider_keys);
        sliderKeys = new ArrayList<>();
        if (entries != null && entries.length > 0) {
            for (i = 0, j = entries.length; i < j; i++) {
                CharSequence entry = entries[i];
                sliderKeys.add(entry.toString());
            }
        }
        inputAttributes.recycle();
        sliderAttributes.recycle();
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.assessment_slider_input, this, true);
        mDescriptionTextView = findViewById(R.id.description);
        mDescriptionTextView.setText(mDescription);

        mSeekValueTextView = findViewById(R.id.seek_value);
        mSeekValueTextView.setText(getContext().getString(R.string.slider_default));

        mSeekBar = findViewById(R.id.seek_bar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateSeekValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mError = findViewById(R.id.error);
    }

    private void updateSeekValue(int progress) {
        // Any movement of the slider hides a previously shown validation error.
        mError.setText("");
        mError.setVisibility(GONE);

        if (progress <= 0) {
            selectedIndex = -1;
            selectedValue = null;
            selectedKey = null;
            mSeekValueTextView.setText(getContext().getString(R.string.slider_default));

        } else if (sliderValues == null || sliderValues.size() == 0) {
            // do nothing
        } else if (progress >= 100) {
            selectedIndex = sliderValues.size() - 1;
            selectedValue = sliderValues.get(selectedIndex);
            selectedKey = sliderKeys.get(selectedIndex);
            mSeekValueTextView.setText(selectedValue);

        } else {
            // Progress is treated as a 0 to 100 scale split into equal bands. With 4 values the
            // band width is 25: progress 30 stops the loop at i = 2, since 0 and 25 are below 30
            // but 50 is not, giving index 1. Progress 1 to 25 gives index 0, and 26 to 50 gives
            // index 1.
            int interval = 100 / sliderValues.size();
            int i = 0;
            while (i * interval < progress) {
                i++;
            }

            selectedIndex = i - 1;

            // Integer division can leave the bands short of 100. With 7 values the width is 14,
            // and progress 99 passes 98 = 7 × 14, so i reaches 8 and index 7 is clamped to 6.
            if (selectedIndex >= sliderValues.size()) {
               selectedIndex = sliderValues.size() - 1;
            }
            selectedValue = sliderValues.get(selectedIndex);
            selectedKey = sliderKeys.get(selectedIndex);
            mSeekValueTextView.setText(selectedValue);
        }
    }

    /**
     * Replaces only the display list; sliderKeys keeps what init read, and updateSeekValue indexes
     * both lists by the same position.
     */
    public void setSliderValues(ArrayList<String> data) {
        sliderValues = data;
    }

    /**
     * Gets the key tied to the selected value
     */
    public String getValue() {
        return selectedKey;
    }

    /**
     * Gets the key for the input
     */
    public String getKey() {
        return mSliderKey;
    }

    /**
     * Prefixes the message with an asterisk and keeps it visible until the next progress change
     * clears it.
     */
    public void setErrors(String msg) {
        mError.setText("*" + msg);
        mError.setVisibility(VISIBLE);
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
        if (this.mDescriptionTextView != null) {
            this.mDescriptionTextView.setText(mDescription);
        }
    }
}

/*
 * Builds a labelled free-text question. init inflates the layout first, then reads a pair key, a
 * description and placeholder text from XML attributes. It puts the description and the hint on
 * the inflated views. getValue reads the field's current text and getKey returns the pair key, so
 * callers can collect the key and the answer together.
 */
package com.belnerix.morneau.mymigo.components.assessment;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;

public class AssessmentTextInput extends RelativeLayout {

    private String mDescription, mPlaceholder, mInputKey;
    private TextView mDescriptionTextView;
    private EditText mEditText;

    public AssessmentTextInput(Context context) {
        super(context);
        init(null, 0);
    }

    public AssessmentTextInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public AssessmentTextInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Inflation must come before findViewById, because the description and text views only exist
     * once the layout is attached to this view.
     */
    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.assessment_text_input, this, true);

        TypedArray inputAttributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.AssessmentInput, defStyle, 0);
        mInputKey = inputAttributes.getString(R.styleable.AssessmentInput_pairKey);
        mDescription = inputAttributes.getString(R.styleable.AssessmentInput_description);
        TypedArray textInputAttributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.AssessmentTextInput, defStyle, 0);
        mPlaceholder = textInputAttributes.getString(R.styleable.AssessmentTextInput_placeholder_text);
        inputAttributes.recycle();
        textInputAttributes.recycle();
        mDescriptionTextView = findViewById(R.id.description);
        mEditText = findViewById(R.id.text);
        mDescriptionTextView.setText(mDescription);
        mEditText.setHint(mPlaceholder);
    }

    /**
     * Returns the value of the input
     */
    public String getValue() {
        // Returns the text as typed; a field left untouched gives an empty string rather than
        // null.
        return mEditText.getText().toString();
    }

    /**
     * Returns the key for this input
     */
    public String getKey() {
        return mInputKey;
    }

    public void setError(String msg) {
        // Uses the EditText's own error display, unlike the slider input, which shows its error in
        // a separate TextView.
        mEditText.setError(msg);
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Stores the new text and, once the description view exists, shows it at once.
     */
    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
        if (this.mDescriptionTextView != null) {
            this.mDescriptionTextView.setText(mDescription);
        }
    }
}

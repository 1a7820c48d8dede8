/*
 * A list row where the user types a task of their own, and every edit is reported upward. init
 * inflates the row's layout into the view itself, keeps the EditText and attaches a watcher. Each
 * finished edit is wrapped in a fresh Bundle and passed to onAdapterSpecialAction as a
 * SootAdapter.SpecialAction. update has nothing to bind, so the text exists only in the field and
 * in the actions already sent.
 */
package com.belnerix.morneau.mymigo.positive_play.soot_x.create_your_own;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.positive_play.soot_library.BaseModel;
import com.belnerix.morneau.mymigo.positive_play.soot_library.BaseView;
import com.belnerix.morneau.mymigo.positive_play.soot_library.SootAdapter;

/**
 * Row with a text field for a task of the user's own. Each change is reported as special action
 * 12341 with the text under "TEXT_CHANGED".
 */
public class CreateYourOwnRowView extends BaseView {
    private EditText editText;

    public CreateYourOwnRowView(Context context) {
        super(context);
    }

    public CreateYourOwnRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateYourOwnRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // Passing this as root attaches the inflated layout to the row, so the EditText found next
        // is a child of this view.
        inflate(getContext(), R.layout.create_your_own_row, this);
        editText = findViewById(R.id.createYourOwnEditText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Only the text after each change is reported, and this fires once per change, so
            // typing "abc" sends three actions carrying "a", "ab" and "abc".
            @Override
            public void afterTextChanged(Editable s) {
                Bundle bundle = new Bundle();
                bundle.putString("TEXT_CHANGED", s.toString());
                onAdapterSpecialAction(new SootAdapter.SpecialAction(12341, bundle));
            }
        });
    }

    @Override
    public void update(BaseModel model) {
        // CreateYourOwnModel carries no data.
    }
}

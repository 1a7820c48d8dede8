/*
 * Intro screen of the positive-play flow. It inflates the layout, binds the views and fills the
 * image and five texts. Each text can be set through an intent extra and otherwise falls back to a
 * string resource. The bottom button moves on to SecondActivity and cancel closes the screen; both
 * finish this activity. setTexts is public and depends on the views bound in onCreate, which lets
 * a subclass replace the texts after super.onCreate.
 */
package com.belnerix.morneau.mymigo.positive_play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.UserSession;
import com.belnerix.morneau.mymigo.util.Logger;

public class FirstActivity extends Activity implements View.OnClickListener
{
    /**
     * Extra keys a caller can set to replace the default texts.
     */
    public static final String HI_TEXT = "HI_TEXT";
    public static final String FIRST_SUB_TEXT = "FIRST_SUB_TEXT";
    public static final String SECOND_SUB_TEXT = "SECOND_SUB_TEXT";
    public static final String CANCEL_BUTTON_TEXT = "CANCEL_BUTTON_TEXT";
    private static final String BOTTOM_GET_STARTED_NOW_BUTTON_TEXT = "BOTTOM_GET_STARTED_NOW_BUTTON_TEXT";
    private TextView hiTextView;
    private TextView firstSubTextView;
    private TextView secondSubTextView;
    private TextView cancelButtonTextView;
    private TextView bottomGetStartedNowButton;
    private ImageView imageView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_activity);

        Logger.log("CBT-PostivePlay");

        hiTextView = findViewById(R.id.hiTextView);
        firstSubTextView = findViewById(R.id.firstSubTextView);
        secondSubTextView = findViewById(R.id.secondSubTextView);

        cancelButtonTextView = findViewById(R.id.cancelButtonTextView);
        cancelButtonTextView.setOnClickListener(this);

        bottomGetStartedNowButton = findViewById(R.id.bottomGetStartedNowButton);
        bottomGetStartedNowButton.setOnClickListener(this);

        imageView = findViewById(R.id.imageView);

        // Extras are null when the activity is started without any, and an empty bundle lets every
        // getString call fall back to its default.
        Bundle extras = getIntent().getExtras();
        if (extras == null)
            extras = new Bundle();

        // The hi text, whether it comes from an extra or from hi_name, is used as a format string
        // with the user's first name substituted into it.
        setTexts(R.drawable.positive_play_intro,
                String.format(extras.getString(HI_TEXT, getString(R.string.hi_name)), UserSession.getInstance().getFirstName()),
                extras.getString(FIRST_SUB_TEXT, getString(R.string.small_positive_changes)),
                extras.getString(SECOND_SUB_TEXT, getString(R.string.follow_these_steps)),
                extras.getString(CANCEL_BUTTON_TEXT, getString(R.string.maybe_later)),
                extras.getString(BOTTOM_GET_STARTED_NOW_BUTTON_TEXT, getString(R.string.get_started_now)));
    }

    /**
     * Works only after onCreate has bound the views, because the view fields are null before that.
     */
    public void setTexts(int image_res, String hiText, String firstSubText, String secondSubText, String cancelButtonText, String bottomGetStartedNowButtonText)
    {
        imageView.setImageResource(image_res);
        hiTextView.setText(hiText);
        firstSubTextView.setText(firstSubText);
        secondSubTextView.setText(secondSubText);
        cancelButtonTextView.setText(cancelButtonText);
        bottomGetStartedNowButton.setText(bottomGetStartedNowButtonText);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bottomGetStartedNowButton:
            {
                // finish means Back from SecondActivity does not return to this intro.
                startActivity(new Intent(this, SecondActivity.class));
                finish();
                break;
            }
            case R.id.cancelButtonTextView:
                finish();
                break;
        }
    }
}

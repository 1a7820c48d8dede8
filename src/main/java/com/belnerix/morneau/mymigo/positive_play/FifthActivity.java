/*
 * Closing screen of the positive-play flow. It reuses FirstActivity's layout and click wiring,
 * swaps in a completion image and completion texts, and its main button starts the flow again at
 * FirstActivity.
 */
package com.belnerix.morneau.mymigo.positive_play;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.UserSession;

public class FifthActivity extends FirstActivity implements View.OnClickListener
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // The parent's onCreate binds the views and sets the intro texts first; setTexts then
        // overwrites them, so it must come after this call.
        super.onCreate(savedInstanceState);

        // great_work is a format string, and the user's first name is substituted into it.
        setTexts(R.drawable.activity_complete,
                String.format(getString(R.string.great_work), UserSession.getInstance().getFirstName()),
                getString(R.string.youre_taking_a_step_closer),
                getString(R.string.what_small_changes),
                getString(R.string.done_for_now),
                getString(R.string.ready_for_another));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bottomGetStartedNowButton:
            {
                // The flow restarts at the intro, and finish removes this screen from the back
                // stack.
                Intent intent = new Intent(this, FirstActivity.class);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.cancelButtonTextView:
                finish();
                break;
        }
    }
}

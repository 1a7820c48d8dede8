/*
 * Draws a two-part progress bar. Every constructor inflates the bar layout into this frame and
 * finds its filled and empty parts, and setProgress splits LinearLayout weights between the two so
 * that they add up to 1.
 */
package com.belnerix.morneau.mymigo.positive_play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belnerix.morneau.mymigo.R;

public class ProgressIndicatingTopper extends FrameLayout
{
    private View fullProgressView;
    private View emptyProgressView;

    public ProgressIndicatingTopper(Context context)
    {
        super(context);
        // Each constructor calls init, so the bar is inflated whether it is built in code or from
        // XML.
        init();
    }

    public ProgressIndicatingTopper(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ProgressIndicatingTopper(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        //inflate layout
        inflate(getContext(), R.layout.progress_indicating_topper, this);
        // Both views must sit in a LinearLayout because setProgress casts their params; for
        // example, 0.33 gives weights 0.33 and 0.67, about a third filled.
        fullProgressView = findViewById(R.id.fullProgressView);
        emptyProgressView = findViewById(R.id.emptyProgressView);
    }

    /**
     * @param perc - filled fraction of the bar, the rest is shown as empty
     */
    public void setProgress(float perc)
    {
        ((LinearLayout.LayoutParams) fullProgressView.getLayoutParams()).weight = perc;
        ((LinearLayout.LayoutParams) emptyProgressView.getLayoutParams()).weight = 1 - perc;
    }


}

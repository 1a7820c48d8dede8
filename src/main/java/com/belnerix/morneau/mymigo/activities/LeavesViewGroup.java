/*
 * Builds a decorative rosette of eight leaf images stacked at the centre of a FrameLayout, and
 * lets callers rotate or scale all leaves together. Each constructor calls init, which inflates
 * the leaves layout into this group, adds the images and applies the base rotation so the leaves
 * fan out before any caller touches them.
 */
package com.belnerix.morneau.mymigo.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnerix.morneau.mymigo.R;

import java.util.ArrayList;

public class LeavesViewGroup extends FrameLayout {

    private ArrayList<ImageView> imageViews;
    private static final int NUM_LEAF = 8;

    public LeavesViewGroup(Context context) {
        super(context);
        init();
    }

    public LeavesViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LeavesViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.leaves, this);

        imageViews = new ArrayList<ImageView>();

        for (int i=0; i<NUM_LEAF; i++) {
            ImageView imageView = new ImageView(getContext());
            // The first four leaves use the light drawable and the other four the second drawable;
            // setRotationOfIndividualLeaves relies on this split at index 4.
            if (i < 4) {
                imageView.setImageResource(R.drawable.leaf_light_recentered);
            } else {
                imageView.setImageResource(R.drawable.leaf_recentered);
            }

            int width = 85;
            int height = (int)(0.41f * width);

            // Each leaf is 85 px wide, with its height taken from the drawable. All leaves are
            // centred, so they share one centre point.
            LayoutParams params =  new LayoutParams(width, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);

            addView(imageView);
            imageViews.add(imageView);
        }
        setRotationOfIndividualLeaves(0f);
    }

    /**
     * Scales each leaf about its own centre, so the rosette grows or shrinks without the leaves
     * drifting apart.
     */
    public void setScaleOfIndividualLeaves(float scale) {
        for (int i=0; i<NUM_LEAF; i++) {
            imageViews.get(i).setScaleX(scale);
            imageViews.get(i).setScaleY(scale);
        }
    }

    public void setRotationOfIndividualLeaves(float rotation) {
        for (int i=0; i<4; i++) {
            int angle = 90;
            imageViews.get(i).setRotation(angle*i + rotation);
        }
        // The second four leaves are offset by 45 degrees. With rotation 0, i = 4..7 gives 405,
        // 495, 585 and 675, which equal 45, 135, 225 and 315, between the first four at 0, 90, 180
        // and 270.
        for (int i=4; i<NUM_LEAF; i++) {
            int angle = 90;
            imageViews.get(i).setRotation(angle*i + rotation + 45);
        }
    }
}

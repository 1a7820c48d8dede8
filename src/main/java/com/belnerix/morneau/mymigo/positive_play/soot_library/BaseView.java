/*
 * Base row view for SootAdapter: a click on the whole row is reported as id 0 and a click on a
 * registered child as that child's id, each forwarded with the current model and bound position to
 * the adapter's listener. The adapter calls setOnAdapterActionListener before updateModel, which
 * stores the model and then hands it to the subclass's update.
 */
package com.belnerix.morneau.mymigo.positive_play.soot_library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.belnerix.morneau.mymigo.positive_play.utils.Util;

public abstract class BaseView extends FrameLayout {
    protected SootAdapter.OnAdapterActionListener onAdapterActionListener;
    /**
     * Stays -1 until the adapter binds this view to a row.
     */
    private int position = -1;

    public BaseView(Context context) {
        super(context);
        baseInit();
        // init runs inside the superclass constructor chain, before subclass field initializers,
        // so fields set in init must not have initializers or they would be overwritten.
        init();
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);//Don't forget the super
        baseInit();
        init();
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);//Don't forget the super
        baseInit();
        init();
    }

    private void baseInit() {
        this.setOnClickListener(generateOnClickListener(0));
    }

    private BaseModel model;

    protected abstract void init();

    public void updateModel(BaseModel model) {
        this.model = model;
        update(model);
    }

    public void setOnAdapterActionClick(int viewIdThatWasClicked) {
        // The id must exist in this view's layout, since findViewById returns null otherwise and
        // this call would throw.
        findViewById(viewIdThatWasClicked).setOnClickListener(generateOnClickListener(viewIdThatWasClicked));
    }

    private OnClickListener generateOnClickListener(final int viewIdThatWasClicked) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listener, model and position are read at click time, not when this listener is
                // made, so rebinding changes what clicks report; with no listener the click is
                // only logged.
                if (onAdapterActionListener == null) {
                    Log.e("ContentValues", "Adapter action was called on "
                            + BaseView.this.getClass().getSimpleName() + " for id "
                            + (viewIdThatWasClicked == 0 ? "0 (the whole row)"
                            : getResources().getResourceName(viewIdThatWasClicked)) +
                            " but the listener wasn't present.");
                    return;
                }
                onAdapterActionListener.onAdapterClick(view, BaseView.this.model,
                        viewIdThatWasClicked, position);
            }
        };
    }

    protected void setOnAdapterActionListener(SootAdapter.OnAdapterActionListener onAdapterActionListener, int position) {
        this.onAdapterActionListener = onAdapterActionListener;
        this.position = position;
    }

    protected void onAdapterSpecialAction(SootAdapter.SpecialAction specialAction) {
        onAdapterActionListener.onAdapterSpecialAction(getModel(), specialAction);
    }

    public abstract void update(BaseModel model);

    public BaseModel getModel() {
        return model;
    }

    protected void say(String stuff) {
        Util.say(getContext(), stuff);
    }
}

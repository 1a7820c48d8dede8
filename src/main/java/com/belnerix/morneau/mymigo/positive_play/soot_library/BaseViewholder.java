/*
 * Holds a BaseView row and passes each bound model to it; the itemView must be a BaseView or
 * update throws ClassCastException.
 */
package com.belnerix.morneau.mymigo.positive_play.soot_library;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewholder extends RecyclerView.ViewHolder {
    protected BaseModel model = null;

    public BaseViewholder(View itemView) {
        super(itemView);
    }

    public void update(BaseModel model) {
        this.model = model;
        ((BaseView) itemView).updateModel(model);
    }
}

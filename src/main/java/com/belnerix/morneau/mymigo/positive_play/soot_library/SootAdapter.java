/*
 * Keeps an ordered list of models for a RecyclerView and turns each one into a row whose view type
 * is the ordinal of the model's type. onCreateViewHolder maps that ordinal to a matching row view
 * and viewholder, and onBindViewHolder gives the row the shared listener, its position and its
 * model. Each method that changes the list notifies the RecyclerView of the affected range and
 * then passes the adapter's own list, not a copy, to the listener's onAdapterModelChanged.
 */
package com.belnerix.morneau.mymigo.positive_play.soot_library;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belnerix.morneau.mymigo.positive_play.soot_x.choice.ChoiceRowView;
import com.belnerix.morneau.mymigo.positive_play.soot_x.choice.ChoiceRowViewholder;
import com.belnerix.morneau.mymigo.positive_play.soot_x.create_your_own.CreateYourOwnRowView;
import com.belnerix.morneau.mymigo.positive_play.soot_x.create_your_own.CreateYourOwnViewholder;
import com.belnerix.morneau.mymigo.positive_play.soot_x.pic_text.PicTextRowView;
import com.belnerix.morneau.mymigo.positive_play.soot_x.pic_text.PicTextViewholder;

import java.util.ArrayList;
import java.util.List;

public class SootAdapter<T extends BaseModel> extends RecyclerView.Adapter {
    private OnAdapterActionListener<T> onAdapterActionListener = null;
    private List<T> models = new ArrayList<>();

    public synchronized void clearModels() {
        // An empty list sends no removal notice, but the listener is still told.
        if (models.size() > 0) {
            int oldSize = models.size();
            models.clear();
            notifyItemRangeRemoved(0, oldSize);
        }

        onAdapterActionListener.onAdapterModelChanged(models);
    }

    public synchronized void addAllModels(List<T> newModels) {
        int oldSize = models.size();
        models.addAll(newModels);
        // New items take indices from the old size on: with 3 models and 2 added, positions 3 and
        // 4 are inserted.
        notifyItemRangeInserted(oldSize, newModels.size());
        if (onAdapterActionListener != null) {
            onAdapterActionListener.onAdapterModelChanged(models);
        }
    }

    public synchronized void setModels(List<T> newModels) {
        models.clear();
        models.addAll(newModels);
        // The whole list is replaced, so one full refresh is sent instead of ranges.
        notifyDataSetChanged();
        onAdapterActionListener.onAdapterModelChanged(models);
    }

    /**
     * Removes the first equal match for each given model and ignores models that are absent. Each
     * removal is notified at its index at that moment, so later indices have already shifted, and
     * the rows after it are rebound with their new positions.
     */
    public synchronized void removeAllModels(List<T> modelsToRemove) {
        for (T model : modelsToRemove) {
            int index = models.indexOf(model);
            if (index >= 0) {
                models.remove(index);
                notifyItemRemoved(index);
                notifyItemRangeChanged(index, models.size() - index);
            }
        }
        onAdapterActionListener.onAdapterModelChanged(models);
    }

    public List<T> getModels() {
        // Returns the live list; changing it directly skips the RecyclerView notices and the
        // listener.
        return models;
    }

    public void removeAtPosition(int index) {
        models.remove(index);
        notifyItemRemoved(index);
        // With 5 models, removing index 1 leaves 4, so positions 1 through 3 are rebound with
        // their new indices. An out-of-range index throws from List.remove before any notice.
        notifyItemRangeChanged(index, models.size() - index);
        onAdapterActionListener.onAdapterModelChanged(models);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewholder viewholder;
        // viewType is a types ordinal from getItemViewType; each enum constant needs a branch here
        // or the adapter throws IllegalStateException.
        if (viewType == types.CHOICE_MODEL.ordinal()) {
            viewholder = new ChoiceRowViewholder(new ChoiceRowView(parent.getContext()));
        } else if (viewType == types.PIC_TEXT_MODEL.ordinal()) {
            viewholder = new PicTextViewholder(new PicTextRowView(parent.getContext()));
        } else if (viewType == types.CREATE_YOUR_OWN_MODEL.ordinal()) {
            viewholder = new CreateYourOwnViewholder(new CreateYourOwnRowView(parent.getContext()));
        } else {
            throw new IllegalStateException("I couldn't find the type for view type:" + viewType);
        }

        return viewholder;
    }

    public void setOnAdapterActionListener(OnAdapterActionListener onAdapterActionListener) {
        this.onAdapterActionListener = onAdapterActionListener;
    }

    /**
     * The listener and position are set before update. Removals rebind the rows after the removed
     * one, so clicks always see the current position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseView) holder.itemView).setOnAdapterActionListener(onAdapterActionListener, position);
        ((BaseViewholder) holder).update(models.get(position));
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public int getItemViewType(int position) {
        return models.get(position).getType().ordinal();
    }

    /**
     * Constant order sets the view type values, so row creation depends on ordinal, not name.
     */
    public enum types {
        CHOICE_MODEL,
        CREATE_YOUR_OWN_MODEL,
        PIC_TEXT_MODEL
    }

    /**
     * Carries an int code and a Bundle from a row view to the listener's onAdapterSpecialAction;
     * the code can be changed later, the bundle only at construction.
     */
    public static final class SpecialAction {
        int type;
        private Bundle bundle;

        public SpecialAction(int type, Bundle bundle) {
            this.type = type;
            this.bundle = bundle;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Bundle getBundle() {
            return bundle;
        }
    }

    public interface OnAdapterActionListener<T extends BaseModel> {
        //For general actions.
        void onAdapterClick(View rootView, T model, int viewId, int position);

        /**
         * This is called whenever a model has been added or removed
         */
        void onAdapterModelChanged(List<T> models);

        void onAdapterSpecialAction(T model, SpecialAction specialAction);
    }
}

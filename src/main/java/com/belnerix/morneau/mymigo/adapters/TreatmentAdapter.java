/*
 * Feeds a RecyclerView list of treatments and picks a card layout for each item from its name.
 * getItemViewType turns the name into an ordinal of TreatmentType. onCreateViewHolder turns that
 * ordinal back into an inflated layout and a holder class, and onBindViewHolder hands the item at
 * that position to the holder's onBind. Every holder receives the dashboard click listener passed
 * to the constructor, including the blank one made for unknown names.
 */
package com.belnerix.morneau.mymigo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.services.dtos.DtoTreatment;
import com.belnerix.morneau.mymigo.viewholder.TreatmentBreathingExerciseViewHolder;
import com.belnerix.morneau.mymigo.viewholder.TreatmentPositivePlayExerciseViewHolder;
import com.belnerix.morneau.mymigo.viewholder.TreatmentViewHolder;

import java.util.List;

public class TreatmentAdapter extends RecyclerView.Adapter<TreatmentViewHolder> {
    private List<DtoTreatment> treatments;
    private DashboardAdapter.DashboardClickListener dashboardClickListener;

    public TreatmentAdapter(List<DtoTreatment> treatments, DashboardAdapter.DashboardClickListener dashboardClickListener ){
        super();
        this.treatments = treatments;
        this.dashboardClickListener = dashboardClickListener;
    }

    /**
     * Each constant's ordinal is used as the RecyclerView view type. getItemViewType and
     * onCreateViewHolder stay in step only because both go through these ordinals.
     */
    public enum TreatmentType {
        TREATMENT_BREATHING,
        TREATMENT_POSTIVE_PLAY,
        UNKNOWN
    }

    @Override
    public int getItemViewType(int position){
        // Names are matched exactly and case-sensitively, so "Breathing" or any other name falls
        // through to UNKNOWN.
        DtoTreatment treatment = treatments.get(position);
        int viewType = TreatmentType.UNKNOWN.ordinal();
        if(treatment.getName().equals("breathing")){
            viewType = TreatmentType.TREATMENT_BREATHING.ordinal();
        }else if(treatment.getName().equals("positive_play")){
            viewType = TreatmentType.TREATMENT_POSTIVE_PLAY.ordinal();
        }
        return viewType;
    }

    @Override
    public TreatmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TreatmentViewHolder vh = null;
        // This reverses getItemViewType: 0 gives TREATMENT_BREATHING, 1 gives
        // TREATMENT_POSTIVE_PLAY and 2 gives UNKNOWN.
        TreatmentType itemType = TreatmentType.values()[viewType];
        View v;
        switch (itemType) {
            case TREATMENT_BREATHING:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dashboard_treatment_cbt_item, parent, false);
                vh = new TreatmentBreathingExerciseViewHolder(v);

                break;
            case TREATMENT_POSTIVE_PLAY:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dashboard_treatment_positive_play_item, parent, false);

                vh = new TreatmentPositivePlayExerciseViewHolder(v);
                break;
            default:
                // An unknown treatment gets an empty card that ignores taps.
                vh = new TreatmentViewHolder(new View(parent.getContext()));
                break;
        }
        // set the view's listener here
        vh.setDashboardClickListener(dashboardClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(TreatmentViewHolder holder, int position) {
        DtoTreatment treatment = treatments.get(position);
        holder.onBind(treatment);
    }

    @Override
    public int getItemCount() {
        return treatments.size();
    }
}

/*
 * Dashboard row that holds a horizontal list of treatments. The constructor sets up the recycler
 * view once. Each bind creates a TreatmentAdapter with the list and the current dashboard
 * listener, so taps on the inner items reach the dashboard through that adapter.
 */
package com.belnerix.morneau.mymigo.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.adapters.TreatmentAdapter;
import com.belnerix.morneau.mymigo.services.dtos.DtoTreatment;

import java.util.List;

public class TreatmentActivityViewHolder extends DashboardViewHolder<List<DtoTreatment>> {
    private RecyclerView mTreatments;
    private TreatmentAdapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;

    public TreatmentActivityViewHolder(View itemView) {
        super(itemView);
        mTreatments = rootView.findViewById(R.id.treatment_list);
        layoutManager = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        mTreatments.setLayoutManager(layoutManager);
    }

    @Override
    public void bind(List<DtoTreatment> data) {
        super.bind(data);
        // The listener is passed in at bind time, so it must be set before bind; setting it later
        // will not reach this adapter.
        mAdapter = new TreatmentAdapter(data, dashboardClickListener);
        mTreatments.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View v) {
        if (dashboardClickListener != null) ;
    }

}

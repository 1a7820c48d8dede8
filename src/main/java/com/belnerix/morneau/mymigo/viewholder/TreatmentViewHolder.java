/*
 * Generic base for treatment tiles in the dashboard's treatment list. Like the dashboard base, it
 * makes itself the row click handler and keeps a listener that is injected through the setter.
 * Subclasses fill their views in onBind.
 */
package com.belnerix.morneau.mymigo.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnerix.morneau.mymigo.adapters.DashboardAdapter;

public class TreatmentViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected View rootView;
    protected DashboardAdapter.DashboardClickListener dashboardClickListener;
    protected T data;

    public TreatmentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        rootView = itemView;
    }

    public void setDashboardClickListener(DashboardAdapter.DashboardClickListener dashboardClickListener) {
        this.dashboardClickListener = dashboardClickListener;
    }

    /**
     * A no-op hook; unlike DashboardViewHolder.bind, it does not store the item in data.
     */
    public void onBind(T data) {
    }

    @Override
    public void onClick(View v) {
    }
}

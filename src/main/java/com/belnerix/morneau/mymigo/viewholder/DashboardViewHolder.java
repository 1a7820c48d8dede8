/*
 * Generic base for dashboard rows. The constructor makes the holder the click handler for its
 * whole row. bind stores the item, and subclasses override onClick to call the shared
 * DashboardClickListener, which the adapter injects through the setter.
 */
package com.belnerix.morneau.mymigo.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnerix.morneau.mymigo.adapters.DashboardAdapter;

public abstract class DashboardViewHolder<T>  extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected T data;
    protected View rootView;
    protected DashboardAdapter.DashboardClickListener dashboardClickListener;

    public DashboardViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        // Because the holder registers itself, each subclass's onClick receives taps on the whole
        // row.
        itemView.setOnClickListener(this);
    }

    public void setDashboardClickListener(DashboardAdapter.DashboardClickListener dashboardClickListener) {
        this.dashboardClickListener = dashboardClickListener;
    }

    /**
     * Subclasses call super.bind first so that data holds the current item before they fill their
     * views.
     */
    public void bind(T data) {
        this.data = data;
    }

    @Override
    public void onClick(View v) {

    }
}

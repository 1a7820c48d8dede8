/*
 * Shows questionnaires as a horizontal carousel inside one dashboard row. The recycler view and
 * layout manager are created when the holder is built. Each bind builds a new QuestionaireAdapter
 * for the list and relays a tapped questionnaire to the dashboard listener, if one is set.
 */
package com.belnerix.morneau.mymigo.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.adapters.QuestionaireAdapter;
import com.belnerix.morneau.mymigo.services.dtos.QuestionaireDTO;

import java.util.List;

public class CarouselQuestionaireViewHolder extends DashboardViewHolder<List<QuestionaireDTO>> {

    /**
     * Field initialisers run after super(itemView) returns, so rootView is already assigned when
     * this lookup runs.
     */
    private RecyclerView mQuestionaireRecyclerView  = rootView.findViewById(R.id.article_recycler_view);
    private QuestionaireAdapter mAdapter;
    /**
     * The orientation is HORIZONTAL and reverseLayout is false, so items run left to right.
     */
    private RecyclerView.LayoutManager mLayoutManager  = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false);

    public CarouselQuestionaireViewHolder(View itemView) {
        super(itemView);
        mQuestionaireRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void bind(List<QuestionaireDTO> data) {
        super.bind(data);
        mAdapter = new QuestionaireAdapter(rootView.getContext(), data);

        mQuestionaireRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new QuestionaireAdapter.Listener() {
            @Override
            public void onQuestionaireClicked(QuestionaireDTO dto) {
                // If no listener has been set, a tapped questionnaire is ignored.
                if (dashboardClickListener != null) {
                    dashboardClickListener.questionaireClicked(dto);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}

/*
 * Shows a horizontally scrolling list of articles inside one dashboard row, and hands a tapped
 * article to the dashboard click listener. The constructor sets up the horizontal layout manager
 * once. Each bind builds a new ArticleAdapter for the given list and attaches a listener that
 * relays article taps. The video flag only changes the row heading text.
 */
package com.belnerix.morneau.mymigo.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.adapters.ArticleAdapter;
import com.belnerix.morneau.mymigo.services.model.ArticleModel;

import java.util.List;

public class ArticlesViewHolder extends DashboardViewHolder<List<ArticleModel>> {

    private RecyclerView mArticleRecyclierView;
    private ArticleAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private boolean isVideo;

    public ArticlesViewHolder(View itemView, boolean isVideo) {
        super(itemView);
        this.isVideo = isVideo;
        mArticleRecyclierView = rootView.findViewById(R.id.article_recycler_view);
        mLayoutManager = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        mArticleRecyclierView.setLayoutManager(mLayoutManager);
        // Only the video variant replaces the heading; otherwise the text the layout gives
        // R.id.recommends stays as it is.
        if (this.isVideo) {
            TextView title = rootView.findViewById(R.id.recommends);
            title.setText(itemView.getContext().getString(R.string.video_article_title));
        }
    }

    @Override
    public void bind(List<ArticleModel> data) {
        super.bind(data);
        // Setting a new adapter on each bind replaces whatever list a recycled holder showed
        // before.
        mAdapter = new ArticleAdapter(rootView.getContext(), data);
        mArticleRecyclierView.setAdapter(mAdapter);
        mAdapter.setListener(new ArticleAdapter.Listener() {
            @Override
            public void onArticleClick(ArticleModel article) {
                // The listener field is read when the tap happens, so setDashboardClickListener
                // must have been called before the user can tap an article.
                dashboardClickListener.articledSelected(article);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}

/*
 * Binds a list of ArticleModel items into RecyclerView cards, each with a title, an image loaded
 * by Glide and a badge shown only when the article has a comment. A click on a card goes to the
 * Listener set through setListener, if there is one. The adapter keeps the list it is given and
 * only reads from it.
 */
package com.belnerix.morneau.mymigo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.services.model.ArticleModel;

import java.util.List;

/**
 * Article cards for a dashboard strip. The badge marks an article the user has commented on.
 */
public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder> {

    /**
     * Stored as given, not copied; a null list gives zero items.
     */
    private final List<ArticleModel> articles;
    private final Context context;
    private Listener listener;

    public ArticleAdapter(Context context, List<ArticleModel> articles) {
        this.context = context;
        this.articles = articles;
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_article_item, parent, false);
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position) {
        final ArticleModel article = articles.get(position);
        // Any non-null comment shows the badge, even an empty one.
        holder.badgeView.setVisibility(article.getComment() != null ? View.VISIBLE : View.GONE);
        holder.textView.setText(article.getTitle());
        // thumbnail(0.5f) first shows a half-size version while the full image loads, and
        // DiskCacheStrategy.ALL caches both the source and the resized image on disk.
        Glide.with(context).load(article.getImage_url()).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);

        // A new click listener on every bind captures this position's article. The field listener
        // is read at click time, so calling setListener after binding still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onArticleClick(article);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles == null ? 0 : articles.size();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onArticleClick(ArticleModel article);
    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public ImageView badgeView;

        public ArticleViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
            textView = view.findViewById(R.id.textView);
            badgeView = view.findViewById(R.id.completed_badge_iv);
        }
    }
}

/*
 * Lists questionnaires in a RecyclerView using the article row layout. Each row shows a title and
 * an image loaded by Glide, plus a badge when the questionnaire's status is "Completed". A tap on
 * a row reports that row's DTO to an optional Listener.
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
import com.belnerix.morneau.mymigo.services.dtos.QuestionaireDTO;

import java.util.List;

public class QuestionaireAdapter extends RecyclerView.Adapter<QuestionaireAdapter.QuestionaireViewHolder> {

    private final List<QuestionaireDTO> questionaires;
    private final Context context;
    private Listener listener;

    public QuestionaireAdapter(Context context, List<QuestionaireDTO> questionaires) {
        this.context = context;
        this.questionaires = questionaires;
    }

    @Override
    public QuestionaireViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // Reuses the article row layout. Its imageView, textView and completed_badge_iv ids are
        // what the view holder looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_article_item, parent, false);
        return new QuestionaireViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuestionaireViewHolder holder, int position) {
        final QuestionaireDTO dto = questionaires.get(position);
        // The comparison is exact and case-sensitive. Any other status, including a different
        // letter case, hides the badge. Calling equals on the status means it must not be null.
        if (dto.getStatus().equals("Completed")) {
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }

        holder.textView.setText(dto.getTitle());
        // Glide shows a half-resolution thumbnail first, cross-fades to the full image, and caches
        // both the source and the resized results on disk.
        Glide.with(context).load(dto.getImage_urn()).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked when the row is tapped, not when it is bound, so it may
                // be set or replaced after the rows are shown.
                if (listener != null) {
                    listener.onQuestionaireClicked(dto);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of failing.
        return questionaires == null ? 0 : questionaires.size();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onQuestionaireClicked(QuestionaireDTO dto);
    }

    public class QuestionaireViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public ImageView badgeView;

        public QuestionaireViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
            textView = view.findViewById(R.id.textView);
            badgeView = view.findViewById(R.id.completed_badge_iv);
        }
    }
}

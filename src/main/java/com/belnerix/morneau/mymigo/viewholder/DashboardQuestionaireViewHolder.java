/*
 * Shows one questionnaire as a dashboard row, with its title and a banner image loaded by Glide. A
 * tap on the row sends the bound questionnaire to the dashboard listener, if one is set.
 */
package com.belnerix.morneau.mymigo.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.services.dtos.QuestionaireDTO;

public class DashboardQuestionaireViewHolder extends DashboardViewHolder<QuestionaireDTO> {

    private TextView title;
    private ImageView questionaireBanner;

    /**
     * This field hides the base class's data field; bind sets both, and onClick reads this one.
     */
    private QuestionaireDTO data;

    public DashboardQuestionaireViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        questionaireBanner = itemView.findViewById(R.id.questionaire_banner);
    }

    @Override
    public void bind(QuestionaireDTO data) {
        super.bind(data);
        this.data = data;

        title.setText(data.getTitle());
        // thumbnail(0.5f) first shows a half-resolution version while the full image loads, and
        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk for later
        // binds.
        Glide.with(questionaireBanner.getContext())
                .load(data.getImage_urn())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(questionaireBanner);

    }

    @Override
    public void onClick(View v) {
        // data is whatever the last bind stored, so a tap before any bind would pass null.
        if (dashboardClickListener != null) {
            dashboardClickListener.questionaireClicked(data);
        }
    }
}

/*
 * Drives a RecyclerView dashboard whose rows come from a list of DashboardItem pairs, each holding
 * a section type and an untyped payload. The type's enum ordinal serves as the RecyclerView view
 * type. onCreateViewHolder turns it back into the enum to pick a layout and a DashboardViewHolder
 * subclass, and onBindViewHolder hands the payload to that holder's bind. One
 * DashboardClickListener is passed to each holder when it is created, and the holders report user
 * actions through it.
 */
package com.belnerix.morneau.mymigo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.services.dtos.DtoPositivePlayTask;
import com.belnerix.morneau.mymigo.services.dtos.QuestionaireDTO;
import com.belnerix.morneau.mymigo.services.model.ArticleModel;
import com.belnerix.morneau.mymigo.viewholder.ArticlesViewHolder;
import com.belnerix.morneau.mymigo.viewholder.CarouselQuestionaireViewHolder;
import com.belnerix.morneau.mymigo.viewholder.ChatViewHolder;
import com.belnerix.morneau.mymigo.viewholder.DashboardQuestionaireViewHolder;
import com.belnerix.morneau.mymigo.viewholder.DashboardViewHolder;
import com.belnerix.morneau.mymigo.viewholder.FirstChatViewHolder;
import com.belnerix.morneau.mymigo.viewholder.FollowUpViewHolder;
import com.belnerix.morneau.mymigo.viewholder.PositivePlayTaskViewHolder;
import com.belnerix.morneau.mymigo.viewholder.TreatmentActivityViewHolder;

import java.util.List;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardViewHolder> {

    private List<DashboardItem> items;
    private DashboardClickListener dashboardClickListener;

    /**
     * Only holders created after this call receive the listener. Holders already built keep
     * whatever listener was current when they were created.
     */
    public void setDashboardClickListener(DashboardClickListener dashboardClickListener) {
        this.dashboardClickListener = dashboardClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        DashboardItem item = items.get(position);
        DashboardItemType type = item.getType();
        // The ordinal links this method and onCreateViewHolder. Both read the same enum order
        // within a run, so reordering the constants is consistent but changes the integer values.
        return type.ordinal();
    }

    public enum DashboardItemType {
        CHAT, FOLLOWUP_ASSESSMENT, POSITIVE_PLAY_TASK, ACTIVITIES, ARTICLES, VIDEO_ARTICLES, QUESTIONAIRE_DASHBOARD, QUESTIONAIRE_CAROUSEL, FIRST_CHAT

    }

    public DashboardAdapter(List<DashboardItem> items) {
        this.items = items;
    }

    @Override
    public DashboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inverts getItemViewType. viewType must be an ordinal that getItemViewType returned, or
        // the array lookup throws.
        DashboardItemType itemType = DashboardItemType.values()[viewType];
        DashboardViewHolder dashboardViewHolder = null;
        View itemView;
        // Each of the nine enum constants has a case, so a holder is always assigned before the
        // listener is set below.
        switch (itemType) {
            case CHAT:

                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_chat_item, parent, false);
                dashboardViewHolder = new ChatViewHolder(itemView);
                break;

            case FIRST_CHAT:
                // FIRST_CHAT reuses the chat layout but binds through its own holder class.
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_chat_item, parent, false);
                dashboardViewHolder = new FirstChatViewHolder(itemView);
                break;

            case FOLLOWUP_ASSESSMENT:

                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_followup_item, parent, false);
                dashboardViewHolder = new FollowUpViewHolder(itemView);
                break;

            case QUESTIONAIRE_DASHBOARD:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_questionaire_item, parent, false);
                dashboardViewHolder = new DashboardQuestionaireViewHolder(itemView);
                break;

            case POSITIVE_PLAY_TASK:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_positive_play_task_item, parent, false);
                dashboardViewHolder = new PositivePlayTaskViewHolder(itemView);
                break;

            case ACTIVITIES:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_treatment_activities_item, parent, false);
                dashboardViewHolder = new TreatmentActivityViewHolder(itemView);
                break;

            case ARTICLES:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_articles_item, parent, false);
                // ARTICLES and VIDEO_ARTICLES share a layout and a holder class. The boolean
                // passed in selects the video variant.
                dashboardViewHolder = new ArticlesViewHolder(itemView, false);
                break;

            case VIDEO_ARTICLES:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_articles_item, parent, false);
                dashboardViewHolder = new ArticlesViewHolder(itemView, true);
                break;

            case QUESTIONAIRE_CAROUSEL:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_questionaire_carousel_item, parent, false);
                dashboardViewHolder = new CarouselQuestionaireViewHolder(itemView);
                break;

        }
        dashboardViewHolder.setDashboardClickListener(dashboardClickListener);
        return dashboardViewHolder;
    }

    @Override
    public void onBindViewHolder(DashboardViewHolder holder, int position) {
        DashboardItem dashboardItem = items.get(position);
        // The payload reaches bind as a plain Object. Its runtime class must be what the holder
        // for this item's type expects.
        holder.bind(dashboardItem.getItem());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Pairs a section type with its data. The type decides the layout and holder, and the item is
     * the payload passed to that holder.
     */
    public static class DashboardItem {
        private DashboardItemType type;
        private Object item;

        public DashboardItem(DashboardItemType type, Object item) {
            this.type = type;
            this.item = item;
        }

        public DashboardItemType getType() {
            return type;
        }

        public Object getItem() {
            return item;
        }
    }

    public interface DashboardClickListener {
        void chatClicked();
        void firstChatClicked();
        void followupClicked();
        void positivePlayCompleteTask(DtoPositivePlayTask dtoPositivePlayTask);
        void positivePlayAnswerHelpful(DtoPositivePlayTask dtoPositivePlayTask, boolean helpful, boolean wantMore);
        void positivePlayAbandon(DtoPositivePlayTask dtoPositivePlayTask);
        void positivePlayExerciseClicked();
        void breathingExerciseClicked();
        void articledSelected(ArticleModel article);
        void questionaireClicked(QuestionaireDTO questionaire);
    }
}

/*
 * Builds the dashboard list from the UserSession singleton and shows it in a RecyclerView through
 * DashboardAdapter, forwarding item clicks to the host context's Listener. refreshDashboardItems
 * rebuilds the list field in place, and the adapter is constructed with that same list object, so
 * callers refresh and then notify the adapter; onResume and userSummaryUpdated do both steps. The
 * host activity, stored in onAttach, receives chat, CBT, positive play, article and questionnaire
 * events, while the follow-up assessment is started directly here. A ProgressBar in the layout can
 * be shown or hidden through two public methods.
 */
package com.belnerix.morneau.mymigo.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.UserSession;
import com.belnerix.morneau.mymigo.activities.assessment.AssessmentActivity;
import com.belnerix.morneau.mymigo.adapters.DashboardAdapter;
import com.belnerix.morneau.mymigo.positive_play.FirstActivity;
import com.belnerix.morneau.mymigo.services.dtos.DtoPositivePlayTask;
import com.belnerix.morneau.mymigo.services.dtos.DtoTreatment;
import com.belnerix.morneau.mymigo.services.dtos.QuestionaireDTO;
import com.belnerix.morneau.mymigo.services.model.ArticleModel;
import com.belnerix.morneau.mymigo.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to display the dashboard items
 */
public class RecommendationsFragment extends BaseFragment {
    protected static String TAG = "RecommendationsFragment";

    //Dashboard
    private RecyclerView mDashboardRecyclerView;
    private DashboardAdapter mDashboardAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Filled in place by refreshDashboardItems and passed to the adapter in onCreateView.
     */
    private List<DashboardAdapter.DashboardItem> list = new ArrayList<>();
    /**
     * Host context cast in onAttach; it stays null if the host does not implement Listener, and
     * the click handlers call it without checking.
     */
    private Listener listener;
    /**
     * Null until onCreateView runs, which is why showProgressBar and hideProgressBar check it.
     */
    private ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        // onCreateView inflates its layout directly, so this value is not what builds the view.
        return 0;
    }

    /**
     * Clears and re-adds items in a fixed order: dashboard questionnaires, follow-up assessment,
     * positive play tasks, chat, treatments, first chat, articles, video articles, carousel
     * questionnaires. Each dashboard questionnaire and each qualifying task becomes its own item,
     * while treatments, articles, video articles and the carousel each become one item holding the
     * whole list. Example: two dashboard questionnaires, a follow-up, no tasks or treatments, a
     * closed activity and no articles gives four items: two questionnaires, the follow-up, and
     * chat.
     */
    public void refreshDashboardItems(){
        if(list == null) {
            list = new ArrayList<>();
        }

        // Clearing first keeps repeated refreshes from duplicating items.
        list.clear();

        DashboardAdapter.DashboardItem summaryItem;

        //Add dashboard questionnaires
        List<QuestionaireDTO> dashboardList = UserSession.getInstance().getDashboardQuestionaire();
        if(dashboardList != null && dashboardList.size()>0 )
        {
            for(QuestionaireDTO item: dashboardList) {
                summaryItem = new DashboardAdapter.DashboardItem(DashboardAdapter.DashboardItemType.QUESTIONAIRE_DASHBOARD, item);
                list.add(summaryItem);
            }
        }

        //Add Followup Assessment
        if(UserSession.getInstance().isHasFollowUpAssessment())
        {
            summaryItem = new DashboardAdapter.DashboardItem(DashboardAdapter.DashboardItemType.FOLLOWUP_ASSESSMENT, null);
            list.add(summaryItem);
        }

        //Positive play tasks
        List<DtoPositivePlayTask> positivePlayTasks = UserSession.getInstance().getPositivePlayTasks();
        if(positivePlayTasks != null){
            for(DtoPositivePlayTask task : positivePlayTasks){
                // Only tasks with status "scheduled" or "completed" are shown and any other status
                // is skipped; a task whose status is null throws a NullPointerException at this
                // comparison.
                if(task.getTask_status().equals("scheduled") || task.getTask_status().equals("completed")) {
                    summaryItem = new DashboardAdapter.DashboardItem(DashboardAdapter.DashboardItemType.POSITIVE_PLAY_TASK, task);
                    list.add(summaryItem);
                }
            }
        }

        //Create the Chat Now, this will always be shown!
        summaryItem = new DashboardAdapter.DashboardItem(DashboardAdapter.DashboardItemType.CHAT,UserSession.getInstance());
        list.add(summaryItem);


        //Add Treatements - If we have them
        List<DtoTreatment> treatements = UserSession.getInstance().getTreatments();
        if(treatements != null && treatements.size()>0)
        {
            summaryItem = new DashboardAdapter.DashboardItem(DashboardAdapter.DashboardItemType.ACTIVITIES,treatements);
            list.add(summaryItem);
        }

        //Add first chat - If the activity is not closed
         if(!UserSession.getInstance().isActivityClosed())
        {
            // Like the chat item, this carries the whole session rather than a specific DTO.
            summaryItem = new DashboardAdapter.DashboardItem(DashboardAdapter.DashboardItemType.FIRST_CHAT,UserSession.getInstance());
            list.add(summaryItem);
        }

        //Add articles
        List<ArticleModel> articles = UserSession.getInstance().getArticles();
        if(articles != null && articles.size()>0)
        {
            summaryItem = new DashboardAdapter.DashboardItem(DashboardAdapter.DashboardItemType.ARTICLES,articles);
            list.add(summaryItem);
        }

        //Add video Articles
        List<ArticleModel> videoArticles = UserSession.getInstance().getVideoArticles();
        if(videoArticles != null && videoArticles.size()>0)
        {
            summaryItem = new DashboardAdapter.DashboardItem(DashboardAdapter.DashboardItemType.VIDEO_ARTICLES,videoArticles);
            list.add(summaryItem);
        }

        //Add Carousel questionnaires
        List<QuestionaireDTO> carouselList = UserSession.getInstance().getCarouselQuestionaire();
        if(carouselList != null && carouselList.size()>0)
        {
                summaryItem = new DashboardAdapter.DashboardItem(DashboardAdapter.DashboardItemType.QUESTIONAIRE_CAROUSEL, carouselList);
                list.add(summaryItem);

        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (Listener)context;
        } catch (ClassCastException e) {
            Log.e(TAG, "Implement listener for this fragment");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds on every resume so session changes made while the fragment was paused are shown
        // when it returns.
        refreshDashboardItems();
        if (mDashboardAdapter != null) {
            mDashboardAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates connect_with_us_fragment into the rootView field inherited from BaseFragment.
        rootView = (ViewGroup) inflater.inflate(R.layout.connect_with_us_fragment, container, false);

        progressBar = rootView.findViewById(R.id.progressBar);

        mDashboardRecyclerView = rootView.findViewById(R.id.dashboard_list);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mDashboardRecyclerView.setLayoutManager(mLayoutManager);
        // The list is filled before the adapter is constructed with it, so the first layout
        // already shows the current items.
        refreshDashboardItems();
        mDashboardAdapter = new DashboardAdapter(list);

        mDashboardAdapter.setDashboardClickListener(new DashboardAdapter.DashboardClickListener() {
            @Override
            public void firstChatClicked() {
                listener.onFirstChat();
            }

            @Override
            public void chatClicked() {
                // Clears the unread flag before the host opens chat, so later reads of the session
                // see no unread messages.
                UserSession.getInstance().setHasUnreadMessages(false);
                listener.onChatNowRequest(RecommendationsFragment.this);
            }

            @Override
            public void followupClicked()
            {
                Intent intent = new Intent(getActivity(), AssessmentActivity.class);
                // Passes IS_FOLLOWUP_ASSESSMENT_KEY as true to AssessmentActivity, which is
                // started here rather than through the listener.
                intent.putExtra("IS_FOLLOWUP_ASSESSMENT_KEY",true);

                startActivity(intent);

            }

            @Override
            public void breathingExerciseClicked() {
                listener.onShowCBT();
            }

            @Override
            public void positivePlayExerciseClicked() {
                listener.onShowPositivePlay();
            }

            @Override
            public void articledSelected(ArticleModel article) {
                listener.onShowArticleRequest(article);
            }

            @Override
            public void positivePlayCompleteTask(DtoPositivePlayTask data) {
                listener.onPositivePlayCompleteTask(data);
            }

            @Override
            public void positivePlayAnswerHelpful(DtoPositivePlayTask data, boolean helpful, boolean want_more) {
                listener.onPositivePlayAnswerHelpful(data, helpful, want_more);
            }

            @Override
            public void positivePlayAbandon(DtoPositivePlayTask data) {
                listener.onPositivePlayAbandon(data);
            }

            @Override
            public void questionaireClicked(QuestionaireDTO dto) { listener.onQuestionaireSelected(dto); }
        });

        mDashboardRecyclerView.setAdapter(mDashboardAdapter);

        // The touch listener always returns false from onInterceptTouchEvent and ignores the
        // events it gets, so scrolling and item clicks go on as usual.
        mDashboardRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
        });

        // Logs the Dashboard view event each time the view is created.
        Logger.log("Dashboard");
        return rootView;
    }

    public interface Listener {
        void onChatNowRequest(RecommendationsFragment recommendationsFragment);
        void onFirstChat();
        void onShowCBT();
        void onShowPositivePlay();
        void onShowArticleRequest(ArticleModel articleModel);
        void onPositivePlayCompleteTask(DtoPositivePlayTask data);
        void onPositivePlayAnswerHelpful(DtoPositivePlayTask data, boolean helpful, boolean want_more);
        void onPositivePlayAbandon(DtoPositivePlayTask data);
        void onQuestionaireSelected(QuestionaireDTO dto);
    }

    public void showProgressBar()
    {
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar()
    {
        if(progressBar != null) {
            // GONE rather than INVISIBLE, so the bar gives up its layout space while hidden.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the dashboard items after the user summary is updated.
     */
    public void userSummaryUpdated() {
        // Same two steps as onResume; the adapter check covers calls that arrive before
        // onCreateView has built it.
        refreshDashboardItems();
        if (mDashboardAdapter != null) {
            mDashboardAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Debug button handler to launch Positive Play
     */
    public void debugLaunchPositivePlay(View v) {
        // Starts FirstActivity with no extras; the View argument is not read.
        Intent intent = new Intent(getContext(), FirstActivity.class);
        startActivity(intent);
    }

}

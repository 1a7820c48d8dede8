/*
 * Runs the main dashboard screen: a two-tab pager over dashboard and profile pages, and the
 * listener for fragment actions and network replies. Each user action builds a request object with
 * an HTTP method and URL and hands it to makeServiceRequest with a request code. The reply returns
 * through onCompleteServiceRequest, which sends it by that code to a handler. Handlers store
 * results in the UserSession singleton, rebuild the pager pages or start another activity. Each
 * resume runs a chain of requests (treatments, articles, video articles, comments), where each
 * reply starts the next, and two fields carry a tapped item forward to the handler of its later
 * reply.
 */
package com.belnerix.morneau.mymigo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.UserSession;
import com.belnerix.morneau.mymigo.adapters.DashboardPagerAdapter;
import com.belnerix.morneau.mymigo.fragments.ProfileFragment;
import com.belnerix.morneau.mymigo.fragments.RecommendationsFragment;
import com.belnerix.morneau.mymigo.kotlin.activities.firstchat.FirstChatOfflineSurveyActivity;
import com.belnerix.morneau.mymigo.kotlin.activities.firstchat.FirstChatRiskAssessmentActivity;
import com.belnerix.morneau.mymigo.kotlin.dtos.FCInstanceDataDTO;
import com.belnerix.morneau.mymigo.kotlin.dtos.FCSurveyDataDTO;
import com.belnerix.morneau.mymigo.kotlin.requests.FCInstanceDataRequest;
import com.belnerix.morneau.mymigo.kotlin.requests.FCSurveyDataRequest;
import com.belnerix.morneau.mymigo.positive_play.DataTransfer;
import com.belnerix.morneau.mymigo.positive_play.FirstActivity;
import com.belnerix.morneau.mymigo.positive_play.network_model.GetPositiveCompleteRequest;
import com.belnerix.morneau.mymigo.positive_play.network_model.GetPositiveHelpfulRequest;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.Request;
import com.belnerix.morneau.mymigo.services.dtohelper.ArticleListHelper;
import com.belnerix.morneau.mymigo.services.dtos.DtoArticleHtmlContentResponse;
import com.belnerix.morneau.mymigo.services.dtos.DtoComment;
import com.belnerix.morneau.mymigo.services.dtos.DtoError;
import com.belnerix.morneau.mymigo.services.dtos.DtoGeneralResponse;
import com.belnerix.morneau.mymigo.services.dtos.DtoPositivePlayTask;
import com.belnerix.morneau.mymigo.services.dtos.DtoRecommendedArticles;
import com.belnerix.morneau.mymigo.services.dtos.DtoTaskAbandon;
import com.belnerix.morneau.mymigo.services.dtos.DtoTaskComplete;
import com.belnerix.morneau.mymigo.services.dtos.DtoTaskHelpful;
import com.belnerix.morneau.mymigo.services.dtos.DtoTreatment;
import com.belnerix.morneau.mymigo.services.dtos.GetPositiveAbandonRequest;
import com.belnerix.morneau.mymigo.services.dtos.QuestionaireDTO;
import com.belnerix.morneau.mymigo.services.model.ArticleModel;
import com.belnerix.morneau.mymigo.services.model.Response;
import com.belnerix.morneau.mymigo.services.requests.FetchArticleHtmlContentRequest;
import com.belnerix.morneau.mymigo.services.requests.GetCommentsRequest;
import com.belnerix.morneau.mymigo.services.requests.RecommendedArticlesRequest;
import com.belnerix.morneau.mymigo.services.requests.RetrieveTreatmentsRequest;
import com.belnerix.morneau.mymigo.services.requests.WebViewTokenRequest;
import com.belnerix.morneau.mymigo.tasks.NetworkRequestAsyncTask;
import com.belnerix.morneau.mymigo.util.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Implements three listener interfaces: network reply callbacks, the recommendations fragment's
 * actions and the profile fragment's sign-off.
 */
public class DashboardActivity extends BaseActivity implements NetworkRequestAsyncTask.RequestListener, RecommendationsFragment.Listener, ProfileFragment.Listener {
    /**
     * Log tag used by most of the debug logging below; the error-object logs use a fixed "Error"
     * tag instead.
     */
    static String TAG = "DashboardActivity";

    @Override
    public int getLayoutId() {
        // The views that onCreate looks up after super.onCreate come from this layout, so the ids
        // used there must exist in it.
        return R.layout.activity_dashboard;
    }

    /**
     * Built once in onCreate and set on the pager again after each article reply to rebuild the
     * pages; the null checks guard replies that arrive before onCreate has set it.
     */
    private DashboardPagerAdapter adapter;
    private ViewPager viewPager;
    /**
     * Set only when an article is tapped while online, and read when that article's body arrives;
     * it is never cleared, so it holds the last article tapped.
     */
    private ArticleModel currentArticle;
    /**
     * Set by onQuestionaireSelected and read in handleWebViewToken, which dereferences it, so a
     * token reply must follow a selection.
     */
    private QuestionaireDTO questionaireDTO;
    /**
     * Its icon is chosen on each resume from the session's unread flag.
     */
    private ImageView chatBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The base class runs first, so the layout views exist before the lookups that follow.
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        chatBtn = findViewById(R.id.chatBtn);
        // The unread flag is cleared before the chat opens, so the next resume shows the inactive
        // icon.
        chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSession.getInstance().setHasUnreadMessages(false);
                // Null is passed for the fragment because onChatNowRequest ignores its argument.
                onChatNowRequest(null);
            }
        });

        // Tab order decides page order: position 0 is the dashboard, position 1 the profile.
        final TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.dashboard_tab_icon));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.profile_tab_icon));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The tab count (2 here) is passed so the adapter's page count matches the tabs.
        adapter = new DashboardPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        // Keeps the tabs in step when the pages are swiped; the tab listener below does the
        // reverse, moving the pager when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                adapter.getItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });
    }

    /**
     * Empty body, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() { }


    @Override
    public void onQuestionaireSelected(QuestionaireDTO dto) {
        // Stored first, because the token reply needs this questionnaire's id and URL to open it.
        questionaireDTO = dto;
        getWebViewToken();
    }

    @Override
    public void onSignOff() {
        // Only when initiateUserSignout returns true does the screen go back to sign-on; its reply
        // is handled under the sign-out code below.
        if (initiateUserSignout())
            backToSignOn();
    }

    /**
     * Second step of the first-chat flow: the instance data from the first reply goes into the
     * survey request, and that reply picks which survey screen to open.
     */
    private void getFirstChatSurvey(FCInstanceDataDTO dtoInstanceData) {
        displayConnectingMessage();
        // The same fixed identifier string is used in both first-chat requests.
        FCSurveyDataRequest surveyDataRequest = new FCSurveyDataRequest("MIGOTECHSUPPORT", dtoInstanceData);
        Log.d(TAG, surveyDataRequest.getRequestUrl());
        makeServiceRequest(surveyDataRequest, Constants.SERVICE_REQUEST_FC_SURVEY_DATA);
    }

    /**
     * First step of the first-chat flow; its reply feeds getFirstChatSurvey.
     */
    private void getFirstChatInstanceData() {
        displayConnectingMessage();
        FCInstanceDataRequest instanceDataRequest = new FCInstanceDataRequest("MIGOTECHSUPPORT");
        makeServiceRequest(instanceDataRequest, Constants.SERVICE_REQUEST_FC_INSTANCE_DATA);
    }

    @Override
    public void onFirstChat() {
        getFirstChatInstanceData();
    }

    @Override
    public void onChatNowRequest(RecommendationsFragment fragment) {
        // The fragment argument is not used; every chat request opens the same chat screen.
        goToChatMainActivity();
    }

    /**
     * Last step of the resume chain. It shows no connecting message of its own; the one shown by
     * initiateRetrieveTreatments stays up until this reply or until this request fails to start.
     */
    private void getComments() {
        String url = "/api/v1/cms/recommendedarticles/comments";
        GetCommentsRequest articleCommentRequest = new GetCommentsRequest();
        articleCommentRequest.setMethod("GET");
        String prefix = "https://api.service.example";
        // The URL is built again in the log call only to print it.
        articleCommentRequest.generateUrl(prefix, url);
        Log.d(TAG, articleCommentRequest.generateUrl(prefix, url));
        if (!makeServiceRequest(articleCommentRequest, Constants.SERVICE_REQUEST_GET_COMMENTS)) {
            dimissConnectingMessage();
        }
    }

    @Override
    public void onShowArticleRequest(ArticleModel model) {
        // Offline, currentArticle keeps its earlier value and the no-connection page is shown
        // instead.
        if (isOnline()) {
            currentArticle = model;
            // The article's own link is used as the whole URL, so the body fetch uses an empty
            // prefix.
            initiateRequestFetchArticleBody(model.getArticle_url());
        } else {
            showNoConnectionPage();
        }
    }

    @Override
    public void onShowCBT() {
        // CBT and positive play, below, both open only when online; neither sends a request from
        // here.
        if (isOnline()) {
            Intent intent = new Intent(this, CBTActivity.class);
            startActivity(intent);
        } else {
            showNoConnectionPage();
        }
    }

    @Override
    public void onShowPositivePlay() {
        if (isOnline()) {
            Intent intent = new Intent(this, FirstActivity.class);
            startActivity(intent);
        } else {
            showNoConnectionPage();
        }
    }

    /**
     * Marks a positive play task complete. The body carries the name from DataTransfer, the task
     * instance id and the current time formatted by DataTransfer's UTC formatter; the reply
     * triggers a treatments reload.
     */
    @Override
    public void onPositivePlayCompleteTask(DtoPositivePlayTask dtoPositivePlayTask) {
        String url = "/api/v1/treatments/task/complete";
        DtoTaskComplete taskComplete = new DtoTaskComplete(DataTransfer.getName(), dtoPositivePlayTask.getTask_instance_id(), DataTransfer.getDateFormatWithUTC().format(new Date()));
        GetPositiveCompleteRequest completeRequest = new GetPositiveCompleteRequest(taskComplete);
        completeRequest.setMethod("POST");
        String prefix = "https://api.service.example";
        completeRequest.generateUrl(prefix, url);
        Log.d(TAG, completeRequest.generateUrl(prefix, url));
        makeServiceRequest(completeRequest, Constants.SERVICE_REQUEST_COMPLETE_TASK);
    }

    @Override
    public void onPositivePlayAnswerHelpful(DtoPositivePlayTask dtoPositivePlayTask, boolean isHelpful, boolean wantMore) {
        String url = "/api/v1/treatments/task/helpful";
        DtoTaskHelpful taskHelpful = new DtoTaskHelpful(DataTransfer.getName(), dtoPositivePlayTask.getTask_instance_id(), isHelpful, wantMore);
        GetPositiveHelpfulRequest helpfulRequest = new GetPositiveHelpfulRequest(taskHelpful);
        helpfulRequest.setMethod("POST");
        String prefix = "https://api.service.example";
        helpfulRequest.generateUrl(prefix, url);
        Log.d(TAG, helpfulRequest.generateUrl(prefix, url));
        makeServiceRequest(helpfulRequest, Constants.SERVICE_REQUEST_ANSWER_HELPFUL_TASK);
    }

    @Override
    public void onPositivePlayAbandon(DtoPositivePlayTask dtoPositivePlayTask) {
        String url = "/api/v1/treatments/task/abandon";
        DtoTaskAbandon taskAbandon = new DtoTaskAbandon(DataTransfer.getName(), dtoPositivePlayTask.getTask_instance_id());
        GetPositiveAbandonRequest abandonRequest = new GetPositiveAbandonRequest(taskAbandon);
        abandonRequest.setMethod("POST");
        String prefix = "https://api.service.example";
        abandonRequest.generateUrl(prefix, url);
        Log.d(TAG, abandonRequest.generateUrl(prefix, url));
        makeServiceRequest(abandonRequest, Constants.SERVICE_REQUEST_ABANDON_TASK);
    }

    /**
     * Fetches a token for the questionnaire web view; the reply opens the questionnaire chosen in
     * onQuestionaireSelected.
     */
    private void getWebViewToken() {
        displayConnectingMessage();
        String url = "/api/v1/questionnaire/userwebviewtoken";
        WebViewTokenRequest webViewTokenRequest = new WebViewTokenRequest();
        webViewTokenRequest.setMethod("GET");
        String prefix = "https://api.service.example";
        webViewTokenRequest.generateUrl(prefix, url);

        if (!makeServiceRequest(webViewTokenRequest, Constants.SERVICE_REQUEST_WEBVIEW_TOKEN)) {
            dimissConnectingMessage();
        }
    }

    /**
     * Second step of the resume chain, run from the treatments reply.
     */
    private void getArticleList() {
        RecommendedArticlesRequest articlesRequest = new RecommendedArticlesRequest();
        String url = "/api/v1/cms/recommendedarticles/{room_id}/{count}";
        articlesRequest.setMethod("GET");
        String prefix = "https://api.service.example";

        UserSession session = UserSession.getInstance();

        // Fills the path template: with room id 42 the path becomes
        // /api/v1/cms/recommendedarticles/42/1, asking for a count of 1.
        url = url.replace("{room_id}", String.valueOf(session.getRoomId()));
        url = url.replace("{count}", String.valueOf(1));

        articlesRequest.generateUrl(prefix, url);

        if (!makeServiceRequest(articlesRequest, Constants.SERVICE_REQUEST_RECOMMENDED_ARTICLES)) {
            dimissConnectingMessage();
        }
    }

    /**
     * Third step of the resume chain; same template filling as getArticleList, but on the video
     * path and with its own request code, so the handler stores the result as video articles.
     */
    private void getVideoArticleList() {
        RecommendedArticlesRequest articlesRequest = new RecommendedArticlesRequest();
        String url = "/api/v1/cms/recommendedvideoarticles/{room_id}/{count}";
        articlesRequest.setMethod("GET");
        String prefix = "https://api.service.example";

        UserSession session = UserSession.getInstance();

        url = url.replace("{room_id}", String.valueOf(session.getRoomId()));
        url = url.replace("{count}", String.valueOf(1));

        articlesRequest.generateUrl(prefix, url);
        if (!makeServiceRequest(articlesRequest, Constants.SERVICE_REQUEST_RECOMMENDED_VIDEO_ARTICLES)) {
            dimissConnectingMessage();
        }
    }

    /**
     * Fetches the article HTML for onShowArticleRequest; the reply opens ArticleActivity.
     */
    private void initiateRequestFetchArticleBody(final String articleLink) {
        displayConnectingMessage();
        FetchArticleHtmlContentRequest fetchArticleHtmlContentRequest = new FetchArticleHtmlContentRequest();
        // TextUtils.isEmpty is true for null as well as "", so a null link becomes an empty URL
        // rather than a null one.
        String url = TextUtils.isEmpty(articleLink) ? "" : articleLink;
        fetchArticleHtmlContentRequest.setMethod("GET");
        String prefix = "";
        fetchArticleHtmlContentRequest.generateUrl(prefix, url);
        if (!makeServiceRequest(fetchArticleHtmlContentRequest, Constants.SERVICE_REQUEST_FETCH_ARTICLE_CONTENT)) {
            dimissConnectingMessage();
        }
    }

    /**
     * First step of the resume chain; it shows the connecting message that stays up through the
     * following steps, and a false return from makeServiceRequest is treated as the chain not
     * starting, so the message is dismissed here.
     */
    private void initiateRetrieveTreatments() {
        displayConnectingMessage();
        RetrieveTreatmentsRequest retrieveTreatmentsRequest = new RetrieveTreatmentsRequest();
        retrieveTreatmentsRequest.setMethod("GET");
        String prefix = "https://api.service.example";
        retrieveTreatmentsRequest.generateUrl(prefix, "/api/v1/treatments");
        if (!makeServiceRequest(retrieveTreatmentsRequest, Constants.SERVICE_REQUEST_GET_TREATMENTS)) {
            dimissConnectingMessage();
        }
    }

    /**
     * Runs on first show and on every return to this screen, so the whole chain reloads each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initiateRetrieveTreatments();

        UserSession session = UserSession.getInstance();

        // The icon reflects the unread flag as read at resume time; the chat button click clears
        // the flag.
        if(session.isHasUnreadMessages()){
            chatBtn.setImageResource(R.drawable.chat_icon);
        } else {
            chatBtn.setImageResource(R.drawable.inactive_chat_icon);
        }
    }

    /**
     * The checks below are independent ifs on the request code, and the base class sees every
     * reply first.
     */
    @Override
    public void onCompleteServiceRequest(int statusCode, int requestCode, Request requestObj, Response responseObj) {
        super.onCompleteServiceRequest(statusCode, requestCode, requestObj, responseObj);

        if (requestCode == Constants.SERVICE_REQUEST_FC_SURVEY_DATA) {
            // The message is dismissed before handling, because the handler may start the next
            // first-chat request, which shows it again.
            dimissConnectingMessage();
            handleFCSurveyDataRequest(requestCode, statusCode, responseObj);
        }

        if (requestCode == Constants.SERVICE_REQUEST_FC_INSTANCE_DATA) {
            dimissConnectingMessage();
            handleFCInstanceDataRequest(requestCode, statusCode, responseObj);
        }

        // After an article reply the adapter pages refresh, whether or not the body arrived.
        if (requestCode == Constants.SERVICE_REQUEST_FETCH_ARTICLE_CONTENT) {
            dimissConnectingMessage();
            handleFetchArticleBodyResponse(statusCode, responseObj);

            if(adapter != null)
                adapter.userSummaryUpdated();
        }

        // Each resume starts a chain: 385 treatments, then 376 articles, then 401 video articles,
        // then 397 comments. The connecting message shown for 385 is dismissed at 397, or at the
        // step that fails to start. If a reply never arrives, the message stays up.
        if (requestCode == Constants.SERVICE_REQUEST_GET_TREATMENTS) {
            // The next step starts after the treatments are stored, for any status, so a failed
            // treatments reply still moves the chain on.
            handleRetrieveTreatments(statusCode, responseObj);
            if(adapter != null)
                adapter.userSummaryUpdated();

            getArticleList();
        }

        if (requestCode == Constants.SERVICE_REQUEST_TREATMENT_LOG_START) {
            handleTreatmentLog(statusCode, responseObj);
        }

        // The reply body is not read; only the adapter pages refresh.
        if (requestCode == Constants.SERVICE_REQUEST_USER_SUMMARY) {
            if(adapter != null)
                adapter.userSummaryUpdated();
        }


        if (requestCode == Constants.SERVICE_REQUEST_RECOMMENDED_ARTICLES) {
            // Stores the articles, then starts the video step; the same handler serves both codes
            // and tells them apart by requestCode.
            handleRecommendedArticlesResponse(requestCode, statusCode, responseObj);
            getVideoArticleList();
        }

        if (requestCode == Constants.SERVICE_REQUEST_RECOMMENDED_VIDEO_ARTICLES) {
            handleRecommendedArticlesResponse(requestCode, statusCode, responseObj);
            getComments();
        }

        if (requestCode == Constants.SERVICE_REQUEST_GET_COMMENTS) {
            // End of the resume chain: the connecting message shown at its start is dismissed
            // here.
            dimissConnectingMessage();
            handleFetchCommentsResponse(statusCode, responseObj);
        }

        if (requestCode == Constants.SERVICE_REQUEST_USER_SIGNOUT) {
            handleGetUserSignoutResponse(requestObj, statusCode, responseObj);
        }

        // Any of the three task replies, for any status, reloads treatments, which restarts the
        // whole resume chain and its connecting message.
        if(requestCode == Constants.SERVICE_REQUEST_COMPLETE_TASK || requestCode == Constants.SERVICE_REQUEST_ANSWER_HELPFUL_TASK || requestCode == Constants.SERVICE_REQUEST_ABANDON_TASK){
            initiateRetrieveTreatments();
        }

        if (requestCode == Constants.SERVICE_REQUEST_WEBVIEW_TOKEN) {
            dimissConnectingMessage();
            handleWebViewToken(requestCode, statusCode, responseObj);
        }
    }

    /**
     * Only a 200 reply is handled; other statuses end the flow with no message to the user.
     */
    protected void handleFCSurveyDataRequest(int requestCode, int statusCode, Response responseObj) {
        if (statusCode == 200) {
            Object result = responseObj.getResult();
            if (result instanceof FCSurveyDataDTO) {
                FCSurveyDataDTO fcSurveyData = responseObj.getResult(FCSurveyDataDTO.class);

                Intent intent;
                // The offline flag picks the offline survey screen; otherwise the risk assessment
                // screen opens. Both get the data under the risk assessment activity's key.
                if(fcSurveyData.getOffline())
                    intent = new Intent(this, FirstChatOfflineSurveyActivity.class);
                else
                    intent = new Intent(this, FirstChatRiskAssessmentActivity.class);

                Bundle extras = new Bundle();
                extras.putSerializable(FirstChatRiskAssessmentActivity.getSURVEY_DATA_KEY(), fcSurveyData);
                intent.putExtras(extras);
                startActivity(intent);
            } else if (result instanceof DtoError) {
                DtoError errorResult = responseObj.getResult(DtoError.class);
                Log.d("Error", "code "
                        + errorResult.getCode() + ". " + "domain "
                        + errorResult.getDomain() + ". " + "message "
                        + errorResult.getMessage() + ".");
            }
        }
    }

    protected void handleFCInstanceDataRequest(int requestCode, int statusCode, Response responseObj) {
        if (statusCode == 200) {
            Object result = responseObj.getResult();
            if (result instanceof FCInstanceDataDTO) {
                FCInstanceDataDTO fcResultObj = responseObj.getResult(FCInstanceDataDTO.class);
                // A successful instance reply starts the survey request, which is the second step.
                getFirstChatSurvey(fcResultObj);
            } else if (result instanceof DtoError) {
                DtoError errorResult = responseObj.getResult(DtoError.class);
                Log.d("Error", "code "
                        + errorResult.getCode() + ". " + "domain "
                        + errorResult.getDomain() + ". " + "message "
                        + errorResult.getMessage() + ".");
            }
        }
    }

    private void handleWebViewToken(int requestCode, int statusCode, Response responseObj) {
        if (statusCode == 200) {
            String resultObj = null;

            try {
                // A result that is not a String throws on the cast and is swallowed, leaving null,
                // so no questionnaire opens.
                resultObj = (String) responseObj.getResult();
            } catch (Exception e) {}

            if (resultObj != null) {
                Intent intent = new Intent(this, QuestionaireActivity.class);
                // The id and URL come from the stored questionnaire and the token from this reply.
                intent.putExtra("QUESTIONAIRE_ID", questionaireDTO.getQuestionnaire_id());
                intent.putExtra("QUESTIONAIRE_URL", questionaireDTO.getWebview_url());
                intent.putExtra("QUESTIONIRE_TOKEN", resultObj);
                startActivity(intent);
            }
        }
    }




    /**
     * Handles both the article and the video article replies; the request code decides which
     * session list is replaced.
     */
    protected void handleRecommendedArticlesResponse(int requestCode, int statusCode, Response responseObj) {
        if (statusCode == 200) {
            Object result = responseObj.getResult();
            if (result instanceof DtoRecommendedArticles[]) {
                DtoRecommendedArticles[] recommendedArticles = responseObj.getResult(DtoRecommendedArticles[].class);
                ArrayList<ArticleModel> articleModelList = new ArrayList<>();

                // An empty array leaves the new empty list in place, so it replaces whatever the
                // session held before.
                if (recommendedArticles.length > 0) {
                    articleModelList = ArticleListHelper.getArticleList(recommendedArticles);
                }

                UserSession userSession = UserSession.getInstance();

                if(requestCode == Constants.SERVICE_REQUEST_RECOMMENDED_VIDEO_ARTICLES) {
                    userSession.setVideoArticles(articleModelList);
                } else {
                    userSession.setArticles(articleModelList);
                }

            } else if (result instanceof DtoError) {
                DtoError errorResult = responseObj.getResult(DtoError.class);
                Log.d("Error", "code "
                        + errorResult.getCode() + ". " + "domain "
                        + errorResult.getDomain() + ". " + "message "
                        + errorResult.getMessage() + ".");
            }
        }
        // Runs for every status, not only 200. Setting the same adapter again rebinds the pager,
        // so the pages rebuild from the session lists just stored. The rebind goes back to the
        // first page, so the page shown before is set again to match the tabs.
        int page = viewPager.getCurrentItem();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(page);
    }

    /**
     * Comments are attached only to the session's regular article list, not to the video list.
     */
    private void handleFetchCommentsResponse(int statusCode, Response responseObj) {
        if (statusCode == 200) {
            Object result = responseObj.getResult();
            if (result instanceof DtoComment[]) {
                DtoComment[] comments = responseObj.getResult(DtoComment[].class);
                UserSession userSession = UserSession.getInstance();
                // A null array is skipped, so the articles keep their earlier comments.
                if (comments != null) {
                    ArticleListHelper.setCommentsForArticles(userSession.getArticles(), Arrays.asList(comments));
                }
            } else if (result instanceof DtoError) {
                DtoError errorResult = responseObj.getResult(DtoError.class);
                Log.d(TAG, errorResult.getMessage());
            }
        }
    }

    /**
     * Opens the article screen only for a 200 reply whose body is non-empty; an empty body is only
     * logged.
     */
    private void handleFetchArticleBodyResponse(int statusCode, Response responseObj) {
        if (statusCode == 200) {
            Object result = responseObj.getResult();
            if (result instanceof DtoArticleHtmlContentResponse) {
                DtoArticleHtmlContentResponse articleHtmlContentResponse = responseObj.getResult(DtoArticleHtmlContentResponse.class);
                if (articleHtmlContentResponse != null && !TextUtils.isEmpty(articleHtmlContentResponse.getBody())) {
                    UserSession userSession = UserSession.getInstance();
                    Intent starter = new Intent(this, ArticleActivity.class);
                    starter.putExtra("extra_article_title", articleHtmlContentResponse.getTitle());
                    starter.putExtra("extra_article_body", articleHtmlContentResponse.getBody());
                    // The room id is sent as the activity id, as a string.
                    starter.putExtra("extra_activity_id", String.valueOf(userSession.getRoomId()));
                    
                    // Category, article id and comment extras come from the last tapped article;
                    // if it is null, the screen opens with only title, body and activity id.
                    if (currentArticle != null) {
                        starter.putExtra("extra_category_id", currentArticle.getCategory_id());
                        starter.putExtra("extra_article_id", currentArticle.getArticle_id());
                        DtoComment articleComment = currentArticle.getComment();
                        if (articleComment != null) {
                            starter.putExtra("extra_comments", articleComment.getComments());
                            starter.putExtra("extra_updated_on", articleComment.getUpdate_on());
                        }
                    }

                    startActivity(starter);
                } else {
                    Log.d(TAG, "no html body returned");
                }
            } else if (result instanceof DtoError) {
                DtoError errorResult = responseObj.getResult(DtoError.class);
                Log.d(TAG, errorResult.getMessage());
            }
        }
    }

    /**
     * Only the sign-out request gets its own dialog; every other request code falls through to the
     * base handling.
     */
    @Override
    public void handleNoConnection(NetworkRequest networkRequest, int requestCode) {
        if (requestCode == Constants.SERVICE_REQUEST_USER_SIGNOUT) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.no_internet_connection_title))
                    .setMessage(getResources().getString(R.string.no_internet_connection_description))
                    .setNegativeButton(getResources().getString(R.string.close),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                    .setPositiveButton(getResources().getString(R.string.retry),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Retry starts the sign-out request again; Close only
                                    // dismisses the dialog.
                                    initiateUserSignout();
                                }
                            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            super.handleNoConnection(networkRequest, requestCode);
        }
    }

    /**
     * An empty response string on a 200 reply is taken as success and leads to deRegister; a
     * non-empty string does nothing.
     */
    protected void handleGetUserSignoutResponse(Request requestObj, int statusCode, Response responseObj) {
        if (statusCode == 200) {
            Object result = responseObj.getResult();
            if (result instanceof DtoGeneralResponse) {
                DtoGeneralResponse generalResponse = responseObj.getResult(DtoGeneralResponse.class);
                if (TextUtils.isEmpty(generalResponse.getResponseStr())) {
                    deRegister();
                }
            } else if (result instanceof DtoError) {
                DtoError errorResult = responseObj.getResult(DtoError.class);
                Log.d(TAG, errorResult.getMessage());
            }
        }
    }

    /**
     * Any 200 result that is not an error object is stored as the treatment list.
     */
    private void handleRetrieveTreatments(int statusCode, Response responsObj) {
        if (statusCode == 200) {
            Object result = responsObj.getResult();
            if (result instanceof DtoError) {
                DtoError errorResult = responsObj.getResult(DtoError.class);
                Log.d("Error", "code "
                        + errorResult.getCode() + ". " + "domain "
                        + errorResult.getDomain() + ". " + "message "
                        + errorResult.getMessage() + ".");
            } else {
                List<DtoTreatment> resultObj = new ArrayList<>();
                try {
                    // The cast is unchecked for elements; a non-List result throws, is caught, and
                    // leaves the empty list. A null result passes the cast and is stored as null.
                    resultObj = (List<DtoTreatment>) result;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                UserSession userSession = UserSession.getInstance();
                userSession.setTreatments(resultObj);
            }
        }
    }

    private void handleTreatmentLog(int statusCode, Response responseObj) {
        if (statusCode == 200) {
            Object result = responseObj.getResult();
            if (result instanceof DtoGeneralResponse) {
                DtoGeneralResponse generalResponse = responseObj.getResult(DtoGeneralResponse.class);
                if (TextUtils.isEmpty(generalResponse.getResponseStr())) {
                }
            }
        }
    }

    /**
     * Opens the chat screen; used by both the chat button and the fragment's chat request.
     */
    private void goToChatMainActivity() {
        Intent main = new Intent(this, ChatMainActivity.class);
        startActivity(main);
    }
}

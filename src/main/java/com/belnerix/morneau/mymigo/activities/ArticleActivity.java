/*
 * Shows one article's HTML body and lets the user leave a single comment on it. onCreate reads the
 * article fields from the Intent extras, loads the body into the web view, wires the submit button
 * and calls updateInputView. updateInputView shows either the input view or a completed view with
 * the stored comment and its date. saveComment sends the comment through makeServiceRequest, and
 * the reply arrives in onCompleteServiceRequest. On a 200 reply carrying a DtoComment, it fills
 * the shared comments and udpatedOnDate fields and reruns updateInputView, so the screen switches
 * to the completed view.
 */
package com.belnerix.morneau.mymigo.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.components.CustomWebView;
import com.belnerix.morneau.mymigo.services.Request;
import com.belnerix.morneau.mymigo.services.dtos.DtoComment;
import com.belnerix.morneau.mymigo.services.dtos.DtoError;
import com.belnerix.morneau.mymigo.services.dtos.DtoSaveComment;
import com.belnerix.morneau.mymigo.services.model.Response;
import com.belnerix.morneau.mymigo.services.requests.SaveCommentRequest;
import com.belnerix.morneau.mymigo.util.Constants;
import com.belnerix.morneau.mymigo.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * {@link android.app.Activity} to show the article details.
 *
 */

public class ArticleActivity extends BaseActivity {

    /**
     * Keys under which the caller passes the article in; title and body are read as Serializable
     * extras, the others as String extras.
     */
    public static final String EXTRA_ARTICLE_TITLE = "extra_article_title";
    public static final String EXTRA_ARTICLE_BODY = "extra_article_body";
    public static final String EXTRA_COMMENTS = "extra_comments";
    public static final String EXTRA_ARTICLE_ID = "extra_article_id";
    public static final String EXTRA_CATEGORY_ID = "extra_category_id";
    public static final String EXTRA_ACTIVITY_ID = "extra_activity_id";
    public static final String EXTRA_UPDATED_ON = "extra_updated_on";

    private String articleTitle;
    private String articleBody;

    private CustomWebView customWebView;

    private String comments;
    private String articleId;
    private String categoryId;
    private String activityId;
    /**
     * Timestamp in the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z', read as UTC; it comes from the Intent
     * or is set to the current time after a successful save.
     */
    private String udpatedOnDate;

    private LinearLayout inputView;

    private TextView updatedOn;
    private TextView completedComment;
    private LinearLayout completedView;

    private EditText mCommentEditText;

    private ProgressBar progressBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_article;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.articleTitle = (String) getIntent().getSerializableExtra(EXTRA_ARTICLE_TITLE);
        this.articleBody = (String) getIntent().getSerializableExtra(EXTRA_ARTICLE_BODY);
        this.comments = getIntent().getStringExtra(EXTRA_COMMENTS);
        this.articleId = getIntent().getStringExtra(EXTRA_ARTICLE_ID);
        this.categoryId = getIntent().getStringExtra(EXTRA_CATEGORY_ID);
        this.activityId = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
        this.udpatedOnDate = getIntent().getStringExtra(EXTRA_UPDATED_ON);

        TextView articleToolbar = findViewById(R.id.main_toolbar_title);

        customWebView = findViewById(R.id.webView);
        if (customWebView != null) {
            // The body is loaded as inline HTML with no base URL, so relative links or image paths
            // inside it have nothing to resolve against.
            customWebView.loadDataWithBaseURL(null, articleBody, "text/html", "UTF-8", null);
        }

        inputView = findViewById(R.id.inputView);
        completedView = findViewById(R.id.completedView);

        mCommentEditText = findViewById(R.id.comments);
        Button submitBtn = findViewById(R.id.submit_comment_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveComment();
            }
        });

        updatedOn = findViewById(R.id.updated_on);
        completedComment = findViewById(R.id.completed_comment);
        // This must run after inputView, completedView, updatedOn and completedComment are bound,
        // because updateInputView uses all four; progressBar is bound later, and updateInputView
        // does not touch it.
        updateInputView();

        /**
         * Initializing Progress Bar
         */

        progressBar = findViewById(R.id.progressBar);
        Logger.log("Article", articleTitle);
    }

    private void updateInputView() {
        // A null or empty comment means nothing has been saved yet, so only the completed view is
        // hidden and the input view keeps its layout visibility.
        if (comments == null || comments.length() == 0) {
            completedView.setVisibility(View.GONE);
        } else {
            completedView.setVisibility(View.VISIBLE);
            inputView.setVisibility(View.GONE);


            // The trailing 'Z' is matched as literal text, not as a zone offset, so the zone is set
            // here: the time is read in UTC, which the 'Z' stands for, and shown in the device's.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // This formatter keeps the device's time zone, so a time close to midnight UTC can be
            // shown as the neighbouring day.
            SimpleDateFormat toDateFormat = new SimpleDateFormat("MMM dd, yyyy");

            Date date = null;
            try {
                // A null or unparsable timestamp throws here and is swallowed, which leaves date
                // null; the comment is still shown, but the updated-on text keeps its layout
                // value.
                date = simpleDateFormat.parse(udpatedOnDate);
            } catch (Exception e) {
            }

            if (date != null) {
                updatedOn.setText(String.format("%s %s", getString(R.string.article_comment_completed_title),
                        toDateFormat.format(date)));
            }
            completedComment.setText(comments);

        }


    }

    private void saveComment() {
        // The bar stays visible until onCompleteServiceRequest hides it for this request code.
        progressBar.setVisibility(View.VISIBLE);

        String savedComment = mCommentEditText.getText().toString();

        // activityId becomes the last path segment; if it is null, String.format writes the text
        // "null" there.
        String savePath = String.format("/api/v1/cms/recommendedarticles/comment/%s", activityId);

        DtoSaveComment dtoSaveComment = new DtoSaveComment(categoryId, articleId, articleTitle, savedComment);
        SaveCommentRequest saveCommentRequest = new SaveCommentRequest(dtoSaveComment);
        saveCommentRequest.setMethod("POST");
        saveCommentRequest.generateUrl("https://api.example", savePath);

        Log.d(TAG, saveCommentRequest.generateUrl("https://api.example", savePath));

        // The request code is what lets onCompleteServiceRequest match the reply to this save.
        makeServiceRequest(saveCommentRequest, Constants.SERVICE_REQUEST_SAVE_COMMENT);
    }


    @Override
    public void onCompleteServiceRequest(int statusCode, int requestCode, Request servicerequest,
                                         Response response) {
        // The superclass handles the reply first; request codes other than the save code pass
        // through the switch with no further action.
        super.onCompleteServiceRequest(statusCode, requestCode, servicerequest, response);
        switch (requestCode) {
            case Constants.SERVICE_REQUEST_SAVE_COMMENT: {
                progressBar.setVisibility(View.GONE);

                // For any status other than 200, the typed text stays in the edit box and the
                // input view stays shown.
                if (statusCode == 200) {
                    Object result = response.getResult();
                    if (result instanceof DtoComment) {
                        // The stored comment is read from the edit box rather than from the
                        // response, so it must be read before the box is cleared below.
                        comments = mCommentEditText.getText().toString();

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // The pattern matches the parse pattern in updateInputView, so this value
                        // always parses there. The 'Z' is quoted literal text, so both formatting
                        // and parsing are set to UTC, as the server's times are.
                        udpatedOnDate = simpleDateFormat.format(new Date());
                        mCommentEditText.setText(null);
                        updateInputView();
                    } else if (result instanceof DtoError) {
                        // The error is only logged, and the user gets no message from this branch.
                        DtoError dtoError = response.getResult(DtoError.class);
                        Log.d(TAG, dtoError.getMessage());

                    }

                }
                // This runs for every save reply, whether or not it succeeded.
                dimissConnectingMessage();
                break;
            }
        }
    }
}

/*
 * Shows a web questionnaire in a WebView and closes itself when the page navigates to a done URL.
 * The base URL, token, questionnaire id and language are joined into one URL and loaded once in
 * onCreate. A WebViewClient watches each navigation for a path containing "assets/webviewdone".
 * When it sees one, it may drop this questionnaire from the UserSession list if the page marks it
 * hidden, then finishes the activity after a one-second delay. Page start and finish events show
 * and dismiss the connecting message for every page load.
 */
package com.belnerix.morneau.mymigo.activities;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.UserSession;

public class QuestionaireActivity extends BaseActivity {
    public static final String QUESTIONAIRE_TOKEN = "QUESTIONIRE_TOKEN";
    public static final String QUESTIONAIRE_URL = "QUESTIONAIRE_URL";
    public static final String QUESTIONAIRE_ID = "QUESTIONAIRE_ID";
    private WebView mWebView;
    private String token, url, questionaire_id;

    @Override
    public int getLayoutId() {
        return R.layout.activity_questionaire;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView backImg = findViewById(R.id.backbtn);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuestionaireActivity.this.finish();
            }
        });

        // The extras may be absent, in which case String.format writes the text "null" into the
        // URL.
        token = getIntent().getStringExtra(QuestionaireActivity.QUESTIONAIRE_TOKEN);
        url = getIntent().getStringExtra(QuestionaireActivity.QUESTIONAIRE_URL);
        questionaire_id = getIntent().getStringExtra(QuestionaireActivity.QUESTIONAIRE_ID);
        mWebView = findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            // Shows the connecting message, then after 1000 ms on this thread's Handler dismisses
            // it and finishes the activity, so the user briefly sees progress instead of an abrupt
            // close.
            private void handleDone() {
                displayConnectingMessage();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dimissConnectingMessage();
                        QuestionaireActivity.this.finish();
                    }
                }, 1000);
            }

            // for SDK >= 21
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The URL is parsed, so "ishidden" is read as a real query parameter, in any
                // letter case.
                Uri uri = request.getUrl();
                String path = uri.getPath();
                String isHiddenQueryString = uri.getQueryParameter("ishidden");
                if (path.contains("assets/webviewdone")) {
                    // Only a parameter equal to "true", ignoring case, removes the questionnaire.
                    // A missing parameter or any other value leaves the list unchanged, but the
                    // screen still closes.
                    if (isHiddenQueryString != null && isHiddenQueryString.equalsIgnoreCase("true")) {
                        UserSession.getInstance().removeFromQuestionaireList(questionaire_id);
                    }
                    handleDone();
                }
                // Returning the default result does not block the done URL. Closing relies only on
                // handleDone's delayed finish.
                return super.shouldOverrideUrlLoading(view, request);
            }

            // for SDK < 21
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Older devices match on the raw string. For example
                // "…/assets/webviewdone?ishidden=True" finishes the screen here but does not
                // remove the questionnaire, because "ishidden=true" is matched case-sensitively.
                if (url.contains("assets/webviewdone")) {
                    if (url.contains("ishidden=true")) {
                        UserSession.getInstance().removeFromQuestionaireList(questionaire_id);
                    }
                    handleDone();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                QuestionaireActivity.this.displayConnectingMessage();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                QuestionaireActivity.this.dimissConnectingMessage();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() { });

        String lang = getString(R.string.language);
        String full_url = String.format("%s&token=%s&id=%s&lang=%s", url, token, questionaire_id, lang);
        mWebView.loadUrl(full_url);
    }
}

/*
 * Shows legal content in a WebView under a toolbar title, taking everything from the launching
 * Intent. Callers set TITLE and then either IS_URL true with URL, or HTMLDATA for inline markup.
 */
package com.belnerix.morneau.mymigo.activities;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;

public class LegalHtmlViewActivity extends BaseActivity {
    public  static final String IS_URL = "IS_URL";
    public  static final String URL = "URL";
    public  static final String TITLE = "TITLE";
    public  static final String HTMLDATA = "HTMLDATA";

    @Override
    public int getLayoutId() {
        return R.layout.activity_terms_of_use;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // IS_URL defaults to false, so an Intent without it renders HTMLDATA.
        boolean isURL = getIntent().getBooleanExtra(IS_URL,false);
        String url = getIntent().getStringExtra(URL);
        String title = getIntent().getStringExtra(TITLE);
        String htmldata = getIntent().getStringExtra(HTMLDATA);

        TextView titleTextView = findViewById(R.id.main_toolbar_title);
        titleTextView.setText(title);

        WebView webview = findViewById(R.id.legal_webView);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        if ( isURL ) {
            webview.loadUrl(url);
        } else {
            // With no base URL given, the HTML string is loaded directly as text/html in UTF-8.
            webview.loadDataWithBaseURL(null, htmldata, "text/html", "utf-8", null);
        }
    }
}

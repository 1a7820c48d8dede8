package com.belnerix.morneau.mymigo;

import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.activities.DashboardActivity;
import com.belnerix.morneau.mymigo.activities.LegalHtmlViewActivity;
import com.belnerix.morneau.mymigo.activities.QuestionaireActivity;
import com.belnerix.morneau.mymigo.activities.WelcomeActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.test.platform.app.InstrumentationRegistry;

import static com.belnerix.morneau.mymigo.adapters.DashboardAdapter.DashboardItemType.QUESTIONAIRE_CAROUSEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPagesTest extends AppHarness {

    private DashboardActivity dashboardWithQuestionnaires() throws Exception {
        DashboardActivity dashboard = dashboard().get();
        waitFor(() -> UserSession.getInstance().getDashboardQuestionaire() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    @Test
    public void questionnaireCardsOpenTheirPageAndTheDoneLinkClosesIt() throws Exception {
        DashboardActivity dashboard = dashboardWithQuestionnaires();
        clickText(dashboard, "How are you this week?");
        answer(opened(QuestionaireActivity.class), "q1");
        assertNotNull(findText(dashboard, "How are you this week?"));   // until the dashboard resumes
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(dashboard);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(dashboard);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(findText(dashboard, "How are you this week?"));
        assertTrue(backend.account("bruno@example.org").getAsJsonArray("questionnaires_done").toString().contains("q1"));

        waitFor(() -> !loading(dashboard) && feed(dashboard).contains(QUESTIONAIRE_CAROUSEL));
        row(dashboard, QUESTIONAIRE_CAROUSEL);
        clickText(dashboard, "Sleep check");
        answer(opened(QuestionaireActivity.class), "q2");
        assertEquals("q2", UserSession.getInstance().getCarouselQuestionaire().get(0).getQuestionnaire_id());
    }

    /** Checks the page the screen loads and follows its done link. */
    private void answer(QuestionaireActivity page, String id) throws Exception {
        WebView web = page.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        Matcher m = Pattern.compile(Pattern.quote(backend.url() + "/questionnaire?q=" + id) + "&token=\\w+&id=" + id + "&lang=en").matcher(url);
        assertTrue(url, m.matches());
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        String done = link.group(1).replace("&amp;", "&");
        new URL(done).openStream().close();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(Uri.parse(done)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.isFinishing());
    }

    private static WebResourceRequest request(Uri uri) {
        return new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void profileOpensTheTermsAndSupportPages() throws Exception {
        DashboardActivity dashboard = dashboardWithQuestionnaires();
        ((TabLayout) dashboard.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        click(dashboard, R.id.legal);
        LegalHtmlViewActivity legal = opened(LegalHtmlViewActivity.class);
        assertEquals("Terms of use", ((TextView) legal.findViewById(R.id.main_toolbar_title)).getText().toString());
        assertEquals("file:///android_asset/en/term_of_use.html", shadowOf((WebView) legal.findViewById(R.id.legal_webView)).getLastLoadedUrl());
        assertNotNull(legal.getAssets().open("en/term_of_use.html"));

        click(dashboard, R.id.support);
        legal = opened(LegalHtmlViewActivity.class);
        assertEquals("Technical support", ((TextView) legal.findViewById(R.id.main_toolbar_title)).getText().toString());
        assertEquals("https://support.example/", shadowOf((WebView) legal.findViewById(R.id.legal_webView)).getLastLoadedUrl());
    }
}

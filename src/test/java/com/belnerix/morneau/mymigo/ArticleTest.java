/*
 * Opens the first article from the dashboard feed and checks its body and the empty comment state.
 * It then posts a comment and checks that the screen switches to the completed view and that the
 * backend stored the comment. Finally it leaves and resumes the dashboard so the feed reloads, and
 * reopens the article to check that the comment now comes from the reloaded data.
 */
package com.belnerix.morneau.mymigo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.activities.ArticleActivity;
import com.belnerix.morneau.mymigo.activities.DashboardActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.belnerix.morneau.mymigo.adapters.DashboardAdapter.DashboardItemType.ARTICLES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifier gives a 2000dp-tall screen, so the dashboard and the article lay out more of their
 * content at once.
 */
@Config(qualifiers = "h2000dp")
public class ArticleTest extends AppHarness {

    private static ArticleActivity openFirstArticle(DashboardActivity dashboard) throws Exception {
        RecyclerView articles = row(dashboard, ARTICLES).findViewById(R.id.article_recycler_view);
        assertTrue(articles.getChildAt(0).performClick());
        return opened(ArticleActivity.class);
    }

    private static String text(ArticleActivity article, int id) {
        return ((TextView) article.findViewById(id)).getText().toString();
    }

    @Test
    public void readAnArticleAndCommentOnIt() throws Exception {
        ActivityController<DashboardActivity> dashboard = dashboard();
        ArticleActivity article = openFirstArticle(dashboard.get());
        // The article body reaches the WebView as data, so the check reads the last HTML loaded
        // into it.
        assertTrue(shadowOf((android.webkit.WebView) article.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("Sleep restores"));
        assertEquals(View.GONE, article.findViewById(R.id.completedView).getVisibility());

        type(article, R.id.comments, "I will try it tonight");
        click(article, R.id.submit_comment_btn);
        // The comment is posted off the main thread, so the test polls for the completed view
        // instead of checking at once.
        waitFor(() -> article.findViewById(R.id.completedView).getVisibility() == View.VISIBLE);
        assertEquals("I will try it tonight", text(article, R.id.completed_comment));
        assertEquals(View.GONE, article.findViewById(R.id.inputView).getVisibility());
        // The expected date is today's, in the default locale, matching what the screen formats.
        assertEquals("Commented on " + new SimpleDateFormat("MMM dd, yyyy").format(new Date()), text(article, R.id.updated_on));
        assertEquals("", text(article, R.id.comments));
        assertEquals(View.GONE, article.findViewById(R.id.progressBar).getVisibility());
        // The backend stores the text under the a1/c1 entry of the account's comments.
        assertEquals("I will try it tonight", backend.account("bruno@example.org")
                .getAsJsonObject("comments").getAsJsonObject("a1/c1").get("comments").getAsString());

        // back on the dashboard the feed reloads with the comment, which the article then shows
        dashboard.pause().resume();
        waitFor(() -> !loading(dashboard.get()));
        ArticleActivity again = openFirstArticle(dashboard.get());
        assertEquals(View.VISIBLE, again.findViewById(R.id.completedView).getVisibility());
        assertEquals("I will try it tonight", text(again, R.id.completed_comment));
        assertEquals(View.GONE, again.findViewById(R.id.inputView).getVisibility());
    }
}

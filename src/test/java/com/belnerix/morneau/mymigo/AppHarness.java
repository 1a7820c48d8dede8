package com.belnerix.morneau.mymigo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.activities.BaseActivity;
import com.belnerix.morneau.mymigo.activities.DashboardActivity;
import com.belnerix.morneau.mymigo.activities.LoginActivity;
import com.belnerix.morneau.mymigo.activities.MainActivity;
import com.belnerix.morneau.mymigo.activities.WelcomeActivity;
import com.belnerix.morneau.mymigo.adapters.DashboardAdapter.DashboardItemType;
import com.belnerix.morneau.mymigo.database.DatabaseHelper;
import com.belnerix.morneau.mymigo.util.LoadingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's jobs under Robolectric against the backend stand-in, which each test starts on a
 * free port with the mymigo.api setting pointing at it. The app's statics outlive a test, so they
 * are cleared as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStub.start(0);
        System.setProperty("mymigo.api", backend.url());
        restartProcess();
    }

    /**
     * Clears the app's statics as a new process would have them; the stored preferences stay.
     */
    protected static void restartProcess() throws Exception {
        setStatic(UserSession.class, "instance", null);
        setStatic(DatabaseHelper.class, "dbInstance", null);
        setStatic(BaseActivity.class, "isAppWentToBackground", false);
        setStatic(BaseActivity.class, "didShowServiceUnavailableScreen", false);
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("mymigo.api");
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper, while the requests run on their own threads, until done holds.
     */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Waits for the next activity the app starts, checks its class and opens it as Android would.
     */
    protected static <T extends Activity> T opened(Class<T> type) throws Exception {
        return started(type).setup().get();
    }

    /**
     * Waits for the next activity the app starts and checks its class; its lifecycle is the caller's.
     */
    protected static <T extends Activity> ActivityController<T> started(Class<T> type) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]);
    }

    /**
     * Starts the app from its launcher and signs in with the given account of the stand-in's data;
     * returns the screen that the sign-in routes to.
     */
    protected <T extends Activity> T signIn(String email, Class<T> landing) throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = opened(LoginActivity.class);
        type(login, R.id.loginName, email);
        type(login, R.id.passcode, backend.account(email).get("code").getAsString());
        click(login, R.id.loginBtn);
        return opened(landing);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        assertTrue(view.performClick());
    }

    /** The shown view whose text is the given one, or null. */
    protected static View findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the view showing the given text, or the row holding it. */
    protected static void clickText(Activity activity, String text) {
        View view = findText(activity, text);
        assertNotNull(text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        assertTrue(view.performClick());
    }

    /**
     * Signs in the stand-in's bruno (goal set) past the welcome page; returns the dashboard once its
     * feed chain (treatments, articles, video articles, comments) has run.
     */
    protected ActivityController<DashboardActivity> dashboard() throws Exception {
        click(signIn("bruno@example.org", WelcomeActivity.class), R.id.close);
        ActivityController<DashboardActivity> dashboard = started(DashboardActivity.class).setup();
        waitFor(() -> feed(dashboard.get()).contains(DashboardItemType.ARTICLES) && !loading(dashboard.get()));
        return dashboard;
    }

    /** Whether the screen's connecting dialog is up. */
    protected static boolean loading(BaseActivity activity) throws Exception {
        Field field = BaseActivity.class.getDeclaredField("progressDialog");
        field.setAccessible(true);
        LoadingManager dialog = (LoadingManager) field.get(activity);
        return dialog != null && dialog.isShowing();
    }

    /** The dashboard feed's row types, in order. */
    protected static List<DashboardItemType> feed(Activity dashboard) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) dashboard.findViewById(R.id.dashboard_list)).getAdapter();
        List<DashboardItemType> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) types.add(DashboardItemType.values()[adapter.getItemViewType(i)]);
        return types;
    }

    /** The view of the feed's first row of this type, scrolled into sight. */
    protected static View row(Activity dashboard, DashboardItemType type) {
        RecyclerView list = dashboard.findViewById(R.id.dashboard_list);
        int position = feed(dashboard).indexOf(type);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

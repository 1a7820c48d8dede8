/*
 * Shows a full-screen "what's new" pager for a WelcomeScreenDTO passed in the intent, and records
 * that screen's version in shared preferences. Dot indicators are built once from the adapter's
 * page count and are updated on each page change. Back steps to the previous page until the first
 * one, where the system handles it. Closing finishes the activity. For a logged-in user, it first
 * opens the dashboard, the assessment or the risk assessment, chosen from stored preferences. Raw
 * JSON resources named per language can also be parsed into screens.
 */
package com.belnerix.morneau.mymigo.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.activities.assessment.AssessmentActivity;
import com.belnerix.morneau.mymigo.fragments.WelcomeFragment;
import com.belnerix.morneau.mymigo.preferences.Preferences;
import com.belnerix.morneau.mymigo.services.dtos.WelcomeScreenDTO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
    public static final String WELCOME_SCREEN_DTO = "WELCOME_SCREEN_DTO";
    /**
     * Backing list for the adapter. onCreate fills it with zero or one item, from the intent extra
     * only.
     */
    private List<WelcomeScreenDTO> screens;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Set once in setupPageIndicators. onPageSelected loops over this many dots.
     */
    private int dotsCount;
    private ImageView[] dots;
    private LinearLayout mPageIndicatorsContainer;
    private WelcomeScreenDTO dto;

    private ImageView mCloseButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so these calls run
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        screens = new ArrayList<>();
        dto = (WelcomeScreenDTO) getIntent().getSerializableExtra(WELCOME_SCREEN_DTO);
        if (dto != null) {
            screens.add(dto);

            // update the welcome screen version in preferences
            SharedPreferences prefs = Preferences.getInstance(this).getSharedPreferences();
            SharedPreferences.Editor editor = prefs.edit();
            // Stores the shown DTO's version under "welcome_screen_version". apply() writes it
            // asynchronously.
            editorUpdate(editor, "welcome_screen_version", dto.getVersion());
            editor.apply();
        }

        mPager = findViewById(R.id.pager);
        mPagerAdapter = new WelcomeActivity.WelcomeScreenPageAdaper(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        mPageIndicatorsContainer = findViewById(R.id.page_indicator_layout);
        // Must run after the adapter is set, because the dot count comes from
        // mPagerAdapter.getCount().
        setupPageIndicators();

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is reset first, so exactly one dot shows as selected after each page
                // change.
                for (int i = 0; i < dotsCount; i++) {
                    dots[i].setImageResource(R.drawable.page_indicator_unselected);
                }

                dots[position].setImageResource(R.drawable.page_indicator_selected);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mCloseButton = findViewById(R.id.close);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only logged-in users are routed onward, but every path finishes this screen.
                // HIDE_RISK_ASSESSMENT true with a non-empty goal opens the dashboard.
                // HIDE_RISK_ASSESSMENT true with an empty goal opens the assessment.
                // HIDE_RISK_ASSESSMENT false opens the risk assessment. Each route gets
                // INITIATE_USER_SUMMARY true.
                if (checkIfUserAlreadyLogin()) {
                    Intent intent;
                    if (Preferences.getInstance(WelcomeActivity.this).getBoolean("HIDE_RISK_ASSESSMENT")) {
                        String goal = Preferences.getInstance(WelcomeActivity.this).getString("goal");
                        if (!TextUtils.isEmpty(goal))
                            intent = new Intent(WelcomeActivity.this, DashboardActivity.class);
                        else
                            intent = new Intent(WelcomeActivity.this, AssessmentActivity.class);
                    } else {
                        intent = new Intent(WelcomeActivity.this, RiskAssessmentActivity.class);
                    }
                    intent.putExtra("INITIATE_USER_SUMMARY", true);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    /**
     * Create the page indicators dynamically and display the selected one
     */
    private void setupPageIndicators() {
        // One dot per page. For example, 3 screens give 3 dots with 10-pixel side margins, and the
        // first is marked selected. With no screens, no dots are added.
        dotsCount = mPagerAdapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageResource(R.drawable.page_indicator_unselected);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 10, 0);

            mPageIndicatorsContainer.addView(dots[i], params);
        }

        if (dotsCount > 0) {
            dots[0].setImageResource(R.drawable.page_indicator_selected);
        }
    }

    /**
     * getIdentifier returns 0 for a missing resource. -1 is returned only if the lookup throws, so
     * callers treat any value <= 0 as not found.
     */
    public int getResourceId(String pVariableName, String pResourcename, String pPackageName) {
        int resourceId = -1;

        try {
            resourceId = getResources().getIdentifier(pVariableName, pResourcename,
                    pPackageName);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return resourceId;
    }

    /**
     * Copies the raw resource byte by byte into a buffer and decodes it with the platform default
     * charset. Returns "" if reading fails. Both streams are closed in every case.
     */
    private String readJsonFromRawResource(int id) {
        InputStream inputStream = getResources().openRawResource(id);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int c;
        String jsonStr = "";
        try {
            c = inputStream.read();
            while (c != -1) {
                bos.write(c);
                c = inputStream.read();
            }
            jsonStr = bos.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jsonStr;
    }

    /**
     * Looks up a raw resource named "welcome_" plus the language string, for example "welcome_en".
     * Returns an empty list when that resource is missing or empty. Otherwise it parses the JSON
     * as an array of WelcomeScreenDTO.
     */
    private List<WelcomeScreenDTO> getWelcomeScreens() {
        List<WelcomeScreenDTO> welcomeScreenDTOs = new ArrayList<>();
        String language = getString(R.string.language);

        int welcomeScreen = getResourceId("welcome_" + language, "raw", getPackageName());
        if (welcomeScreen <= 0)
            return welcomeScreenDTOs;

        String jsonData = readJsonFromRawResource(welcomeScreen);
        if (jsonData == null || TextUtils.isEmpty(jsonData))
            return welcomeScreenDTOs;

        Gson gson = new Gson();
        Type listType = new TypeToken<List<WelcomeScreenDTO>>() {
        }.getType();
        return gson.fromJson(jsonData, listType);
    }

    @Override
    public void onBackPressed() {
        if (mPager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    /**
     * Each page fragment is built from the DTO at that position, under the shared "what's new"
     * heading. Page state follows FragmentStatePagerAdapter rules.
     */
    private class WelcomeScreenPageAdaper extends FragmentStatePagerAdapter {

        public WelcomeScreenPageAdaper(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            WelcomeScreenDTO dto = screens.get(position);
            return WelcomeFragment.newInstance(
                    getString(R.string.whats_new),
                    dto.getTitle(),
                    dto.getDescription(),
                    dto.getBg_color(),
                    dto.getImage_file_url()
            );
        }

        @Override
        public int getCount() {
            // The null guard makes the pager report zero pages if screens has not been created
            // yet.
            return screens == null ? 0 : screens.size();
        }
    }
}

package com.belnerix.morneau.mymigo.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.fragments.CBTGetStartFragment;
import com.belnerix.morneau.mymigo.fragments.CBTHowWorksFragment;

/**
 * Introduces the breathing practice: how it works (skipped once the intro was reviewed), then get
 * started, then CBTNewPracticeActivity. Nothing goes on the back stack, so "maybe later" leaves.
 */
public class CBTActivity extends BaseActivity implements CBTHowWorksFragment.Listener, CBTGetStartFragment.Listener {

    @Override
    public int getLayoutId() {
        // The finish screen's layout is the same bare fragment container.
        return R.layout.activity_cbt_finish;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasUserReviewedIntro()) {
            gotoCBTGetStart();
        } else {
            CBTHowWorksFragment cbtHowWorksFragment = new CBTHowWorksFragment();
            cbtHowWorksFragment.setListener(this);
            showFragment(cbtHowWorksFragment);
        }
    }

    @Override
    public void gotoCBTGetStart() {
        CBTGetStartFragment cbtGetStartFragment = new CBTGetStartFragment();
        cbtGetStartFragment.setListener(this);
        showFragment(cbtGetStartFragment);
    }

    @Override
    public void goToCBTPractice() {
        startActivity(new Intent(this, CBTNewPracticeActivity.class));
        finish();
    }

    private void showFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}

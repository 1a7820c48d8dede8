package com.belnerix.morneau.mymigo.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.belnerix.morneau.mymigo.fragments.ProfileFragment;
import com.belnerix.morneau.mymigo.fragments.RecommendationsFragment;

/**
 * The dashboard's two pages: recommendations, then profile. Each page is created once, because
 * getItem is also called on every tab tap and userSummaryUpdated must reach the page on screen.
 */
public class DashboardPagerAdapter extends FragmentPagerAdapter {

    private final int numOfTabs;
    private RecommendationsFragment recommendationsFragment;
    private ProfileFragment profileFragment;

    public DashboardPagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.numOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            if (recommendationsFragment == null) {
                recommendationsFragment = new RecommendationsFragment();
            }
            return recommendationsFragment;
        }
        if (profileFragment == null) {
            profileFragment = new ProfileFragment();
        }
        return profileFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A recreated activity gets the pages back from the fragment manager, not from getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment instanceof RecommendationsFragment) {
            recommendationsFragment = (RecommendationsFragment) fragment;
        } else if (fragment instanceof ProfileFragment) {
            profileFragment = (ProfileFragment) fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }

    public void userSummaryUpdated() {
        if (recommendationsFragment != null) {
            recommendationsFragment.userSummaryUpdated();
        }
    }
}

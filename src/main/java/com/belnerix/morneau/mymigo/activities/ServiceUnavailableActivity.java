package com.belnerix.morneau.mymigo.activities;

import com.belnerix.morneau.mymigo.R;

/**
 * Opened in place of the current screen when the service check fails. It only says so; Back
 * leaves the app.
 */
public class ServiceUnavailableActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_service_unavailable;
    }
}

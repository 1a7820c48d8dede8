package com.belnerix.morneau.mymigo.activities;

import com.belnerix.morneau.mymigo.R;

/**
 * Opened over the current screen when something needs the network while offline. It only says so;
 * Back returns to the screen beneath.
 */
public class OfflineActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_offline;
    }
}

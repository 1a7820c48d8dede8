/*
 * Shows the at-risk emergency screen reached from the risk question's "Yes" answer, and logs
 * "AtRisk" when created. Both the back image and the call-help button only finish this activity,
 * returning to the previous screen. Neither starts a call or any other action itself.
 */
package com.belnerix.morneau.mymigo.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.util.Logger;

public class RiskAssessmentConfirmActivity extends BaseActivity {
    ImageView backImageBtn;
    Button callHelpBtn;

    @Override
    public int getLayoutId() {
        return R.layout.activity_risk_assessment_emergency;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backImageBtn = findViewById(R.id.backImgBtn);
        callHelpBtn = findViewById(R.id.callHelpBtn);

        backImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        callHelpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Logger.log("AtRisk");
    }
}

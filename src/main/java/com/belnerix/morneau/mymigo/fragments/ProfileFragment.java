/*
 * Shows the signed-in user's name and goal from the UserSession singleton and offers sign-out,
 * terms of use and technical support. Sign-out goes to the host context, which onAttach stores as
 * the Listener. The two info links open LegalHtmlViewActivity with extras naming a URL and title,
 * or open the offline page when there is no connection. The text is filled once in onCreateView,
 * so later session changes appear only when the view is recreated.
 */
package com.belnerix.morneau.mymigo.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.UserSession;
import com.belnerix.morneau.mymigo.activities.LegalHtmlViewActivity;
import com.belnerix.morneau.mymigo.util.Logger;

import java.util.Locale;

public class ProfileFragment extends BaseFragment {
    protected static String TAG = "ProfileFragment";
    TextView userName;
    TextView signoutTextView;
    TextView goalTextView;
    TextView legalTextView;

    private TextView support;
    private Listener listener;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A context that is not a Listener leaves listener null, and the sign-out handler
            // calls it without checking.
            listener = (Listener) context;
        } catch (ClassCastException e) {
            Log.e(TAG, "Implement listener for this fragment");
        }
    }

    @Override
    protected int getLayoutId() {
        // onCreateView inflates profile_fragment directly, so this value is not what builds the
        // view.
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_fragment, container, false);
        userName = view.findViewById(R.id.user_name);
        // Java string concatenation turns a null first or last name into the text "null", so a
        // missing last name shows as the first name followed by " null".
        String fullName = UserSession.getInstance().getFirstName() + " " + UserSession.getInstance().getLastName();
        userName.setText(fullName);

        goalTextView = view.findViewById(R.id.goal_content);
        // A null goal shows as an empty field rather than the text "null".
        goalTextView.setText(UserSession.getInstance().getGoal()==null?"":UserSession.getInstance().getGoal());

        signoutTextView = view.findViewById(R.id.sign_out);
        signoutTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("Logout");
                listener.onSignOff();
            }
        });

        legalTextView = view.findViewById(R.id.legal);
        legalTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("TermsOfUse");
                if(isOnline()) {
                    Intent intent = new Intent(getContext(), LegalHtmlViewActivity.class);
                    intent.putExtra("IS_URL", true);
                    intent.putExtra("HTMLDATA", getResources().getString(R.string.legal_html_body));
                    intent.putExtra("URL", String.format("file:///android_asset/%s/term_of_use.html", Locale.getDefault().getLanguage()));
                    intent.putExtra("TITLE", getResources().getString(R.string.profile_legal));
                    startActivity(intent);
                }
                else
                {
                    showNoConnectionPage();
                }
            }
        });

        support = view.findViewById(R.id.support);
        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("TechnicalSupport");
                if(isOnline()) {
                    Intent intent = new Intent(getContext(), LegalHtmlViewActivity.class);
                    intent.putExtra("IS_URL", true);
                    // Unlike the legal link, no HTML body is sent; the page comes only from the
                    // technical_support_url string.
                    intent.putExtra("HTMLDATA", "");
                    intent.putExtra("URL", getResources().getString(R.string.technical_support_url));
                    intent.putExtra("TITLE", getResources().getString(R.string.technical_support));
                    startActivity(intent);
                }
                else
                {
                    showNoConnectionPage();
                }
            }
        });
        // Logs the Profile view event each time the view is created.
        Logger.log("Profile");
        return view;
    }


    public interface Listener {
        void onSignOff();
    }
}

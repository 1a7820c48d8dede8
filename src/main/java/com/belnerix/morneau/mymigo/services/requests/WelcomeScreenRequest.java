/*
 * Requests welcome-screen content for the device language with GET and maps the reply into a
 * WelcomeScreenDTO through Gson.
 */
package com.belnerix.morneau.mymigo.services.requests;

import com.google.gson.Gson;
import com.belnerix.morneau.mymigo.services.NetworkRequest;
import com.belnerix.morneau.mymigo.services.dtos.WelcomeScreenDTO;

import java.util.Locale;

import org.json.JSONException;

public class WelcomeScreenRequest extends NetworkRequest<WelcomeScreenDTO> {

    /**
     * Path without a language suffix. The constructor builds its own localized path rather than
     * using this constant.
     */
    public static final String WELCOME_REQUEST_URL = "/api/v1/user/welcomescreen";


    public WelcomeScreenRequest() {

        // Appends the default locale's language code, so for example "en" gives
        // "/api/v1/user/welcomescreen/en".
        String storyUrl = "/api/v1/user/welcomescreen/" + Locale.getDefault().getLanguage();
        setMethod("GET");
        generateUrl("https://backend.example", storyUrl);
    }


    @Override
    protected WelcomeScreenDTO parseResponse(String response) throws JSONException {
        return new Gson().fromJson(response, WelcomeScreenDTO.class);
    }
}

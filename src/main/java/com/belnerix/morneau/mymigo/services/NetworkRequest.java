/*
 * Base for typed HTTP requests: subclasses supply the body, URL action and parsing, while this
 * class builds the shared headers, signs them with a per-user token, and turns each response body
 * into a Response kept in the parent's status-keyed map. populateHeaders, onHeaderResponse and
 * onSuccessfulResponse cover the stages of one exchange, and generateDebugResponse runs the same
 * parsing on debugResponse() instead of network data. A body whose top-level "error" field is a
 * JSON object becomes a DtoError, anything else goes to parseResponse, and any parsing failure is
 * stored under StatusCode.EXCEPTION.
 */
package com.belnerix.morneau.mymigo.services;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belnerix.morneau.mymigo.UserSession;
import com.belnerix.morneau.mymigo.services.dtos.DtoError;
import com.belnerix.morneau.mymigo.services.model.Response;
import com.belnerix.morneau.mymigo.util.Base16Encoder;
import com.belnerix.morneau.mymigo.util.StringUtil;

import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.jboss.aerogear.security.otp.Totp;
import org.jboss.aerogear.security.otp.api.Base32;
import org.jboss.aerogear.security.otp.api.Clock;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetworkRequest<T> extends Request<T> {

    public static final String TAG = NetworkRequest.class.getSimpleName();
    /**
     * Holds the last raw body read by onSuccessfulResponse or produced by generateDebugResponse,
     * and stays empty until one of them runs.
     */
    protected String responseString = "";
    /**
     * Set only by generateUrl when both parts are non-null, so a call with a null part returns the
     * URL from the previous call.
     */
    protected String requestUrl = "";
    /**
     * Null until a subclass calls useSimpleGson or useSerializeNullsGson; parseResponseError
     * builds its own Gson and does not read this field.
     */
    protected Gson gson;
    /**
     * When true, populateHeaders leaves out the Authorization header and never builds a token.
     */
    protected boolean skipAuthenicationHeader;
    protected String method;
    /**
     * Starts as UNINITIAL, and nothing in this class changes it except setResponseStatus.
     */
    private ResponseStatus responseStatus = ResponseStatus.UNINITIAL;
    protected boolean isDebug;

    /**
     * Subclasses override this to supply the canned body that generateDebugResponse parses.
     */
    public String debugResponse() {
        return "";
    }


    /**
     * Same dispatch as onSuccessfulResponse, but the text comes from debugResponse() and is
     * neither read from a stream nor logged.
     */
    public void generateDebugResponse() {
        responseString = debugResponse();
        JSONObject jsonObject = null;
        try {
            // A body that is not a JSON object leaves jsonObject null, so the text falls through
            // to parseResponse instead of failing here.
            jsonObject = new JSONObject(responseString);
        } catch (Exception e) {
        }
        try {
            if (jsonObject != null && jsonObject.optJSONObject("error") != null) {
                DtoError response = parseResponseError(responseString);
                onSuccessError(response);
            } else {
                T response = parseResponse(responseString);
                onSuccess(response);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error occurred while parsing server response: ", e);
            e.printStackTrace();
            onException(e);
        }
    }

    public String generateUrl(String baseURL, String urlAction) {

        if (!(baseURL == null || urlAction == null)) {
            requestUrl = baseURL + urlAction;
        }

        return requestUrl;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getRequestUrl() {
        Log.d(TAG, "Request URL: " + requestUrl);
        return requestUrl;
    }

    /**
     * Null by default, meaning no request body; subclasses that send data override it.
     */
    public String generateBody() {
        return null;
    }

    public void populateParameters(Map<String, String> parameters) {

    }

    public void populateHeaders(Map<String, String> headers) {
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        // Sends a fixed app version paired with the device's language code, e.g. "en".
        headers.put("X-APP-VER","12.0" + "/" + Locale.getDefault().getLanguage());
        headers.put("X-PLATFORM", "Android");
        headers.put("X-API-KEY", "YOUR_API_KEY");
        headers.put("Accept-Language", "en;q=1");
        headers.put("User-Agent", System.getProperty("http.agent"));

        Calendar calendar = new GregorianCalendar();
        TimeZone timeZone = calendar.getTimeZone();
        // The raw offset leaves out daylight saving, and the integer division truncates toward
        // zero: UTC+5:30 (19,800,000 ms) sends "5", UTC-3:30 sends "-3".
        int rawOffset = timeZone.getRawOffset();
        headers.put("TZ", "" + (rawOffset / 3600000));

        if (!skipAuthenicationHeader) {
            // Built anew on every call because the token embeds the current time and the current
            // one-time password.
            String authorizationToken = generateAuthizationToken();
            // The header is added only when StringUtil.isNullorEmpty rejects nothing;
            // generateAuthizationToken returns null when signing throws.
            if (!StringUtil.isNullorEmpty(authorizationToken)) {
                headers.put("Authorization", authorizationToken);
            }
        }

        // Only header names are logged so the API key and token stay out of the log
        Log.d(TAG, "Request Headers: " + headers.keySet().toString());

    }

    public void populateCookies(Map<String, String> cookies) {

    }

    public void onHeaderResponse(URLConnection connection) {

        Map<String, List<String>> headerFields = connection.getHeaderFields();
        Log.d(TAG, "Response Header: " + headerFields.toString());

        // Only the first value is compared, case-insensitively, with "true"; the session flag is
        // raised here but never cleared, so it stays set after later responses.
        List<String> upgradeHeader = headerFields.get("X-APP-Upgradable");
        if (upgradeHeader != null && upgradeHeader.size() != 0 && upgradeHeader.get(0).equalsIgnoreCase("true")) {
            UserSession.getInstance().setRequiresVersionUpgrade(true);
        }
    }

    public void onSuccessfulResponse(InputStream inputStream) {
        try {
            // The body is kept in responseString before parsing, so getResponseString still
            // returns it when parsing fails.
            responseString = StringUtil.getStringFromInputStream(inputStream);
            Log.d(TAG, "Response: " + responseString);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(responseString);
            } catch (Exception e) {
            }
            // Only an "error" field holding a JSON object counts; an "error" string or array is
            // handled as a normal response.
            if (jsonObject != null && jsonObject.optJSONObject("error") != null) {
                DtoError response = parseResponseError(responseString);
                onSuccessError(response);
            } else {
                // The default parseResponse returns null, so without an override onSuccess stores
                // a SUCCESS Response with a null result.
                T response = parseResponse(responseString);
                onSuccess(response);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error occurred while parsing server response: ", e);
            e.printStackTrace();
            onException(e);
        }
    }

    protected T parseResponse(String responseString) throws JSONException {
        return null;
    }

    protected DtoError parseResponseError(String responseString) throws JSONException {
        return new Gson().fromJson(responseString, DtoError.class);
    }

    protected void onSuccess(T result) {
        // Both normal and error bodies are stored under StatusCode.SUCCESS, so the later one
        // replaces the earlier in the map and callers tell them apart by the result's type.
        addResponse(new Response(StatusCode.SUCCESS, result));
    }

    protected void onSuccessError(DtoError result) {
        addResponse(new Response(StatusCode.SUCCESS, result));
    }

    public void onException(Exception ex) {
        // Stored under its own key, so it can sit beside a SUCCESS entry from an earlier call.
        addResponse(new Response(StatusCode.EXCEPTION, ex));
    }

    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(ResponseStatus responseStatus) {
        this.responseStatus = responseStatus;
    }


    protected void useSimpleGson() {
        gson = new Gson();
    }

    protected void useSerializeNullsGson() {
        // serializeNulls makes Gson write fields holding null as JSON null instead of leaving them
        // out.
        gson = new GsonBuilder().serializeNulls().create();
    }

    private static String KEY_ALGORITHM_TYPE = "HmacSHA256";

    /**
     * Produces "MSSECV1 Credential=<otp>/<user id>/<millis>,signature=<hex>", where the signature
     * is the Base16 HMAC-SHA256 of the credential under the session secret; it is static and reads
     * only the UserSession singleton.
     */
    private static String generateAuthizationToken() {

        UserSession userSession = UserSession.getInstance();

        String secretKey, credential;
        Date currentGmtTime;
        String authorization;

        authorization = null;
        secretKey = userSession.getSecretKey();
        // ISO_8859_1 turns each character of the converted string into a single byte, and those
        // bytes are Base32 encoded because Totp takes its secret in that form.
        String otpSecret = Base32.encode(StringUtil.convertHexToString(secretKey).getBytes(StandardCharsets.ISO_8859_1));
        currentGmtTime = new Date();

        try {

            // A 30-second step, so the password part of the credential changes every 30 seconds.
            Clock clock = new Clock(30);
            String otp = new Totp(otpSecret, clock).now();

            // getTime is milliseconds since the epoch, independent of the device time zone, e.g.
            // "123456/42/<millis>".
            credential = otp + "/" + userSession.getUserid() + "/" + currentGmtTime.getTime();
            // The secret, decoded from hex, seeds the TOTP (which takes it in Base32) and is the HMAC key.
            byte[] hexBinary = StringUtil.hexStringToByteArray(secretKey);
            Key generatedKey = new SecretKeySpec(hexBinary, KEY_ALGORITHM_TYPE);
            Mac mac = Mac.getInstance(generatedKey.getAlgorithm());
            mac.init(generatedKey);
            byte[] rawHmac = mac.doFinal(credential.getBytes());
            String signature = Base16Encoder.encode(rawHmac);
            // Any exception from the password or MAC steps skips this line and leaves
            // authorization null.
            authorization = "MSSECV1 Credential=" + credential + ",signature=" + signature;
        } catch (Exception e) {
            Log.e("Errr", "dfsdfs", e);
        }
        return authorization;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }

    public String getResponseString() {
        return responseString;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }


}

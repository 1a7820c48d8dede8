/*
 * Project-wide constants: backend and chat base URLs, HTTP header names, integer request codes,
 * status and type strings, a network timeout, a seven-day span and a dialog tag. Everything is a
 * public static final value, so other classes read them directly and nothing here holds state or
 * needs to be called in any order. Because the request codes are plain ints instead of an enum,
 * the compiler does not stop two codes from being confused with each other.
 */
package com.belnerix.morneau.mymigo.util;

/**
 * Constants
 *
 * This class will keep the project level constants
 */

public class Constants {

    public static final String OS_VERSION = "os_version";
    public static final String API_BASE_URL_PROD = "https://api.mobile-backend.example";
    public static final String API_FIRST_CHAT_BASE_URL = "https://chat.mobile-backend.example";

    public static final String CONTENT_TYPE_APPLICATION_JSON = "application/json";
    //http headers keys
    public static final String HEADER_X_APP_VER = "X-APP-VER";
    /**
     * These are literal HTTP header field names; the values sent with them are set wherever
     * requests are built, not here.
     */
    public static final String HEADER_X_PLATFORM = "X-PLATFORM";
    public static final String HEADER_X_API_KEY = "X-API-KEY";
    public static final String HEADER_ACCEPT = "Accept";
    public static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";
    public static final String HEADER_USER_AGENT = "User-Agent";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_CONNECTION = "Connection";
    public static final String HEADER_CACHE_CONTROL = "Cache-Control";
    public static final String HEADER_TZ = "TZ";

    public static final String FIRST_CHAT_QUEUE = "MIGOTECHSUPPORT";

    //server service request types
    public static final int SERVICE_REQUEST_LOGIN = 371;
    /**
     * Request codes mostly run upward from 371; the 400 to 404 values are scattered further down
     * the class and a separate block starting at 500 uses the FC prefix. Check the whole class
     * before choosing a new number.
     */
    public static final int SERVICE_REQUEST_RISK_ASSESSMENT = 372;
    public static final int SERVICE_REQUEST_SETGOALS = 373;
    public static final int SERVICE_REQUEST_PREASSESSMENT = 374;
    public static final int SERVICE_REQUEST_PREVIOUS_MESSAGES = 375;
    public static final int SERVICE_REQUEST_RECOMMENDED_ARTICLES = 376;
    public static final int SERVICE_REQUEST_SEND_MESSAGE = 377;
    public static final int SERVICE_REQUEST_SEND_AUDIO_MESSAGE = 378;
    public static final int SERVICE_REQUEST_SEND_VIDEO_MESSAGE = 379;
    public static final int SERVICE_REQUEST_GET_AUDIO_URL = 380;
    public static final int SERVICE_REQUEST_GET_VIDEO_URL = 381;
    public static final int SERVICE_REQUEST_GET_VIDEO_IMAGE_URL = 382;
    public static final int SERVICE_REQUEST_FETCH_ARTICLE_CONTENT = 383;
    public static final int SERVICE_REQUEST_GET_PIN = 384;
    public static final int SERVICE_REQUEST_GET_TREATMENTS = 385;
    public static final int SERVICE_REQUEST_TREATMENT_COMPLETE = 386;
    public static final int SERVICE_REQUEST_TREATMENT_LOG_START = 387;
    public static final int SERVICE_REQUEST_TREATMENT_LOG_ABANDON = 388;
    public static final int SERVICE_REQUEST_USER_SUMMARY = 389;
    public static final int SERVICE_REQUEST_USER_SIGNOUT = 390;
    public static final int SERVICE_REQUEST_GET_MEDIA = 391;
    public static final int SERVICE_REQUEST_OLDER_MESSAGES = 392;
    public static final int SERVICE_REQUEST_TREATMENTS_TASKS = 392;
    public static final int SERVICE_REQUEST_TREATMENTS_SCHEDULE_TASKS = 393;
    public static final int SERVICE_REQUEST_COMPLETE_TASK = 394;
    public static final int SERVICE_REQUEST_ANSWER_HELPFUL_TASK = 395;
    public static final int SERVICE_REQUEST_ABANDON_TASK = 396;
    public static final int SERVICE_REQUEST_GET_COMMENTS = 397;
    public static final int SERVICE_REQUEST_SAVE_COMMENT = 398;
    public static final int SERVICE_REQUEST_RECOMMENDED_VIDEO_ARTICLES = 401;
    public static final int SERVICE_REQUEST_MARK_MESSAGE_READ = 403;
    /**
     * The stored or compared value is the literal word "yes", not a boolean.
     */
    public static final String USER_REVIEWED_INTRO = "yes";
    public static final String USER_SUMMARY_BROADCAST_COMPLETED = "broadcast completed";

    public static final String TREATMENT_STATUS_START = "start";
    public static final String TREATMENT_STATUS_ABANDON = "abandon";

    public static final String TREATMENT_TYPE_BREATHING = "breathing";
    public static final String PUSH_MESSAGE_RECEIVED = "push message received";

    /**
     * This is a boxed Integer, so it is auto-unboxed wherever an int is expected; it is never null
     * here.
     */
    public static final Integer NETWORK_READ_TIME_OUT = 15000;

    public static final String API_SERVICE_AVAILABILITY_URL = "https://status-bucket.storage.example/prod?AWSAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=253402300800&Signature=YOUR_SIGNATURE";
    public static final int SERVICE_REQUEST_CHECK_AVAILABILITY = 400;
    /**
     * The product is evaluated in int arithmetic before widening to long: 7*24*60*60*1000 =
     * 604,800,000, which is below Integer.MAX_VALUE (2,147,483,647), so it does not overflow.
     * Raising the day count past 24 would overflow unless one factor is written as a long, such as
     * 1000L.
     */
    public static final long SEVEN_DAYS_IN_MILLION_SECONDS = 7 * 24 * 60 * 60 * 1000;
    public static final int SERVICE_REQUEST_WEBVIEW_TOKEN = 402;

    public static final String ALERT_DIALOG_TAG = "Alert Dialog Fragment";
    /**
     * The FC block uses its own 500-range numbering, apart from the 371 to 404 codes.
     */
    public static final int SERVICE_REQUEST_FC_INSTANCE_DATA = 500;
    public static final int SERVICE_REQUEST_FC_SURVEY_DATA = 501;
    public static final int SERVICE_REQUEST_FC_SUBMIT_SURVEY = 502;
    public static final int SERVICE_REQUEST_FC_SEND_MESSAGE = 503;
    public static final int SERVICE_REQUEST_FC_SUBMIT_OFFLINE_FORM = 504;
    public static final int SERVICE_REQUEST_FC_GET_PENDING_MESSAGES = 505;
    public static final int SERVICE_REQUEST_FC_END_CHAT = 506;
    /**
     * 404 sits out of numeric order at the end of the class, next to the FC codes.
     */
    public static final int SERVICE_REQUEST_WELCOME_SCREEN = 404;
}

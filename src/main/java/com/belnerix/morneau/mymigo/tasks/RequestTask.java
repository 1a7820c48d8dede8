package com.belnerix.morneau.mymigo.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.services.HTTPServices;
import com.belnerix.morneau.mymigo.services.http.StandardHttpContext;
import com.belnerix.morneau.mymigo.services.model.ResponseData;
import com.belnerix.morneau.mymigo.tasks.delegates.RequestDelegate;
import com.belnerix.morneau.mymigo.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * AsynTask for initiating requests. The request is configured through the constructor:
 * Params - N/A
 * Progress - N/A
 * Results - Server response as ResultData
 */
public class RequestTask extends AsyncTask<Void, Void, ResultData> {

    public enum RESPONSE_TYPE {
        JSON_OBJECT, JSON_ARRAY, STRING
    }

    public enum REQUEST_TYPE {
        GET, POST, DELETE, PUT
    }

    private String requestPath;
    private REQUEST_TYPE requestType;
    private JSONObject body;
    private RequestDelegate delegate;
    private RESPONSE_TYPE responseType;
    private Context context;
    /**
     * Both flags default to false. Set them before execute, because doInBackground reads them.
     */
    private boolean skipAuthenicationHeader;
    private boolean allowEmptyResponse;

    /**
     * Request Task is a simple implementation of an Async Http Task
     *
     * @param delegate,    instance of RequestDelegate which will receive pre and post request calls
     * @param context,     application context, used to pull messages from resources
     * @param requestPath, relative request path
     * @param requestType, instance of REQUEST_TYPE
     */
    public RequestTask(final RequestDelegate delegate, final Context context, final String requestPath,
                       final REQUEST_TYPE requestType) {
        // Defaults to no body and a JSON_OBJECT response type.
        this(delegate, context, requestPath, requestType, null, RESPONSE_TYPE.JSON_OBJECT);
    }

    /**
     * Request Task is a simple implementation of an Async Http Task
     *
     * @param delegate,    instance of RequestDelegate which will receive pre and post request calls
     * @param context,     application context, used to pull messages from resources
     * @param requestPath, relative request path
     * @param requestType, instance of REQUEST_TYPE
     * @param body,        JSONObject body to send
     */
    public RequestTask(final RequestDelegate delegate, final Context context, final String requestPath,
                       final REQUEST_TYPE requestType, final JSONObject body) {
        this(delegate, context, requestPath, requestType, body, RESPONSE_TYPE.JSON_OBJECT);
    }

    /**
     * Request Task is a simple implementation of an Async Http Task
     *
     * @param delegate,     instance of RequestDelegate which will receive pre and post request calls
     * @param context,      application context, used to pull messages from resources
     * @param requestPath,  relative request path
     * @param requestType,  instance of REQUEST_TYPE
     * @param body,         JSONObject body to send
     * @param responseType, instance of RESPONSE_TYPE
     */
    public RequestTask(final RequestDelegate delegate, final Context context, final String requestPath,
                       final REQUEST_TYPE requestType, final JSONObject body, final RESPONSE_TYPE responseType) {
        this.requestPath = requestPath;
        this.requestType = requestType;
        this.body = body;
        this.delegate = delegate;
        this.responseType = responseType;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        if (delegate != null) {
            delegate.preRequest();
        }
    }

    @Override
    protected ResultData doInBackground(final Void... params) {
        ResultData srvResult = new ResultData();
        String path = requestPath;
        if (!requestPath.toLowerCase().startsWith("http")) {
            path = "https://api.example" + requestPath;
        }
        final String encoding = "UTF-8";
        ResponseData response = null;
        try {
            // A null requestType makes this switch throw, and that is reported as
            // ERROR_CONNECTING.
            switch (requestType) {
                case POST:
                    // Only POST passes skipAuthenicationHeader on. The body is sent only by POST
                    // and PUT.
                    response = HTTPServices.executeHttpPostJSON(StandardHttpContext.getHttpContext(), path, body, encoding,skipAuthenicationHeader);
                    break;
                case GET:
                    response = HTTPServices.executeHttpGet(StandardHttpContext.getHttpContext(), path, encoding);
                    break;
                case PUT:
                    response = HTTPServices.executeHttPutJSON(StandardHttpContext.getHttpContext(), path, body, encoding);
                    break;
                case DELETE:
                    response = HTTPServices.executeHttpDelete(StandardHttpContext.getHttpContext(), path, encoding);

                    break;
            }

            final String dataString = response.getData();
            // Null or empty data counts as success only when allowEmptyResponse is set. Otherwise
            // it is a parsing error with a message from context.
            if (StringUtil.isNullorEmpty(dataString) && allowEmptyResponse) {
                srvResult.setResult(ResultData.RESULT.SUCCESSFUL);

            } else if (StringUtil.isNullorEmpty(dataString)) {
                srvResult.setResult(ResultData.RESULT.ERROR_PARSING_RESPONSE);
                // context must be non-null on every error path, because the messages come from its
                // resources.
                srvResult.setResultMessage(this.context.getString(R.string.errorParsingServerResponse));
            } else {

                final String resp = response.getData();
                Log.v("Server Response - " + path, resp);
                srvResult.setRawResponse(resp);
                // nextValue only peeks at the first JSON value to choose between array and object.
                // Any other top-level value leaves data unset but still reports SUCCESSFUL, with
                // the raw response kept.
                Object json = new JSONTokener(resp).nextValue();
                if (json instanceof JSONArray) {
                    srvResult.setData(new JSONArray(resp));
                } else if (json instanceof JSONObject) {
                    srvResult.setData(new JSONObject(resp));
                }

                srvResult.setResult(ResultData.RESULT.SUCCESSFUL);
            }
        } catch (final Exception e) {
            // Every exception, including malformed JSON in a non-empty body, is reported as
            // ERROR_CONNECTING rather than as a parsing error.
            srvResult.setResult(ResultData.RESULT.ERROR_CONNECTING);
            srvResult.setResultMessage(this.context.getString(R.string.errorConnectingToServer));
        }
        return srvResult;
    }

    @Override
    protected void onPostExecute(final ResultData result) {
        // delegate is optional for this task.
        if (delegate != null) {
            delegate.postRequest(result);
        }
    }


    /**
     * Does the request allow for empty responses
     *
     * @return true if empty responses are allowed,
     * false if a response is required
     */
    public boolean isAllowEmptyResponse() {
        return allowEmptyResponse;
    }

    /**
     * Irá definir se a solicitação permite respostas de um servidor vazio
     *
     * @param allowEmptyResponse true, se respostas vazias são permitidos
     */

    public void setAllowEmptyResponse(boolean allowEmptyResponse) {
        this.allowEmptyResponse = allowEmptyResponse;
    }

    public boolean isSkipAuthenicationHeader() {
        return skipAuthenicationHeader;
    }

    public void setSkipAuthenicationHeader(boolean skipAuthenicationHeader) {
        this.skipAuthenicationHeader = skipAuthenicationHeader;
    }
}

package com.belnerix.morneau.mymigo.tasks;

/**
 * What a RequestTask or RequestBinaryTask hands its RequestDelegate: the outcome, a message, the raw
 * reply and its parsed JSON (JSONObject or JSONArray) or bytes.
 */
public class ResultData {

    public enum RESULT {
        SUCCESSFUL, ERROR_PARSING_RESPONSE, ERROR_CONNECTING
    }

    private RESULT result;
    private String resultMessage;
    private String rawResponse;
    private Object data;
    private byte[] byteData;

    public void setResult(RESULT result) {
        this.result = result;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setRawResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setByteData(byte[] byteData) {
        this.byteData = byteData;
    }
}

package com.belnerix.morneau.mymigo.services.model;

/**
 * Body and final URL of a reply received through HTTPServices.
 */
public class ResponseData {

    private String data;
    private String url;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

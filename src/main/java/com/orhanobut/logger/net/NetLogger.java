package com.orhanobut.logger.net;

import okhttp3.Request;
import okhttp3.Response;

/**
 * One network call for the debug console: the request, its response and the body text.
 */
public class NetLogger {
    private Request request;
    private Response response;
    private String result;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}

package com.belbetor.games.chesstactics.controller.httprequest;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpEntity;

/**
 * The puzzle server's calls. BASE_URL is taken from the system property "chesstactics.server"
 * and points at this machine when it is not set.
 */
public class RestClient {
    public static final String BASE_URL =
            System.getProperty("chesstactics.server", "http://127.0.0.1:8093/");

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(BASE_URL + url, params, responseHandler);
    }

    public static void post(String url, HttpEntity entity, AsyncHttpResponseHandler responseHandler) {
        client.post(null, BASE_URL + url, entity, "application/json", responseHandler);
    }
}

/*
 * Builds OkHttp requests and a client for the web service. getRequest and getPostRequest add a
 * JSON content type and an Authorization header whose value is read from SharedPreference under
 * KEY_AUTH. That value must therefore be stored before these requests are built.
 * getRequestForRealmFile adds no headers.
 */
package com.talnerel.health.webservice;

import android.content.Context;

import com.talnerel.health.utils.Constants;
import com.talnerel.health.utils.SharedPreference;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * API Client class
 */

public class APIClient {

    /**
     * If getValue returns null because no auth value is stored, OkHttp's header() throws instead
     * of building the request.
     */
    public static Request getRequest(Context context, String url) {
        return new Request.Builder()
                .header("Authorization", SharedPreference.getValue(context, Constants.KEY_AUTH))
                .header("Content-Type", "application/json")
                .url(url)
                .build();
    }

    /**
     * A plain GET with no Authorization or content-type header, used for the Realm file download.
     */
    public static Request getRequestForRealmFile(Context context, String url) {
        return new Request.Builder()
                .url(url)
                .build();
    }

    public static Request getPostRequest(Context context, String url, RequestBody requestBody) {
        return new Request.Builder()
                .header("Content-Type", "application/json")
                .header("Authorization", SharedPreference.getValue(context, Constants.KEY_AUTH))
                .url(url)
                .post(requestBody)
                .build();
    }

    /**
     * Http Client to make API call
     *
     * @return client with a 90 second read timeout
     */
    public static OkHttpClient getHttpClient() {
        // Each call builds a new client with its own connection pool and dispatcher. Only the read
        // timeout is raised, to 90 seconds; the other timeouts keep OkHttp's defaults.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .readTimeout(90, TimeUnit.SECONDS);
        return httpClient.build();
    }
}

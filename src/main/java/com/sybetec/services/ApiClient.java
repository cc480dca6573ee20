/*
 * Hands out one shared Retrofit client for the API. The client is built lazily with a Gson
 * converter and with a callback executor that runs response callbacks on the main looper. It is
 * rebuilt whenever BASE_URL no longer matches the base URL it was built with, so BASE_URL can be
 * pointed elsewhere before the next request.
 */
package com.sybetec.services;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the web API. BASE_URL is the API's address, a setting; callbacks run on
 * the main thread.
 */
public class ApiClient {

    public static String BASE_URL = "http://127.0.0.1:8080/";
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(BASE_URL)) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Posting to a main-looper Handler makes callbacks run on the UI
                            // thread, so they may touch views. Tests must run that looper before
                            // any answer is seen.
                            mainHandler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}

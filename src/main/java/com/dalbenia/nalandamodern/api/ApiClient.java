package com.dalbenia.nalandamodern.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalbenia.nalandamodern.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Retrofit factory of the portal's REST API. getRetrofit() is bound to the API base (string resource api_url);
 * getClient(baseUrl) to any other base of the portal (e.g. payonline_url). Replies are read as plain text
 * (Call&lt;String&gt;) or as JSON models.
 */
public class ApiClient {
    /**
     * Built on first use of getRetrofit() and then shared; getClient() calls never touch it.
     */
    private static Retrofit retrofit;
    /** One HTTP client (60 s connect and read timeouts) behind every Retrofit of the portal. */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    /** Callbacks touch the screens: they run on the main thread (Retrofit's own choice only on Dalvik). */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /**
     * Synchronized so concurrent first calls build only one instance. Needs a running application
     * to read api_url.
     */
    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = getClient(applicationContext().getString(R.string.api_url));
        }
        return retrofit;
    }

    /**
     * Builds a new Retrofit on every call; all of them share CLIENT and MAIN_THREAD.
     */
    public static Retrofit getClient(String baseUrl) {
        // The slash is added because Retrofit rejects a base URL whose path doesn't end in "/".
        // Scalars comes before Gson because Gson's factory accepts any type, so placed first it
        // would parse Call<String> replies as JSON.
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(CLIENT)
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /** The running application: the callers of getRetrofit() hand in no Context. */
    private static Context applicationContext() {
        try {
            // Any reflection failure, of whatever kind, becomes the IllegalStateException below.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("No application to read api_url from", e);
        }
    }
}

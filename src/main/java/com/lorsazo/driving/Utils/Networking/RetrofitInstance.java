package com.lorsazo.driving.Utils.Networking;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the REST backend. The base URL comes from the system property
 * driving.api.url (ending in "/"); clients are cached per URL, so a changed setting is honoured
 * on the next call.
 */
public class RetrofitInstance {
    private static final String BASE_URL_PROPERTY = "driving.api.url";

    /**
     * headerClient is derived from this one, so both share one connection pool and dispatcher.
     */
    private static final OkHttpClient plainClient = new OkHttpClient();

    // Same pools as plainClient, plus an Accept header on every request.
    private static final OkHttpClient headerClient = plainClient.newBuilder()
            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .header("Accept", "application/json")
                    .build()))
            .build();

    /**
     * Keyed by base url. Entries are never removed, so each distinct url keeps its Retrofit.
     */
    private static final Map<String, Retrofit> withHeader = new HashMap<>();
    private static final Map<String, Retrofit> noHeader = new HashMap<>();

    /**
     * Client that sends "Accept: application/json" with every request.
     */
    public static Retrofit getNetworkInstance() {
        return get(withHeader, headerClient);
    }

    /**
     * Client without the default header.
     */
    public static Retrofit getNetworkInstanceNoHeader() {
        return get(noHeader, plainClient);
    }

    /**
     * Synchronized on the class, so two threads never build two instances for the same url. Both
     * caches share this lock.
     */
    private static synchronized Retrofit get(Map<String, Retrofit> cache, OkHttpClient client) {
        // Must end in "/". Retrofit rejects a base url whose path does not end in a slash.
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        Retrofit retrofit = cache.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    // Callbacks run on the main thread, as the screens that receive them expect.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            cache.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}

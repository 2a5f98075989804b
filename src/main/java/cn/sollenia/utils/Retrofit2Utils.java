/*
 * Builds one Retrofit lazily from ApiConfig.MOGAI_BASE_URL, with Gson conversion and RxJava2 call
 * adapters, and makes every service from it. Both methods are synchronized on the singleton, so a
 * reset cannot interleave with a build.
 */
package cn.sollenia.utils;

import cn.sollenia.ApiConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the API services on ApiConfig.MOGAI_BASE_URL. The Retrofit is kept until reset(), so
 * reset() after the base URL changes.
 */
public class Retrofit2Utils {
    public static final Retrofit2Utils INSTANCE = new Retrofit2Utils();

    private Retrofit retrofit;

    private Retrofit2Utils() {
    }

    /**
     * @return the service, or null while no base URL is set
     */
    public synchronized <T> T createByGson(Class<T> service) {
        if (retrofit == null) {
            String baseUrl = ApiConfig.MOGAI_BASE_URL;
            // Nothing is cached while the URL is null, so a call made after it is set still
            // builds.
            if (baseUrl == null) {
                return null;
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }

    public synchronized void reset() {
        retrofit = null;
    }
}

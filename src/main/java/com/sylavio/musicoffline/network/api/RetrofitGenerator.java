package com.sylavio.musicoffline.network.api;

import com.honeycomb.appconfig.AppConfig;
import com.sylavio.musicoffline.network.common.CONST;

import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one ApiService the app shares. Calls are executed on the io scheduler, so a caller
 * that does not subscribeOn still stays off the main thread.
 */
public class RetrofitGenerator{

    private static ApiService apiService;

    public static synchronized ApiService getApiSerVice(){
        if (apiService == null) {
            // The token is read for every request, so a new login takes effect at once.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(CONST.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(CONST.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(CONST.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header(CONST.s_field_accessToken, AppConfig.get("token", ""))
                            .build()))
                    .build();

            // Retrofit needs a base url that ends with "/".
            String baseUrl = CONST.BASE_URL.endsWith("/") ? CONST.BASE_URL : CONST.BASE_URL + "/";
            apiService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }
}

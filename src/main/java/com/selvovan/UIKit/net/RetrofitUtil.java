/*
 * Creates and caches Retrofit service proxies, one per interface class name. getService and
 * getGsonService build an OkHttp client with 10 s timeouts, body logging and an interceptor that
 * appends locale, device, app version, product, user and country query parameters. The timeout
 * overload builds a client with a caller-given timeout and without that interceptor. Each client
 * passes through NetConfig.route before build, then into Retrofit with a scalars or Gson converter
 * and the RxJava2 call adapter. The cache is checked by class name only, so the first call for a
 * class fixes its URL, timeout and converter.
 */
package com.selvovan.UIKit.net;

import com.selvovan.UIKit.BaseApplication;
import com.selvovan.UIKit.utils.LanguageUtils;
import com.selvovan.lib_common.utils.AppUtils;
import com.selvovan.lib_common.utils.LogUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class RetrofitUtil {


    private RetrofitUtil() {

    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * runs once, so every caller gets the same instance.
     */
    private static class RetrofitInstance {
        private static RetrofitUtil INSTANCE = new RetrofitUtil();
    }


    public static RetrofitUtil getInstance() {

        return RetrofitInstance.INSTANCE;
    }

    /**
     * Keyed by the fully qualified interface name. The values are the proxies returned by
     * retrofit.create.
     */
    private HashMap<String, Object> mServiceMap = new HashMap<>();

    /**
     * Uses the scalars converter, so the service's methods receive raw strings or primitives
     * rather than Gson-parsed objects.
     */
    public <S> S getService(Class<S> serviceClass, String baseUrl) {
        if (mServiceMap.containsKey(serviceClass.getName())) {
            return (S) mServiceMap.get(serviceClass.getName());
        }
        S instance = createService(serviceClass, baseUrl, true);
        mServiceMap.put(serviceClass.getName(), instance);
        return instance;
    }


    /**
     * The timeout is in seconds and the Gson converter is used. If the class is already cached,
     * both the timeout and the URL are ignored.
     */
    public <S> S getService(Class<S> serviceClass, String baseUrl, int timeout) {
        if (mServiceMap.containsKey(serviceClass.getName())) {
            return (S) mServiceMap.get(serviceClass.getName());
        }
        S instance = createService(serviceClass, baseUrl, timeout);
        mServiceMap.put(serviceClass.getName(), instance);
        return instance;
    }


    public <S> S getGsonService(Class<S> serviceClass, String baseUrl) {
        if (mServiceMap.containsKey(serviceClass.getName())) {
            return (S) mServiceMap.get(serviceClass.getName());
        }
        S instance = createService(serviceClass, baseUrl, false);
        mServiceMap.put(serviceClass.getName(), instance);
        return instance;
    }


    private static final int DEFAULT_TIMEOUT = 10;

    private <S> S createService(Class<S> serviceClass, String url, boolean isScalar) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);//设置 请求读取的超时时间
        builder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        // Network interceptors run after application interceptors, so the logged URL already
        // contains the query parameters added below.
        builder.addNetworkInterceptor(getLoggingInterceptor());

        // Runs for every call and reads the language, version and user each time, so changes apply
        // to later requests without rebuilding the client.
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl originalHttpUrl = request.url();

            String languge = LanguageUtils.getCountryLanguge();

            String versionname = AppUtils.getVersionName();
            // addQueryParameter appends even when the name is already present, so a URL that
            // already carries userId ends up with two.
            HttpUrl newUrl = originalHttpUrl.newBuilder()
                    .addQueryParameter("language", languge)
                    .addQueryParameter("deviceType", "Android")
                    .addQueryParameter("version", versionname)
                    .addQueryParameter("productName", "MG10")
                    .addQueryParameter("userId", BaseApplication.getInstanceApp().getUserId_2())
                    .addQueryParameter("countryCode", LanguageUtils.getCountryCode())
                    .build();

            LogUtils.d("net_request", "originalHttpUrl=" + originalHttpUrl + " new url=" + newUrl + " languge=" + languge);

            request = request.newBuilder()
                    .url(newUrl)
                    .build();
            return chain.proceed(request);
        });

        return createService(serviceClass, NetConfig.route(builder).build(), url, isScalar);
    }

    private <S> S createService(Class<S> serviceClass, String url, int timeout) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(timeout, TimeUnit.SECONDS);
        builder.readTimeout(timeout, TimeUnit.SECONDS);//设置 请求读取的超时时间
        builder.writeTimeout(timeout, TimeUnit.SECONDS);
        builder.addNetworkInterceptor(getLoggingInterceptor());
        return createService(serviceClass, NetConfig.route(builder).build(), url, false);
    }


    /**
     * Retrofit rejects a base URL that does not end with "/", throwing IllegalArgumentException at
     * build time.
     */
    private <S> S createService(Class<S> serviceClass, OkHttpClient okHttpClient, String url, boolean isScalar) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(url);
        if (isScalar) {
            builder.addConverterFactory(ScalarsConverterFactory.create());
        } else {
            builder.addConverterFactory(GsonConverterFactory.create());
        }
        // The RxJava2 adapter lets service methods return Observable. create() runs the call
        // synchronously on the subscribing thread.
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.client(okHttpClient);
        Retrofit retrofit = builder.build();
        return retrofit.create(serviceClass);
    }


    /**
     * BODY level writes headers and full request and response bodies through LogUtils.i. Each
     * client gets its own interceptor instance.
     */
    private HttpLoggingInterceptor getLoggingInterceptor() {
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> LogUtils.i("MG-10: net response :" + message));

        loggingInterceptor.setLevel(level);
        return loggingInterceptor;
    }


}

/*
 * Sends POST requests and file downloads over one shared OkHttp client set up by NetConfig. Both
 * requestPost forms resolve their url against BASE_COMMON_URL and hand off to call, which finds
 * the reply type from the callback's class, enqueues the request and posts the outcome to the main
 * thread. download streams the body into a file and reports through a SimpleDownListener on the
 * main thread.
 */
package com.veltatix.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvovan.UIKit.net.NetConfig;
import com.veltatix.net.custom.BaseResponse;
import com.veltatix.net.custom.RequestCallback;
import com.veltatix.net.custom.SimpleDownListener;
import com.veltatix.net.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The engine's asset and music server client: form or JSON POSTs whose replies are read as
 * BaseResponse of the callback's type, and file downloads. Callbacks run on the main thread.
 */
public class NvsServerClient {
    private static final NvsServerClient INSTANCE = new NvsServerClient();
    private final OkHttpClient client = NetConfig.route(new OkHttpClient.Builder()).build();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public static NvsServerClient get() {
        return INSTANCE;
    }

    /** Posts params as a form to url, relative to the server's base url unless absolute. */
    public <T> void requestPost(Object tag, String url, Map<String, String> params, RequestCallback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A null value is sent as an empty field rather than passed to the form builder.
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        // Relative urls resolve like links: "a/b" replaces the base path's last segment, "/a"
        // replaces the whole path.
        call(tag, HttpUrl.get(NetConfig.BASE_COMMON_URL).resolve(url), form.build(), callback);
    }

    /** Posts paramsJson as a JSON body to url, with params in its query. */
    public <T> void requestPost(Object tag, String paramsJson, String url, Map<String, String> params, RequestCallback<T> callback) {
        HttpUrl.Builder to = HttpUrl.get(NetConfig.BASE_COMMON_URL).resolve(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            to.addQueryParameter(e.getKey(), e.getValue());
        }
        // A null body string is sent as an empty JSON object.
        call(tag, to.build(), RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                paramsJson == null ? "{}" : paramsJson), callback);
    }

    private <T> void call(Object tag, HttpUrl url, RequestBody body, RequestCallback<T> callback) {
        // The reply type comes from the callback class's generic superclass, so callback must be a
        // direct subclass naming T concretely, such as new RequestCallback<Foo>() {}, which gives
        // BaseResponse<Foo>.
        Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        Type replyType = TypeToken.getParameterized(BaseResponse.class, type).getType();
        client.newCall(new Request.Builder().url(url).tag(tag).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No reply at all, such as a network failure or a cancelled call, reaches
                // onRequestError, which does nothing unless overridden.
                main.post(callback::onRequestError);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // reply stays null for a non-2xx status, an unreadable body or JSON that Gson
                // cannot map; each of these ends in onError with the HTTP status and message, e.g.
                // a 200 with malformed JSON gives onError with code 200.
                BaseResponse<T> reply = null;
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) {
                        reply = gson.fromJson(body.string(), replyType);
                    }
                } catch (Exception e) {
                    reply = null;
                }
                BaseResponse<T> ok = reply;
                main.post(() -> {
                    if (ok != null) {
                        callback.onSuccess(ok);
                    } else {
                        callback.onError(new BaseResponse<>(response.code(), response.message()));
                    }
                });
            }
        });
    }

    /** Downloads url into dirName/id, reporting start, progress, then finish or error. */
    public void download(String url, String appPath, String dirName, String id, SimpleDownListener listener) {
        // One Progress is shared by every callback of this download and is only written inside
        // tasks posted to the main thread.
        Progress progress = new Progress();
        File file = new File(dirName, id);
        // Posted before the request is enqueued, so onStart runs ahead of any later callback of
        // this download.
        main.post(() -> listener.onStart(progress));
        client.newCall(new Request.Builder().url(url).tag(listener.tag).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The folder is created on demand; failing to create it ends in onError.
                    File dir = file.getParentFile();
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    // contentLength is -1 when the server sends no length; no progress is posted
                    // then, and only onFinish sets the fraction to 1.
                    long total = body.contentLength(), done = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0) {
                                // Each read of up to 8192 bytes posts its own captured fraction,
                                // e.g. 16384 of 65536 bytes posts 0.25.
                                float fraction = (float) done / total;
                                main.post(() -> {
                                    progress.fraction = fraction;
                                    listener.onProgress(progress);
                                });
                            }
                        }
                    }
                    main.post(() -> {
                        progress.fraction = 1;
                        listener.onFinish(file, progress);
                    });
                } catch (IOException e) {
                    fail(e);
                }
            }

            // Sets Progress.exception and calls onError on the main thread, for both network
            // failures and HTTP error statuses.
            private void fail(IOException e) {
                main.post(() -> {
                    progress.exception = e;
                    listener.onError(progress);
                });
            }
        });
    }
}

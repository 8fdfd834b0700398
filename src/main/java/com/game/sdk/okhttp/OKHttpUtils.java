/*
 * Wraps one shared OkHttpClient with 10 second timeouts for the backend's form POSTs and GETs. The
 * async calls go through enqueue, which checks the HTTP status, reads the JSON code, and then
 * either parses the answer into the callback's type or routes the error through fail. Success and
 * failure are both posted to mainHandler, and each dismisses the loading dialog before the
 * callback runs. Blocking posts through doSyncPost return the raw body or null and touch neither a
 * callback nor the dialog.
 */
package com.game.sdk.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.game.sdk.view.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POST / GET to the backend. Answers are JSON {code, msg, data}: code 200 goes to
 * httpSuccess with the whole answer parsed as T, another code to httpFail(code, msg), a network
 * or parse error to httpFail(-1, message). Callbacks run on the main thread.
 */
public class OKHttpUtils {
    /**
     * Lazily created under the class lock in getInstance, so every caller shares one client, its
     * connection pool and its Gson.
     */
    private static OKHttpUtils instance;
    /**
     * Connect and read each give up after 10 seconds; a timeout arrives in onFailure and becomes
     * code -1.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    private final Gson gson = new Gson();
    /**
     * Bound to the main Looper, so every posted callback runs on the UI thread whatever thread
     * OkHttp answered on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OKHttpUtils getInstance() {
        if (instance == null) {
            instance = new OKHttpUtils();
        }
        return instance;
    }

    /**
     * Builds a form body from a raw Map; each key goes through String.valueOf, and a null value is
     * sent as an empty field, e.g. {uid=null} posts "uid=".
     */
    private Request postRequest(String url, Map params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Object o : params.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            // Without the null check String.valueOf would send the text "null" as the value.
            form.add(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }

    /**
     * Type is taken from the callback, not from this method's T, so the anonymous subclass must
     * name the full answer type.
     */
    public <T> void doPost(Map<String, Object> params, String url, ResultCallback<T> callback) {
        enqueue(postRequest(url, params), callback);
    }

    /**
     * Uses the raw callback type, so the parsed result is whatever mType the callback resolved.
     */
    public void doAsyncGet(String url, ResultCallback callback) {
        enqueue(new Request.Builder().url(url).get().build(), callback);
    }

    /** Blocking form POST; returns the answer body, or null on failure. */
    public String doPost(String url, Map params) {
        // Overload by argument order: (url, params) blocks, while (params, url, callback) is
        // async.
        return doSyncPost(url, params);
    }

    public String doSyncPost(String url, Map params) {
        // try-with-resources closes the response whether the body is read or not. Because the call
        // blocks, it must not run on the main thread.
        try (Response response = client.newCall(postRequest(url, params)).execute()) {
            // A non-2xx status and any exception both give null, so the caller cannot tell a
            // server error from a network error.
            return response.isSuccessful() ? response.body().string() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private <T> void enqueue(Request request, final ResultCallback<T> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, timeouts and cancels all reach the callback as code -1 with the
                // exception message.
                fail(callback, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // HTTP errors come before the JSON check; e.g. a 502 gives httpFail(-1, "HTTP
                    // 502").
                    if (!response.isSuccessful()) {
                        fail(callback, -1, "HTTP " + response.code());
                        return;
                    }
                    // A body that is not a JSON object throws here and ends in the catch as code
                    // -1.
                    JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    JsonElement msg = answer.get("msg");
                    // A missing code field throws a NullPointerException, which the catch turns
                    // into code -1.
                    int code = answer.get("code").getAsInt();
                    if (code != 200) {
                        // The server code is passed through unchanged, e.g. 401 with its msg; a
                        // missing or JSON-null msg is passed as null.
                        fail(callback, code, msg == null || msg.isJsonNull() ? null : msg.getAsString());
                        return;
                    }
                    // Parses the whole answer, not only data, so T is normally a BaseModel
                    // wrapper; a mismatched field type throws and ends as -1.
                    final T result = gson.fromJson(answer, callback.mType);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Dismisses the loading dialog before httpSuccess, so a callback that
                            // opens a new dialog is not closed by it.
                            LoadingDialog.cancelDialogForLoading();
                            callback.httpSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    // Also catches a throw from parsing, so a bad answer never reaches
                    // httpSuccess.
                    fail(callback, -1, e.getMessage());
                } finally {
                    // Closes the response on every path, including the early returns above.
                    response.close();
                }
            }
        });
    }

    /**
     * Single exit for all errors: posts to the main thread, dismisses the loading dialog, then
     * calls httpFail.
     */
    private void fail(final ResultCallback callback, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.cancelDialogForLoading();
                callback.httpFail(code, msg);
            }
        });
    }
}

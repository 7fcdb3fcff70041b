/*
 * Fetches a URL on a new thread and posts the whole body, read as UTF-8, to a callback on the main
 * thread.
 */
package com.lanlatec.gamejar.net;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class HttpUtils {

    private final String url;
    private final Handler handler;
    private final IHttpCallback callback;

    private HttpUtils(String url, Handler handler, IHttpCallback callback) {
        this.url = url;
        this.handler = handler;
        this.callback = callback;
    }

    public static HttpUtils getHttpUtil(String url, String params, Context context, IHttpCallback callback) {
        // params goes after "&", so url must already hold a query; an empty params leaves url as
        // it is.
        return new HttpUtils(params.isEmpty() ? url : url + "&" + params, new Handler(context.getMainLooper()), callback);
    }

    public void httpGet() {
        new Thread(() -> {
            try (InputStream is = new URL(url).openStream()) {
                String json = new Scanner(is, "UTF-8").useDelimiter("\\A").next();
                handler.post(() -> callback.onResponse(json));
            } catch (Exception e) {
                // Any failure, including an empty body, is only logged; the callback then never
                // runs.
                Log.e("HttpUtils", "GET " + url + " failed", e);
            }
        }).start();
    }
}

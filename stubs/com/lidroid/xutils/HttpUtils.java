/*
 * Replacement for the HTTP part of xUtils, which no registry serves: posts form fields (multipart
 * when a File is among them) with HttpURLConnection off the main thread and answers the callback
 * on the main looper.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Returns nothing, whereas xUtils' send returns a handler that can cancel the request. Here
     * the callback only ever gets onSuccess or onFailure.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<String> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ResponseInfo<String> info = request(method, url, params);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (info.statusCode / 100 == 2) {
                                callBack.onSuccess(info);
                            } else {
                                String msg = "HTTP " + info.statusCode;
                                callBack.onFailure(new HttpException(msg), msg);
                            }
                        }
                    });
                } catch (final IOException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e.toString()), e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    private ResponseInfo<String> request(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws IOException {
        if (params == null) {
            params = new RequestParams();
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method.name());
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", params.getContentType());
            OutputStream out = conn.getOutputStream();
            params.writeBody(out);
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            return new ResponseInfo<String>(code, body.toString(params.getCharset()));
        } finally {
            conn.disconnect();
        }
    }
}

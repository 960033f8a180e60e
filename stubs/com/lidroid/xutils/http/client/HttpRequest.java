/*
 * Replacement for xUtils' HttpRequest: only the method the app sends.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        POST
    }
}

/*
 * Thin wrapper over an OkHttpManager: each public method maps to one manager call. The leading 0
 * or 1 selects GET or form POST. requestFull builds its field map before delegating to postSigned.
 * The two static checks compare the server's code string with "200".
 */
package com.calrovel.live.funaction;

import com.telmevik.web.HttpManager;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.telmevik.web.okhttp3.OkHttpManager;

import java.util.HashMap;

/**
 * The transports HttpAction builds on: plain GET, signed GET and form POST with the auth headers,
 * and JSON POST.
 */
public class HttpFunction {

    /**
     * One manager per instance; it is protected so that subclasses issue their own calls through
     * it.
     */
    protected HttpManager http = new OkHttpManager();

    /**
     * The server answers "200" on success.
     */
    public static boolean isSuccessCode(String code) {
        // Lenient check: null gives false and surrounding spaces are trimmed, so " 200 " passes.
        return code != null && "200".equals(code.trim());
    }

    public static boolean isSuccess(String code) {
        // Strict check: only the exact string "200" passes, so " 200" and null both give false.
        return "200".equals(code);
    }

    /**
     * GET with the params in the query string and no auth headers.
     */
    public void get(String url, HashMap<String, String> params, HttpBusinessCallback callback) {
        // The 0 here, as in getSigned, selects GET; postSigned passes 1 instead.
        http.requestWithCallback(0, url, params, callback);
    }

    /**
     * GET with the params in the query string; uid and token go in the auth headers.
     */
    public void getSigned(String url, HashMap<String, String> params, String uid, String token, HttpBusinessCallback callback) {
        http.requestWithBusinessCallback(0, url, params, uid, token, callback);
    }

    /**
     * Form POST; uid and token go in the auth headers (left out when both are empty).
     */
    public void postSigned(String url, HashMap<String, String> params, String uid, String token, HttpBusinessCallback callback) {
        http.requestWithBusinessCallback(1, url, params, uid, token, callback);
    }

    /**
     * JSON POST with the auth headers.
     */
    public void request(String url, HashMap<String, String> params, String uid, String token, HttpBusinessCallback callback) {
        http.request(url, params, uid, token, callback);
    }

    /**
     * Form POST of the signed params plus the field named by uri holding data (an upload as text).
     */
    public void requestFull(String connectId, String uri, String data, HashMap<String, String> params, String uid, String token, HttpBusinessCallback callback) {
        // Works on a copy, so the caller's params map is left unchanged; a null params throws
        // NullPointerException here.
        HashMap<String, String> fields = new HashMap<String, String>(params);
        // Overwrites any param with the same key. Example: params {a=1}, uri "file", data "xyz"
        // posts {a=1, file=xyz}.
        fields.put(uri, data);
        // connectId is used as the request URL.
        postSigned(connectId, fields, uid, token, callback);
    }
}

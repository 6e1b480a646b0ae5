/*
 * Base for the app's HTTP clients: subclasses implement the request and upload methods, while this
 * class supplies URL and query-string building and switchable logging for them. buildUrl appends
 * an encoded query for GET-style calls and logs the result, and both log helpers write only while
 * logEnabled is true.
 */
package com.telmevik.web;

import android.util.Log;

import com.telmevik.web.callback.HttpCallback;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public abstract class HttpManager {

    protected boolean logEnabled = true;
    protected final String tag = HttpManager.class.getName() + "x.j";

    /**
     * Only method 0 with non-null params appends "?" and the query; any other method returns url
     * unchanged. Example: "/p" with {a=1} gives "/p?a=1", and with an empty map gives "/p?"
     * because the query is then "". The final URL is logged at error level.
     */
    protected String buildUrl(int method, String url, Map<String, String> params) {
        if (method == 0 && params != null) {
            url += "?" + buildQueryString(params);
        }
        logError(tag, url);
        return url;
    }

    /**
     * Example: {a=1, b=2} gives "a=1&b=2" in map iteration order. Keys and values are URL-encoded
     * as UTF-8 (a null value as "null"), and the trailing '&' is cut off.
     */
    private String buildQueryString(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sbQueryString = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            try {
                sbQueryString.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8")).append('&');
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java runtime must support, so this wrap turns a checked
                // exception that does not occur in practice into an unchecked one.
                throw new IllegalStateException(e);
            }
        }
        String queryString = sbQueryString.toString();
        logError(tag, queryString);
        return queryString.substring(0, queryString.length() - 1);
    }

    protected void logError(String tag, String msg) {
        if (logEnabled) {
            Log.e(tag, msg);
        }
    }

    protected void logDebug(String tag, String msg) {
        if (logEnabled) {
            Log.d(tag, msg);
        }
    }

    /**
     * 业务返回请求
     * <p>
     * which：0：请求，1：提交
     */
    public abstract void requestWithBusinessCallback(int which, String httpUrl, Map<String, String> params, String LID, String AuthDesCode, HttpBusinessCallback callback);

    /**
     * 无需登录请求
     * <P>
     * which：0：请求，1：提交
     */
    public abstract void requestWithCallback(int which, String httpUrl, Map<String, String> params, HttpCallback callback);

    /**
     * The default sends nothing and returns null; a subclass has to override it to perform a
     * request.
     */
    public String request(String httpUrl, Map<String, String> params, String LID, String AuthDesCode, HttpBusinessCallback callback) {
        return null;
    }

    /**
     * 上传文件
     */
    public abstract void uploadFile(final String httpUrl, final String name, String filePath, Map<String, String> params, String LID, String AuthDesCode, HttpBusinessCallback callback);
}

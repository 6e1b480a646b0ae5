/*
 * Implements the HTTP manager on OkHttp: each call checks its input, builds a GET, form POST, JSON
 * POST or multipart request, gets a fresh client from createClient or createAuthClient, and
 * enqueues the call asynchronously. Results reach the caller only through the supplied callback: a
 * 2xx body goes to onSuccess, while network errors and non-2xx statuses go to onFailure as a map
 * under "key_call" and "key_exception". The authenticated paths attach AUTHORIZECODE, LID and
 * User-Agent headers through an interceptor unless both credentials pass isChinese.
 */
package com.telmevik.web.okhttp3;

import android.os.Build;
import android.util.Log;

import com.telmevik.web.HttpManager;
import com.telmevik.web.callback.HttpCallback;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpManager extends HttpManager {

    private void prepare() {
    }

    //MediaType  "类型/子类型; 参数"
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType markdownMediaType = MediaType.parse("text/x-markdown; charset=utf-8");
    /**
     * uploadFile labels the file part with this type whatever the file holds.
     */
    private static final MediaType imageMediaType = MediaType.parse("image/jpeg; charset=utf-8");

    /**
     * which: 0:请求，1：提交
     */
    @Override
    public void requestWithCallback(int which, String url, final Map<String, String> params, final HttpCallback callback) {

        // A null or empty URL or null params returns silently, so the callback is not invoked in
        // that case.
        if (url == null || url.equals("") || params == null) {
            return;
        }

        prepare();
        // A new client with 60-second connect and read timeouts is built for every call, so
        // requests do not share a connection pool.
        OkHttpClient mClient2 = createClient();
        Request request = null;
        // which 0 sends a GET whose parameters travel in the query string; any other value sends a
        // form-encoded POST to the bare URL.
        if (which == 0) {
            String httpUrlGetRequest = buildUrl(0, url, params);
            request = new Request.Builder()
                    .url(httpUrlGetRequest)
                    .build();
        } else {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
            RequestBody body = formBuilder.build();
            // The returned string is discarded; the call only logs the query form of the URL and
            // its parameters.
            buildUrl(0, url, params);
            request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
        }
        // enqueue runs the call on OkHttp's dispatcher thread, so both callback methods below run
        // off the main thread and any UI work in them has to be posted back.
        mClient2.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Map<String, Object> errorMap = new HashMap<String, Object>();
                // For a network failure "key_call" holds the Call and "key_exception" the
                // IOException, while the non-2xx branch stores the Integer status code and the
                // message String under the same keys, so readers must check the types.
                errorMap.put("key_call", call);
                errorMap.put("key_exception", e);
                Log.d("x.j:", "url:" + url + "KEY_EXCEPTION:" + e + "errorMsg:" + call.toString());
                if (callback != null) {
                    callback.onFailure(errorMap);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful covers status codes 200 to 299; any other status, such as 404, goes
                // to onFailure rather than onSuccess.
                if (response.isSuccessful()) {
                    // string() reads and closes the whole body, so it can be called only once per
                    // response.
                    String responseMessage = response.body().string();
                    logDebug(tag, responseMessage);
                    if (callback != null) {
                        callback.onSuccess(responseMessage);
                    }
                } else {
                    Map<String, Object> errorMap = new HashMap<String, Object>();
                    errorMap.put("key_call", response.code());
                    errorMap.put("key_exception", response.message());
                    Log.d("x.j:", "url:" + url);
                    Log.d("x.j:", "errorCode:" + response.code());
                    Log.d("x.j:", "errorMsg:" + response.message());
                    if (callback != null) {
                        callback.onFailure(errorMap);
                    }
                }
            }
        });
    }

    /**
     * which：0：请求，1：提交
     */
    @Override
    public void requestWithBusinessCallback(int which, String url, final Map<String, String> params, String LID, String AuthDesCode, final HttpBusinessCallback callback) {
        if (url == null || url.equals("") || params == null) {
            return;
        }
        prepare();

        // The credentials are fixed into this client's interceptor, so every request it sends
        // carries them.
        OkHttpClient mClient2 = createAuthClient(AuthDesCode, LID);

        Request request = null;
        if (which == 0) {
            String httpUrlGetRequest = buildUrl(0, url, params);
            request = new Request.Builder()
                    .url(httpUrlGetRequest)
                    .build();
        } else {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
            RequestBody body = formBuilder.build();
            buildUrl(0, url, params);
            request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
        }

        mClient2.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Map<String, Object> errorMap = new HashMap<String, Object>();
                errorMap.put("key_call", call);
                errorMap.put("key_exception", e);
                Log.d("x.j:", "url:" + url + "==>" + "KEY_EXCEPTION:" + e + "errorMsg:" + call.toString());
                if (callback != null) {
                    callback.onFailure(errorMap);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseMessage = response.body().string();
                    // Logs the final request URL, which for a GET includes the query, followed by
                    // the body.
                    logDebug(tag, response.request().url().toString() + "--->" + responseMessage);
                    if (callback != null) {
                        callback.onSuccess(responseMessage);
                    }
                } else {
                    Map<String, Object> errorMap = new HashMap<String, Object>();
                    errorMap.put("key_call", response.code());
                    errorMap.put("key_exception", response.message());
                    Log.d("x.j:", "url:" + url);
                    Log.d("x.j:", "errorCode:" + response.code());
                    Log.d("x.j:", "errorMsg:" + response.message());
                    if (callback != null) {
                        callback.onFailure(errorMap);
                    }
                }
            }
        });
    }

    @Override
    public String request(String httpUrl, Map<String, String> params, String LID, String AuthDesCode, HttpBusinessCallback callback) {
        prepare();
        OkHttpClient mClient2 = createAuthClient(AuthDesCode, LID);
        // params must be non-null; entries with a null key or value are dropped, so {a=1, b=null}
        // becomes {"a":"1"}.
        String s = buildJsonBody(params);
        Request request = null;
        // buildJsonBody always returns a string, so this branch always builds the POST.
        if (s != null) {
            RequestBody body = RequestBody.create(jsonMediaType, s);
            request = new Request.Builder()
                    .url(httpUrl)
                    .post(body)
                    .build();

            buildUrl(0, httpUrl, params);
        }

        // Exceptions thrown while enqueueing are printed and swallowed, and the body string is
        // still returned.
        try {
            mClient2.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Map<String, Object> errorMap = new HashMap<String, Object>();
                    errorMap.put("key_call", call);
                    errorMap.put("key_exception", e);
                    if (callback != null) {
                        callback.onFailure(errorMap);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String responseMessage = response.body().string();
                        logDebug(tag, responseMessage);
                        if (callback != null) {
                            callback.onSuccess(responseMessage);
                        }
                    } else {
                        Map<String, Object> errorMap = new HashMap<String, Object>();
                        errorMap.put("key_call", response.code());
                        errorMap.put("key_exception", response.message());
                        Log.d("x.j:", "url:" + httpUrl);
                        Log.d("x.j:", "errorCode:" + response.code());
                        Log.d("x.j:", "errorMsg:" + response.message());
                        if (callback != null) {
                            callback.onFailure(errorMap);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the JSON that was sent, not the server reply, which arrives later through the
        // callback.
        return s;
    }

    /**
     * Each non-null pair is stored as a JSON string value; a JSONException stops the loop, and the
     * object built so far is still returned.
     */
    private String buildJsonBody(Map<String, String> params) {
        JSONObject obj = new JSONObject();
        boolean hasException = false;
        for (Map.Entry<String, String> param : params.entrySet()) {
            String key = param.getKey();
            String value = param.getValue();
            if (key != null && value != null) {
                try {
                    obj.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                    hasException = true;
                }
                if (hasException) {
                    break;
                }
            }
        }
        return obj.toString();
    }

    /**
     * 上传文件
     */
    @Override
    public void uploadFile(final String httpUrl, final String name, final String filePath, final Map<String, String> params, String LID, String AuthDesCode, final HttpBusinessCallback callback) {

        // A null or empty path leaves file null, and then only the form fields are sent.
        File file = null;
        if (filePath != null && !filePath.isEmpty()) {
            file = new File(filePath);
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // params must be non-null; each entry becomes a plain text form field.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }

        buildUrl(0, httpUrl, params);
        // The file part is added only when the file exists and name is non-empty, and it uses the
        // file's own name as the filename.
        if (file != null && file.exists() && name != null && !"".equals(name)) {
            builder.addFormDataPart(name, file.getName(), RequestBody.create(imageMediaType, file));
        }
        MultipartBody body = builder.build();
        Request request = new Request.Builder()
                .url(httpUrl)
                .post(body)
                .build();

        OkHttpClient mClient2 = createAuthClient(AuthDesCode, LID);
        mClient2.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Map<String, Object> errorMap = new HashMap<String, Object>();
                errorMap.put("key_call", call);
                errorMap.put("key_exception", e);
                if (callback != null) {
                    callback.onFailure(errorMap);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseMessage = response.body().string();
                    if (callback != null) {
                        callback.onSuccess(responseMessage);
                    }
                } else {
                    Map<String, Object> errorMap = new HashMap<String, Object>();
                    errorMap.put("key_call", response.code());
                    errorMap.put("key_exception", response.message());
                    if (callback != null) {
                        callback.onFailure(errorMap);
                    }
                }
            }
        });
    }

    private static OkHttpClient createClient() {
        OkHttpClient mClient2 = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        return mClient2;
    }

    /**
     * Both arguments must be non-null because isChinese reads them; when each holds only
     * characters in the checked range, the empty string included, a client without any added
     * headers is returned.
     */
    private static OkHttpClient createAuthClient(final String authCode, final String lid) {
        //两者都为中文字符时不添加认证头
        if (isChinese(authCode) && isChinese(lid)) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
            return okHttpClient;
        }

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        request = request.newBuilder()
                                .addHeader("AUTHORIZECODE", authCode)
                                .addHeader("LID", lid)
                                .header("User-Agent", "streamApp/2.1.0 " + "(Android; " + Build.MODEL + "; http/3.2.0)")
                                .build();
                        return chain.proceed(request);
                    }
                }).build();
        return okHttpClient;
    }

    /**
     * Returns true when every char lies from U+4E00 up to but not including U+9FA5; the empty
     * string has no chars and so returns true, and null throws on toCharArray. Example: any value
     * containing an ASCII letter or digit returns false.
     */
    public static boolean isChinese(String strName) {
        char[] ch = strName.toCharArray();
        for (int i = 0; i < strName.length(); i++) {
            char c = ch[i];
            if (!(c >= '\u4e00' && c < '\u9fa5')) {
                return false;
            }
        }
        return true;
    }
}

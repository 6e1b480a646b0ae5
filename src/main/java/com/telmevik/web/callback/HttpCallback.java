package com.telmevik.web.callback;

import java.util.Map;

/**
 * Result of one HTTP request.
 */
public interface HttpCallback {
    /**
     * "key_call" and "key_exception" describe the failure (see OkHttpManager).
     */
    void onFailure(Map<String, ?> errorMap);

    void onSuccess(String response);
}

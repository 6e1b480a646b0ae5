package com.telmevik.web.handle;

/**
 * Optional receiver of an HttpBusinessCallback's results.
 */
public interface WebBusinessHandler {
    void onError();

    void onResponse(String response);

    void onResult(Object... objects);
}

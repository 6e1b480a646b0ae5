/*
 * Adapts HttpCallback results to an optional WebBusinessHandler: failures go first to the
 * overridable onError hook and then to the handler, while onResult passes its arguments straight
 * through.
 */
package com.telmevik.web.handle;

import android.util.Log;

import com.telmevik.web.callback.HttpCallback;

import java.util.Map;

/**
 * 请求信息处理
 */
public class HttpBusinessCallback implements HttpCallback {
    private WebBusinessHandler handler;

    @Override
    public void onFailure(Map<String, ?> map) {
        onError(map);
        if (this.handler != null) {
            this.handler.onError();
            Log.e("x.j", "--errorMap code->" + map.get("key_call") + "msg:" + map.get("key_exception"));
        }
    }

    /**
     * Called on every failure; subclasses override it to react.
     */
    public void onError(Map<String, ?> map) {
    }

    @Override
    public void onSuccess(String response) {
        // Only a null response is forwarded to the handler; a non-null response passes through
        // this method with no effect.
        if (response == null && this.handler != null) {
            this.handler.onResponse((String) null);
        }
    }

    public void onResult(Object... object) {
        if (this.handler != null) {
            this.handler.onResult(object);
        }
    }
}

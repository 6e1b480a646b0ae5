/*
 * Adds a single typed payload to the fields of CommonModel; toString prints only that payload, not
 * the inherited fields.
 */
package com.calrovel.live.model.base;

/**
 * 解析data属性为T的通用返回
 */
public class CommonParseModel<T> extends CommonModel {
    /**
     * Payload carried under the data key, which holds T. It is null when that key is absent.
     */
    public T data;

    @Override
    public String toString() {
        return "CommonParseModel{" +
                "data=" + data +
                '}';
    }
}

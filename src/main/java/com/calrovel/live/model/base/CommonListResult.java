/*
 * Adds a typed list payload to the fields of CommonModel; toString prints only that list, not the
 * inherited fields.
 */
package com.calrovel.live.model.base;

import java.util.List;

/**
 * 解析data属性为列表的通用返回
 */
public class CommonListResult<T> extends CommonModel {
    /**
     * List carried under the data key. It is null when that key is absent.
     */
    public List<T> data;

    @Override
    public String toString() {
        return "CommonListResult{" +
                "data=" + data +
                '}';
    }
}

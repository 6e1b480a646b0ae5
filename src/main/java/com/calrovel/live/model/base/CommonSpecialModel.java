/*
 * Adds one generic public field, special, to the CommonModel fields; toString prints only that
 * field.
 */
package com.calrovel.live.model.base;

/**
 * 解析不是data属性,而是其他属性的属性
 */
public class CommonSpecialModel<T> extends CommonModel {
    public T special;

    @Override
    public String toString() {
        return "CommonParseModel{" +
                "special=" + special +
                '}';
    }
}

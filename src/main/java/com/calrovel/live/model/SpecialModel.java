/*
 * Bare holder for one public string, with no accessors or serialization.
 */
package com.calrovel.live.model;

public class SpecialModel {
    public String dice;//甩骰子字段
}

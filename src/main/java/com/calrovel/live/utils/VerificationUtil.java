/*
 * Finds a verification code in an SMS body with one regular expression.
 */
package com.calrovel.live.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从短信内容中提取验证码。
 */
public class VerificationUtil {

    /**
     * The look-around rejects digits touching other digits, so a 7-digit number never matches;
     * "code 45821, valid 5 min" gives 45821.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<![0-9])([0-9]{4,6})(?![0-9])");

    /**
     * 返回短信中第一段 4 到 6 位的数字；没有时返回 ""。
     */
    public static String extractCode(String smsBody) {
        if (smsBody == null) {
            return "";
        }
        Matcher matcher = CODE_PATTERN.matcher(smsBody);
        return matcher.find() ? matcher.group(1) : "";
    }
}

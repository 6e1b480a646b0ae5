/*
 * Converts a string to lowercase pinyin without tones, writing ü as v. Each character in the range
 * U+4E00 to U+9FA5 becomes the first reading pinyin4j returns, and every other character is copied
 * unchanged. For example "a张" becomes "azhang".
 */
package com.calrovel.live.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
    public static String toPinyin(String s) {
        String result = "";

        //创建汉语拼音处理类
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // Leading and trailing whitespace is dropped before conversion; inner spaces are kept.
        char[] input = s.trim().toCharArray();
        try {
            for (char curchar : input) {
                if (java.lang.Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                    // Only the first reading is used when pinyin4j returns several.
                    result += temp[0];
                } else {
                    result += java.lang.Character.toString(curchar);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // The loop stops at the exception, so the result holds only the characters converted
            // so far.
            e.printStackTrace();
        }
        return result;
    }
}

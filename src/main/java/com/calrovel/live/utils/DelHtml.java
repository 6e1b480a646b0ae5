/*
 * Turns an HTML fragment into bare text using regular expressions. Script and style blocks are
 * removed together with their contents, then every remaining tag, then all whitespace. Example:
 * <p>Hello <b>World</b></p> becomes HelloWorld, because the space between words is removed too.
 */
package com.calrovel.live.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DelHtml {
    /*
      将含有HTML标签的剔除
      @param content 获取的内容
      @return  最终字符串
     */
    public static String stripHtml(String content) {
        //HTML 处理
        String scriptPatternStr = "<script[^>]*?>[\\s\\S]*?</script>";
        String stylePatternStr = "<style[^>]*?>[\\s\\S]*?</style>";
        String htmlPatternStr = "<[^>]+>";
        String whitePatternStr = "\\s*|\t|\r|\n|\ufee9";
        Pattern scrpPattern = Pattern.compile(scriptPatternStr, Pattern.CASE_INSENSITIVE);
        Pattern stylePattern = Pattern.compile(stylePatternStr, Pattern.CASE_INSENSITIVE);
        Pattern htmlPattern = Pattern.compile(htmlPatternStr, Pattern.CASE_INSENSITIVE);
        Pattern whitePattern = Pattern.compile(whitePatternStr, Pattern.CASE_INSENSITIVE);
        // Scripts and styles are removed before the generic tag pattern runs. Otherwise only their
        // tags would be stripped and their inner code would stay as text.
        Matcher scrpMatcher = scrpPattern.matcher(content);
        content = scrpMatcher.replaceAll("");
        Matcher styleMatcher = stylePattern.matcher(content);
        content = styleMatcher.replaceAll("");
        Matcher htmlMatcher = htmlPattern.matcher(content);
        content = htmlMatcher.replaceAll("");
        Matcher whiteMatcher = whitePattern.matcher(content);
        content = whiteMatcher.replaceAll("");

        content = content.trim();
        return content;
    }
}

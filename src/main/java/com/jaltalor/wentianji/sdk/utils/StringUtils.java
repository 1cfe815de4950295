/*
 * Static helpers with no shared state: token signing from an MD5 plus a time suffix, empty, phone
 * and password checks, full-width to half-width conversion, and encoding of URL query values.
 */
package com.jaltalor.wentianji.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * 用uid、token前8位和时间戳后10位生成MD5令牌，条件不满足时原样返回token
     * @param uid 用户id
     * @param token 原始token
     * @return 处理后的token
     */
    public static String getMD5Token(String uid, String token){
        String timeMillis = Long.toString(new Date().getTime());
        // A token shorter than 8 chars is returned unchanged, and a null token throws.
        if (timeMillis.length() >= 10 && token.length() >=8) {
            // For a 13-digit millisecond string, this keeps the last 10 digits.
            String timeCrop = timeMillis.substring(timeMillis.length() - 10, timeMillis.length());

            // A null uid is concatenated as the text "null".
            String MD5Token = uid + token.substring(0,8) + timeCrop;

            // The same 10 digits are appended in plain form after the lowercase MD5 hex.
            token = MD5.toMD5(MD5Token).toLowerCase() + timeCrop;
        }
        return token;
    }

    /**
     * 判空
     * @param str 待检查的字符串
     * @return 为null或空串时返回true
     */
    public static boolean emptyCheck(String str) {
        // Whitespace-only strings count as non-empty.
        return str == null || str.equals("") ? true : false;
    }

    /**
     * 判断手机号是否有误
     *
     * @param str 手机号
     * @return 格式正确时返回true
     */
    public static boolean phoneNumCheck(String str) {
        // Matches 11 digits starting with 1 whose second digit is 3 to 8. The anchors make find
        // test the whole string.
        Pattern patternPhone = Pattern.compile("^1[3-8]\\d{9}$");
        Matcher matPhone = patternPhone.matcher(str);
        return matPhone.find() ? true : false;
    }

    /**
     * 判断密码是否有误
     *
     * @param str 密码
     * @return 长度在6到14位之间时返回true
     */
    public static boolean passwordCheck(String str) {
        // Only length is checked: 6 to 14 chars inclusive.
        return str.length() > 5 && str.length() < 15;
    }

    /**
     * 全角转换为半角
     * @param str 待转换的字符串
     * @return 半角处理后的字符串
     */
    public static String toDBC(String str) {
        char[] c = str.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // U+3000, the ideographic space, becomes an ASCII space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Maps U+FF01..U+FF5E down by 0xFEE0 to ASCII 33..126; for example, 65313 becomes 65,
            // 'A'.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * url地址转码
     * @param url 待转码的url地址
     * @return 转码后的url地址
     */
    public static String urlEncode(String url){
        String newUrl;
        if(!emptyCheck(url)){
            // Matches the text after each '=' up to the next '&' or the end. For example, "a=1
            // 2&b=x" yields "1 2" and "x".
            Pattern pattern = Pattern.compile("(?:(?<==).*?(?=&))|(?:(?<==).*?$)");
            Matcher match = pattern.matcher(url);
            StringBuffer sb = new StringBuffer();
            while (match.find()){
                String g = match.group();
                // Empty values are skipped and kept as they are, because the next
                // appendReplacement or appendTail copies them.
                if(!emptyCheck(g)){
                    try {
                        String eg = URLEncoder.encode(g, "utf-8");
                        match.appendReplacement(sb, Matcher.quoteReplacement(eg));
                    }catch (UnsupportedEncodingException e){
                        // Stops encoding; appendTail then copies the remaining text unencoded.
                        break;
                    }
                }
            }
            match.appendTail(sb);
            newUrl = sb.toString();
        }else {
            // A null or empty url is returned as is.
            newUrl = url;
        }
        return newUrl;
    }
}

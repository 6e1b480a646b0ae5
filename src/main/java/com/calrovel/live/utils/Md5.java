/*
 * Hashing and request-signing helpers. md5 turns a string into a 32-character lowercase hex
 * digest. signParams adds a timestamp and a random number to the caller's parameter map and builds
 * a key-sorted, URL-encoded query with buildSortedQuery. It URL-encodes that query again,
 * Base64-encodes it and takes the md5 hex of the result. That hex is encrypted with the embedded
 * RSA public key, and the ciphertext is returned as Base64.
 */
package com.calrovel.live.utils;

import com.calrovel.live.utils.string.security.Base64Utils;
import com.calrovel.live.utils.string.security.RSAEncrypt;
import com.calrovel.live.utils.string.security.RSAUtils;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import java.util.Set;

/**
 * MD5加密
 */
public class Md5 {
    // 公钥
    private static String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxjvpHWUiuT+sGcNu715B\n" +
            "brBpsdtnVYcx/LyLWPgg+a3uG7H8d9PObQsplI8qdRGOhH7dl27dJ3Um81CSfnsg\n" +
            "Uo5lxSQALDYzEFc9LObeL3xqi82ngJ1GmCfmPC01Vr4UdD/RCU9OUWiCKDvk9ioe\n" +
            "Rt31Cud0zdkX9uI0Q6wEXPm/sPDK+QFWYeHLixlu2Wi4C+BKXFqppY+5U1DbIwcW\n" +
            "D7q6IEaxMrMl19eNsgDWPsH2JWsaduTR+MgUc30Ws8lvfWpjfovrUdp4fap14keK\n" +
            "xSVVP2SRHY/QaE4rR5liMCjVAbr6R+jvlwQKL0Z1cw3vHXYqC9G0jOCz4XX2UhpN\n" +
            "6QIDAQAB";

    /**
     * Returns null if hashing fails. The input bytes come from the platform default charset.
     */
    public static String md5(String string) {

        String res = null;
        try {
            StringBuffer sb = new StringBuffer();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(string.getBytes());
            byte[] digest = md5.digest();
            for (int i = 0; i < digest.length; i++) {
                // Java bytes are signed, so negative values are shifted into 0..255 and values
                // below 16 get a leading zero. Example: byte -1 becomes 255 and is written ff;
                // byte 10 is written 0a.
                int tmp = digest[i];
                if (tmp < 0)
                    tmp += 256;
                if (tmp < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(tmp));
            }
            res = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;

    }

    /**
     * 参数签名：加入时间戳和随机串，排序编码后取MD5，再用公钥RSA加密
     */
    public static String signParams(Map<String, String> paramMap) {

        String signature = null;

        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String timestamp = format.format(date);
        // The caller's map is changed in place and must accept put. Both added keys become part of
        // the signed text.
        paramMap.put("timestamp", TCUtils.parseTimestamp(timestamp));
        // nextInt(999999) yields 0..999998, so randstr ranges from 1 to 999999.
        int randint = new SecureRandom().nextInt(999999) % 999999 + 1;
        paramMap.put("randstr", String.valueOf(randint));
        String sigTxt = null;

        sigTxt = Md5.buildSortedQuery(paramMap, true, false);

        // The one-argument URLEncoder.encode uses the platform default charset, and it runs on a
        // query whose values are already encoded once.
        byte[] dt = URLEncoder.encode(sigTxt).getBytes();

        try {
            sigTxt = Base64Utils.encode(dt);
            sigTxt = Md5.md5(sigTxt);
            PublicKey publiconKey = RSAEncrypt.loadPublicKey(publicKey);

            byte[] encryptByte = RSAUtils.encrypt(sigTxt.getBytes(), publiconKey);
            signature = Base64Utils.encode(encryptByte);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is null if any step from Base64 encoding through RSA encryption throws.
        return signature;
    }

    //a=param1&b=param2
    public static String buildSortedQuery(Map<String, String> paramMap, boolean bool, boolean bool2) {
        // Entries are ordered by String.compareTo on their keys. This is case-sensitive, so
        // uppercase keys sort before lowercase ones.
        try {
            Set set = paramMap.entrySet();
            List list = new ArrayList(set);
            Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> stringObjectEntry, Map.Entry<String, String> stringObjectEntry2) {
                    return stringObjectEntry.getKey().toString()
                            .compareTo(stringObjectEntry2.getKey());
                }
            });
            StringBuilder builder = new StringBuilder();
            for (Map.Entry entry : (List<Map.Entry>) list) {
                if (entry.getKey() != null) {
                    String key = (String) entry.getKey();
                    String value;
                    if (bool) {
                        // URLEncoder leaves * unencoded and turns spaces into +, so * is mapped to
                        // %2A here. Example: {b=x y*, a=1} gives a=1&b=x+y%2A.
                        value = URLEncoder.encode((String) entry.getValue(), "utf-8").replace("*", "%2A").replace(":", "%3A");

                    } else {
                        value = (String) entry.getValue();
                    }
                    if (bool2) {
                        // Keys are lowercased only after sorting, so the order still follows their
                        // original case.
                        builder.append(key.toLowerCase() + "=" + value);
                    } else {
                        builder.append(key + "=" + value);
                    }
                    builder.append("&");
                }
            }
            String sortedQuery = builder.toString();
            // An empty map gives an empty string.
            if (!sortedQuery.isEmpty()) {
                sortedQuery = sortedQuery.substring(0, sortedQuery.length() - 1);
            }
            return sortedQuery;
        } catch (Exception e) {
            // Any exception, such as a null value reaching URLEncoder.encode, makes the whole
            // result null.
            return null;
        }
    }


}

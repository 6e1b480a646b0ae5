/*
 * A process-wide JSON helper built on Gson and created lazily through a holder class.
 * Serialization uses a default Gson. Parsing uses one that skips final, transient and static
 * fields, and returns null instead of throwing on bad input. The class also builds flat JSON
 * objects and URL query strings from string maps by plain concatenation.
 */
package com.calrovel.live.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Json数据工具类
 */
public class JsonUtil {
    private Gson plainGson;
    private Gson modifierGson;
    private Gson exposeGson;

    private JsonUtil() {
        exposeGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        modifierGson = buildGson();
        plainGson = new Gson();
    }

    public static JsonUtil getInstance() {
        return SingletonHolder.instance;
    }

    public String toJson(Object object) {
        return plainGson.toJson(object);
    }

    public <T> T fromJson(String jsonString, Class<T> cls) {
        T t = null;

        try {
            t = modifierGson.fromJson(jsonString, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public <T> T fromJson(String jsonString, Type type) {
        T t = null;

        try {
            t = modifierGson.fromJson(jsonString, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return t;
    }

    public static Gson buildGson() {
        GsonBuilder builder = new GsonBuilder();
        // Fields with any of these modifiers are neither read nor written, so a final field keeps
        // its initializer value after parsing.
        builder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        Gson gson = builder.create();
        return gson;
    }

    public String mapToJson(Map<String, String> paramsList) {
        String json = null;
        if (paramsList != null && !paramsList.isEmpty()) {
            StringBuilder str = new StringBuilder("{");
            Set<String> keys = paramsList.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String obj = it.next();
                // Keys and values are inserted unescaped, and every value becomes a JSON string;
                // the trailing comma is dropped below. Example: {a=1, b=2} gives {"a":"1","b":"2"}
                // in the map's iteration order. A null or empty map gives the text null.
                str.append("\"" + obj + "\":\"" + paramsList.get(obj) + "\",");
            }
            String strs = str.substring(0, str.length() - 1);
            json = new StringBuilder(strs).append("}").toString();
        } else {
            json = "null";
        }
        return json;
    }

    public String buildUrl(String url, Map<String, String> params) {
        // Only a null map returns url unchanged; an empty map yields url followed by a bare ?.
        // Keys and values are not URL-encoded.
        return params == null ? url : url + "?" + toQueryString(params);
    }

    private String toQueryString(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder query = new StringBuilder();
        Set<Map.Entry<String, String>> entries = params.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            query.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        String queryString = query.toString();
        // Drops the final &; for example, {k=v, n=1} gives k=v&n=1.
        return queryString.substring(0, queryString.length() - 1);
    }

    private static class SingletonHolder {
        /**
         * The instance is created when the holder class is initialized on the first getInstance
         * call, under the JVM's class-initialization lock.
         */
        private static JsonUtil instance = new JsonUtil();
    }


}

/*
 * Converts JSON text into plain Java values. It reads one value with JSONTokener and recursively
 * replaces JSONObject with HashMap and JSONArray with ArrayList. parse accepts any JSON value and
 * returns null on failure. parseJsonFinal and parseJsonFinal3 keep only an object result and
 * otherwise give an empty map, so their callers never receive null.
 */
package com.elvatix.luck.paradisegolf.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 把接口返回的 JSON 转成 Java 集合：
 * 对象 -> HashMap&lt;String, Object&gt;，数组 -> ArrayList（元素为 HashMap、String、数字等），
 * 字符串 -> String，整数 -> Integer/Long，小数 -> Double，true/false -> Boolean，null -> null。
 * 空串或无法解析的内容得到一个空 map。
 */
public class JsonUtil {

    /**
     * 解析一个 JSON 对象。
     */
    public static HashMap<String, Object> parseJsonFinal(String json) {
        Object value = parse(json);
        // A top-level array, a scalar, empty text or a parse failure all give a new empty map.
        if (value instanceof HashMap) {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> map = (HashMap<String, Object>) value;
            return map;
        }
        return new HashMap<String, Object>();
    }

    /**
     * 解析一个 JSON 对象（v2 接口和网页 JS 传来的数据用这个入口），结果形式同 {@link #parseJsonFinal(String)}。
     */
    public static HashMap<String, Object> parseJsonFinal3(String json) {
        return parseJsonFinal(json);
    }

    /**
     * 解析任意 JSON 值（对象、数组或标量）；无法解析时返回 null。
     */
    public static Object parse(String json) {
        if (json == null) {
            return null;
        }
        String s = json.trim();
        // 去掉 UTF-8 BOM
        if (s.length() > 0 && s.charAt(0) == '\uFEFF') {
            // trim only removes characters up to the space character and leaves U+FEFF in place,
            // so the mark is cut off here and the rest is trimmed again.
            s = s.substring(1).trim();
        }
        if (s.length() == 0) {
            return null;
        }
        try {
            // nextValue reads only the first value, so text after it, as in "{} x", is ignored
            // rather than rejected.
            return convert(new JSONTokener(s).nextValue());
        } catch (JSONException e) {
            return null;
        }
    }

    private static Object convert(Object value) throws JSONException {
        // JSON null, as in {"a":null}, is stored as a real null, so containsKey("a") is true while
        // get("a") returns null.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Nested objects and arrays are converted depth-first before they are stored.
                map.put(key, convert(obj.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<Object>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i)));
            }
            return list;
        }
        // Strings, booleans and numbers are kept as the types JSONTokener produced.
        return value;
    }
}

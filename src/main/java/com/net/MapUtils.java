package com.net;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MapUtils {

    public static final String DEFAULT_KEY_AND_VALUE_SEPARATOR = "=";
    public static final String DEFAULT_KEY_AND_VALUE_PAIR_SEPARATOR = ",";

    /**
     * 把map转换为Url参数串
     *
     * @param map 需要转换的map
     * @return Url参数串
     */
    public static String mapToUrlString(Map<String, Object> map) {
        // An encoding name is passed, so keys and values are URL-encoded and null values are
        // written as empty strings, for example {a=null} becomes "a=".
        return mapToString(map, "=", "&", false, "UTF-8");
    }

    /**
     * 把map转换为Url参数串
     *
     * @param map    需要转换的map
     * @param sortBy 是否按照map的keyset 排序
     * @return Url参数串
     */
    public static String mapToUrlString(Map<String, Object> map, boolean sortBy) {
        return mapToString(map, "=", "&", sortBy, "UTF-8");
    }

    /**
     * Conversion method Map To String
     *
     * @param map 需要转换的map
     * @return 通过默认的属性分隔符和键值对分隔符进行间隔的字符串
     */
    public static String mapToString(Map<String, Object> map) {
        // With no encoding name, a null value is written as the text "null".
        return mapToString(map, "=", ",", false, null);
    }

    /**
     * Conversion method Map To String
     *
     * @param map    需要转换的map
     * @param sortBy 是否按照map的keyset 排序
     * @return 通过默认的属性分隔符和键值对分隔符进行间隔的字符串
     */
    public static String mapToString(Map<String, Object> map, boolean sortBy) {
        return mapToString(map, "=", ",", sortBy, null);
    }

    /**
     * Conversion method Map To String
     *
     * @param map                     需要转换的map
     * @param keyAndValueSeparator    属性分隔符
     * @param keyAndValuePairSeparator 键值对分隔符
     * @param sortBy 是否按照map的keyset 排序
     * @return 通过参数属性分隔符和键值对分隔符进行间隔的字符串
     */
    public static String mapToString(Map<String, Object> map, String keyAndValueSeparator, String keyAndValuePairSeparator, boolean sortBy) {
        return mapToString(map, keyAndValueSeparator, keyAndValuePairSeparator, sortBy, null);
    }

    /**
     * Conversion method Map To String
     *
     * @param map                     需要转换的map
     * @param keyAndValueSeparator    属性分隔符
     * @param keyAndValuePairSeparator 键值对分隔符
     * @param sortBy 是否按照map的keyset 排序
     * @param encode                  字符集名称，非空时键值按它URL编码、null值输出为空串
     * @return 通过参数属性分隔符和键值对分隔符进行间隔的字符串
     */
    private static String mapToString(Map<String, Object> map, String keyAndValueSeparator, String keyAndValuePairSeparator, boolean sortBy, String encode) {
        // A null or empty map returns null, not "", so callers must check for it.
        if (map == null || map.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        List<String> keys = new ArrayList<String>();
        for (String k : map.keySet()) {
            keys.add(k);
        }
        if (sortBy) {
            // Sorting the keys gives a stable order. getSign relies on this so identical params
            // always produce the same string.
            Collections.sort(keys);
        }
        for (Iterator<String> iter = keys.iterator(); iter.hasNext(); ) {
            String key = iter.next();
            // With an encoding name, keys and values are URL-encoded in it and a null value is
            // empty. For example {"q":"a&b"} gives "q=a%26b".
            if(encode == null || encode.trim().length() <= 0) {
                sb.append(key).append(keyAndValueSeparator).append(map.get(key));
            } else {
                try {
                    Object v = map.get(key);
                    String obj = (v == null) ? "" : map.get(key).toString();
                    sb.append(URLEncoder.encode(key, encode)).append(keyAndValueSeparator).append(URLEncoder.encode(obj, encode));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (iter.hasNext()) {
                sb.append(keyAndValuePairSeparator);
            }
        }
        return sb.toString();
    }

    public static String mapToJson(Map<String, Object> map) {
        if (map == null || map.size() ==0) {
            return null;
        }
        StringBuilder ret = new StringBuilder();
        ret.append("{");
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> next = iterator.next();
            // A value whose text starts with "[" is written raw as a JSON array. A null value
            // throws here.
            if (next.getValue().toString().startsWith("[")) {
                ret.append("\"").append(next.getKey()).append("\":").append(next.getValue());
            } else {
                Object val = next.getValue();
                ret.append("\"").append(next.getKey()).append("\":");
                // Numbers are written unquoted; everything else is quoted with backslashes and
                // inner quotes escaped.
                if (val instanceof Number) {
                    ret.append(next.getValue());
                } else {
                    ret.append("\"").append(val.toString().replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
                }
            }
            if (iterator.hasNext()) {
                ret.append(",");
            }
        }
        ret.append("}");
        System.out.println("-------REQUEST FINISH] UR----------" + ret.toString());
        return ret.toString();
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

}

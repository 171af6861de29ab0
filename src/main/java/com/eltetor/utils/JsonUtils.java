package com.eltetor.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

/**
 * JSON of request bodies, replies and cached replies (Gson). Fields are taken as declared;
 * some replies and beans carry no @Expose, so serialising every field is the default.
 */
public class JsonUtils {

    /**
     * Gson instances are thread-safe, so both of them are shared by all callers.
     */
    private static final Gson GSON = new Gson();
    private static final Gson GSON_EXPOSE = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * @param onlyExpose true: only the fields marked @Expose; false: every field
     */
    public static String toJson(Object obj, boolean onlyExpose) {
        return onlyExpose ? GSON_EXPOSE.toJson(obj) : GSON.toJson(obj);
    }

    /** @return the parsed object, or null for empty or unparsable text */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            // An empty text gives null without an exception. Any parse or type mismatch is caught
            // here, so callers must check for null.
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** @return the parsed object (generic type), or null for empty or unparsable text */
    public static <T> T fromJson(String json, TypeToken<T> token) {
        try {
            return GSON.fromJson(json, token.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

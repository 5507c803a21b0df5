package com.ixvivia.plugin;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {
    private final static String TAG = "Tools";

    // Nested maps become objects; numbers and booleans stay JSON values.
    public static String MapToJsonString(Map<String, ?> map) {
        return new JSONObject(map).toString();
    }

    // Text that is not a JSON object gives the entries read so far.
    public static HashMap<String, Object> JsonStringToMap(String json) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(json);
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, obj.get(key));
            }
        } catch (JSONException e) {
            Log.e(TAG, "JsonStringToMap Fail,e:" + e.getMessage());
        }
        return map;
    }

    public static HashMap<String, String> JsonStringToStringMap(String json) {
        HashMap<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : JsonStringToMap(json).entrySet()) {
            map.put(entry.getKey(), entry.getValue().toString());
        }
        return map;
    }

    // "\u0048" -> "H", "\u1f600" -> U+1F600 (four to six hex digits); the rest of the text is kept.
    public static String unicodeToString(String str) {
        Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4,6})").matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            char[] ch = Character.toChars(Integer.parseInt(matcher.group(1), 16));
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(ch)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}

// Stands in for the com.xdroid library class JsonData (library not served by any registry; written from
// the project's callers): a null-safe view over an org.json object, array or nothing.
package com.xdroid.functions.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonData {

    private final Object mJson;

    private JsonData(Object json) {
        mJson = json instanceof JSONObject || json instanceof JSONArray ? json : null;
    }

    /** Parses JSON text that holds an object or an array; anything else throws. */
    public static JsonData create(String text) throws JSONException {
        Object json = new JSONTokener(text).nextValue();
        if (!(json instanceof JSONObject) && !(json instanceof JSONArray)) {
            throw new JSONException("Not a JSON object or array");
        }
        return new JsonData(json);
    }

    public static JsonData newMap() {
        return new JsonData(new JSONObject());
    }

    public void put(String key, Object value) {
        if (mJson instanceof JSONObject) {
            try {
                ((JSONObject) mJson).put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /** The value as text, "" when missing or null. */
    public String optString(String key) {
        Object value = mJson instanceof JSONObject ? ((JSONObject) mJson).opt(key) : null;
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    /** The value as a number (numeric text too), 0 when missing or not a number. */
    public int optInt(String key) {
        return mJson instanceof JSONObject ? ((JSONObject) mJson).optInt(key) : 0;
    }

    public JsonData optJson(String key) {
        return new JsonData(mJson instanceof JSONObject ? ((JSONObject) mJson).opt(key) : null);
    }

    public JsonData optJson(int index) {
        return new JsonData(mJson instanceof JSONArray ? ((JSONArray) mJson).opt(index) : null);
    }

    /** The array length or the key count; 0 over nothing. */
    public int length() {
        if (mJson instanceof JSONArray) {
            return ((JSONArray) mJson).length();
        }
        return mJson instanceof JSONObject ? ((JSONObject) mJson).length() : 0;
    }

    @Override
    public String toString() {
        return String.valueOf(mJson);
    }
}

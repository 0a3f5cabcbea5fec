/*
 * Wraps one JSON value so that it can be built in memory and written out as text. Scalars keep
 * their value in a single field. Dict and Array keep their children in their own collections and
 * override toJson, so turning a tree into org.json objects recurses down through every nested
 * value. toString(boolean) runs that conversion once and then chooses the text form by the kind of
 * the result.
 */
package cz.dorvezo.ali;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A JSON value: null (the no-argument constructor), a string, a boolean, a number, a {@link Dict} or an {@link Array}.
 */
public class Json {
    /**
     * Holds a String, Boolean or Long, or null; Dict and Array leave it null through the implicit
     * no-argument constructor and keep their content in their own collections.
     */
    private final Object mValue;

    public Json() {
        this((Object) null);
    }

    public Json(String value) {
        // The cast picks the private constructor; without it the call would name this constructor
        // itself.
        this((Object) value);
    }

    public Json(boolean value) {
        this((Object) value);
    }

    public Json(long value) {
        // An int argument widens to long here, so asLong later returns it as a Long.
        this((Object) value);
    }

    private Json(Object value) {
        mValue = value;
    }

    @Nullable
    public String asString() {
        // Returns null for every other kind, a Dict or Array included, since their mValue is null.
        return mValue instanceof String ? (String) mValue : null;
    }

    @Nullable
    public Boolean asBoolean() {
        return mValue instanceof Boolean ? (Boolean) mValue : null;
    }

    @Nullable
    public Long asLong() {
        return mValue instanceof Long ? (Long) mValue : null;
    }

    @Nullable
    public Dict asDict() {
        // Checks the object's own class, not mValue.
        return this instanceof Dict ? (Dict) this : null;
    }

    /**
     * @param pretty indented over several lines, else compact
     */
    @NonNull
    public String toString(boolean pretty) {
        try {
            // For a Dict or Array this builds the whole nested tree in one call.
            Object json = toJson();
            if (json instanceof JSONObject) {
                // Pretty output indents each level by two spaces.
                return pretty ? ((JSONObject) json).toString(2) : json.toString();
            }
            if (json instanceof JSONArray) {
                return pretty ? ((JSONArray) json).toString(2) : json.toString();
            }
            // A string is quoted and escaped, e.g. a"b becomes "a\"b"; JSONObject.NULL prints as
            // null, and booleans and longs print as their plain values.
            return json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
        } catch (JSONException e) {
            // Wrapped unchecked so that toString need not declare JSONException.
            throw new IllegalStateException(e);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return toString(false);
    }

    Object toJson() throws JSONException {
        // Null maps to JSONObject.NULL so that a Dict writes the key as JSON null; org.json's put
        // with a plain null would drop the key instead.
        return mValue == null ? JSONObject.NULL : mValue;
    }

    /** A JSON object, its keys in the order they were put. */
    public static class Dict extends Json {
        private final Map<String, Json> mItems = new LinkedHashMap<>();

        @Nullable
        public Json get(String key) {
            return mItems.get(key);
        }

        public void put(String key, Json value) {
            // Putting an existing key replaces its value but keeps the key's first position in the
            // output.
            mItems.put(key, value);
        }

        public void put(String key, String value) {
            put(key, new Json(value));
        }

        public void put(String key, boolean value) {
            put(key, new Json(value));
        }

        @Override
        Object toJson() throws JSONException {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, Json> item : mItems.entrySet()) {
                // Each stored value must be non-null; a JSON null is stored as new Json().
                object.put(item.getKey(), item.getValue().toJson());
            }
            return object;
        }
    }

    /** A JSON array. */
    public static class Array extends Json implements Iterable<Json> {
        private final List<Json> mItems = new ArrayList<>();

        public void add(Json value) {
            mItems.add(value);
        }

        public void add(String value) {
            add(new Json(value));
        }

        public int size() {
            return mItems.size();
        }

        @NonNull
        @Override
        public Iterator<Json> iterator() {
            return mItems.iterator();
        }

        @Override
        Object toJson() throws JSONException {
            JSONArray array = new JSONArray();
            for (Json item : mItems) {
                // Items are written in the order they were added.
                array.put(item.toJson());
            }
            return array;
        }
    }
}

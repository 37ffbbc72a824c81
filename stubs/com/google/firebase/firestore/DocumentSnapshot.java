// Stand-in for Firebase Firestore's DocumentSnapshot: the parsed JSON of one document file from the
// local data folder. toObject fills the class's public fields by name; a DocumentReference field
// (or list element) holds a document path string in the JSON.
package com.google.firebase.firestore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DocumentSnapshot {
    private final FirebaseFirestore firestore;
    private final DocumentReference reference;
    private final JSONObject data;

    DocumentSnapshot(FirebaseFirestore firestore, DocumentReference reference, JSONObject data) {
        this.firestore = firestore;
        this.reference = reference;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    /** The field's value as Map, List, String, Long, Double or Boolean; null when absent. */
    public Object get(String field) {
        if (data == null || !data.has(field)) return null;
        return convert(data.opt(field), Object.class);
    }

    public Long getLong(String field) {
        Object value = get(field);
        if (value == null) return null;
        if (!(value instanceof Number)) {
            throw new RuntimeException("Field '" + field + "' is not a java.lang.Number");
        }
        return ((Number) value).longValue();
    }

    /** null when the document does not exist. */
    public <T> T toObject(Class<T> valueType) {
        if (data == null) return null;
        return fill(data, valueType);
    }

    private <T> T fill(JSONObject json, Class<T> type) {
        T object;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Class " + type.getName() + " does not define a no-argument constructor", e);
        }
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Field field;
            try {
                field = type.getField(key);
            } catch (NoSuchFieldException e) {
                continue; // as Firestore does, a property with no field is skipped
            }
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) continue;
            Object value = convert(json.opt(key), field.getGenericType());
            if (value == null && field.getType().isPrimitive()) continue;
            try {
                field.set(object, value);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return object;
    }

    /** Converts a JSON value to the given field type. */
    private Object convert(Object value, Type type) {
        if (value == null || value == JSONObject.NULL) return null;
        Class<?> raw = type instanceof Class ? (Class<?>) type
                : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
        if (raw == Object.class) {
            if (value instanceof JSONObject) return convert(value, Map.class);
            if (value instanceof JSONArray) return convert(value, List.class);
            if (value instanceof Integer || value instanceof Long) return ((Number) value).longValue();
            if (value instanceof Number) return ((Number) value).doubleValue();
            return value;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (raw == int.class || raw == Integer.class) return n.intValue();
            if (raw == long.class || raw == Long.class) return n.longValue();
            if (raw == double.class || raw == Double.class) return n.doubleValue();
            if (raw == float.class || raw == Float.class) return n.floatValue();
            if (raw == Number.class) return n;
        }
        if (value instanceof Boolean && (raw == boolean.class || raw == Boolean.class)) return value;
        if (value instanceof String) {
            if (raw == String.class) return value;
            if (raw == DocumentReference.class) return firestore.document((String) value);
        }
        Type argument = Object.class;
        if (value instanceof JSONArray && (raw == List.class || raw == ArrayList.class || raw == Collection.class)) {
            if (type instanceof ParameterizedType) argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(convert(array.opt(i), argument));
            return list;
        }
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            if (raw == Map.class || raw == HashMap.class) {
                if (type instanceof ParameterizedType) argument = ((ParameterizedType) type).getActualTypeArguments()[1];
                HashMap<String, Object> map = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, convert(json.opt(key), argument));
                }
                return map;
            }
            if (!raw.isPrimitive() && !raw.getName().startsWith("java.")) return fill(json, raw);
        }
        throw new RuntimeException("Could not convert a value of type " + value.getClass().getName()
                + " to " + raw.getName() + " in document " + reference.getPath());
    }
}

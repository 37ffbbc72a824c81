// Stand-in for Firebase Realtime Database (com.google.firebase.database.DataSnapshot): one node of
// the local JSON tree (see FirebaseDatabase) with its key. Children come in key order as the
// service orders them (integer keys numerically first, then the others as strings); a JSON array
// is a node whose children have the keys "0", "1", ...; an absent path is a node whose value is
// null.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = isEmpty(node) ? null : node;
    }

    private static boolean isEmpty(Object node) {
        return node == null || node == JSONObject.NULL
                || (node instanceof JSONObject && ((JSONObject) node).length() == 0)
                || (node instanceof JSONArray && ((JSONArray) node).length() == 0);
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return node != null;
    }

    public DataSnapshot child(String path) {
        String clean = DatabaseReference.normalize(path);
        if (clean.isEmpty()) return this;
        Object current = node;
        String last = key;
        for (String segment : clean.split("/")) {
            current = childNode(current, segment);
            last = segment;
        }
        return new DataSnapshot(last, current);
    }

    private static Object childNode(Object parent, String segment) {
        if (parent instanceof JSONObject) return ((JSONObject) parent).opt(segment);
        if (parent instanceof JSONArray && segment.matches("\\d{1,9}")) {
            return ((JSONArray) parent).opt(Integer.parseInt(segment));
        }
        return null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                DataSnapshot child = new DataSnapshot(String.valueOf(i), array.opt(i));
                if (child.exists()) children.add(child);
            }
        } else if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) keys.add(it.next());
            Collections.sort(keys, DataSnapshot::compareKeys);
            for (String k : keys) {
                DataSnapshot child = new DataSnapshot(k, object.opt(k));
                if (child.exists()) children.add(child);
            }
        }
        return children;
    }

    private static int compareKeys(String a, String b) {
        boolean aInt = a.matches("-?\\d{1,9}");
        boolean bInt = b.matches("-?\\d{1,9}");
        if (aInt && bInt) return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        if (aInt) return -1;
        if (bInt) return 1;
        return a.compareTo(b);
    }

    /** String, Boolean, Long, Double, Map<String, Object>, List<Object> or null. */
    public Object getValue() {
        return plain(node);
    }

    private static Object plain(Object node) {
        if (isEmpty(node)) return null;
        if (node instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) node;
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String k = it.next();
                Object v = plain(object.opt(k));
                if (v != null) map.put(k, v);
            }
            return map;
        }
        if (node instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) list.add(plain(array.opt(i)));
            return list;
        }
        if (node instanceof Number) {
            Number n = (Number) node;
            double d = n.doubleValue();
            if (n instanceof Integer || n instanceof Long || d == Math.rint(d) && Math.abs(d) < 9.0E15) {
                return n.longValue();
            }
            return d;
        }
        return node;
    }

    /**
     * The value as the given class: String, Boolean, Integer, Long, Double, Float (or their
     * primitives), Map, List, Object, or a class with a no-argument constructor whose public
     * fields are filled from the children of the same names.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        Object value = getValue();
        if (value == null) return null;
        Class<?> type = boxed(valueType);
        if (type == Object.class) return (T) value;
        if (type == String.class || type == Boolean.class || Map.class.isAssignableFrom(type)
                || List.class.isAssignableFrom(type)) {
            if (!type.isInstance(value)) throw failed(value, type);
            return (T) value;
        }
        if (Number.class.isAssignableFrom(type)) {
            if (!(value instanceof Number)) throw failed(value, type);
            Number n = (Number) value;
            if (type == Integer.class) {
                if (n.doubleValue() < Integer.MIN_VALUE || n.doubleValue() > Integer.MAX_VALUE) {
                    throw new DatabaseException("Numeric value out of 32-bit integer range: " + n);
                }
                return (T) Integer.valueOf(n.intValue());
            }
            // A Double beyond the long range becomes Long.MAX_VALUE or Long.MIN_VALUE here, where
            // the Firebase SDK throws a DatabaseException.
            if (type == Long.class) return (T) Long.valueOf(n.longValue());
            if (type == Double.class) return (T) Double.valueOf(n.doubleValue());
            if (type == Float.class) return (T) Float.valueOf(n.floatValue());
            throw failed(value, type);
        }
        if (!(value instanceof Map)) throw failed(value, type);
        return toObject(valueType);
    }

    private <T> T toObject(Class<T> valueType) {
        try {
            Constructor<T> constructor = valueType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            // Only public fields are filled. The Firebase SDK also fills properties through
            // setters and honours annotations such as @PropertyName and @Exclude, and it logs a
            // warning for a child with no matching field or setter; here such a child is skipped
            // without a word.
            for (Field field : valueType.getFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || Modifier.isFinal(mod)) continue;
                DataSnapshot child = child(field.getName());
                if (!child.exists()) continue;
                field.set(object, child.getValue(field.getType()));
            }
            return object;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + valueType.getName()
                    + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize object: " + e);
        }
    }

    private static Class<?> boxed(Class<?> type) {
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == boolean.class) return Boolean.class;
        return type;
    }

    private static DatabaseException failed(Object value, Class<?> type) {
        return new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                + " to " + type.getSimpleName());
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }
}

// Stand-in for Firebase App Indexing (com.google.firebase.appindexing.internal.Thing): what the
// builders build; its properties are kept as given (String[] or Thing[] per key).
package com.google.firebase.appindexing.internal;

import com.google.firebase.appindexing.Indexable;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Thing implements Indexable {
    private final String type;
    private final Map<String, Object[]> properties;

    public Thing(String type, Map<String, Object[]> properties) {
        this.type = type;
        this.properties = new LinkedHashMap<>(properties);
    }

    public String getUrl() {
        return (String) properties.get("url")[0];
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(type).append(" {");
        for (Map.Entry<String, Object[]> e : properties.entrySet()) {
            sb.append(' ').append(e.getKey()).append('=').append(Arrays.toString(e.getValue()));
        }
        return sb.append(" }").toString();
    }
}

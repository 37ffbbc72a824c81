// Stand-in for Firebase App Indexing (com.google.firebase.appindexing.builders.IndexableBuilder):
// collects the properties of one Indexable; name and url are required by build().
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.internal.Thing;

import java.util.LinkedHashMap;
import java.util.Map;

public class IndexableBuilder<T extends IndexableBuilder<?>> {
    private final String type;
    private final Map<String, Object[]> properties = new LinkedHashMap<>();

    protected IndexableBuilder(String type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setName(String name) {
        return put("name", name);
    }

    public T setUrl(String url) {
        return put("url", url);
    }

    public T setImage(String url) {
        return put("image", url);
    }

    public T setDescription(String description) {
        return put("description", description);
    }

    public T setKeywords(String... keywords) {
        return put("keywords", keywords);
    }

    public T put(String key, String... values) {
        if (key == null || values == null) throw new NullPointerException("Key and values must not be null");
        properties.put(key, values.clone());
        return self();
    }

    /** Nested content is built when it is put. */
    public <S extends IndexableBuilder<?>> T put(String key, S... values) {
        if (key == null || values == null) throw new NullPointerException("Key and values must not be null");
        Object[] built = new Object[values.length];
        for (int i = 0; i < values.length; i++) built[i] = values[i].build();
        properties.put(key, built);
        return self();
    }

    public final Indexable build() {
        if (!properties.containsKey("name")) throw new NullPointerException("setName is required before calling build().");
        if (!properties.containsKey("url")) throw new NullPointerException("setUrl is required before calling build().");
        return new Thing(type, properties);
    }
}

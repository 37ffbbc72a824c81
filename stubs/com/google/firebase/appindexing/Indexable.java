// Stand-in for Firebase App Indexing (com.google.firebase.appindexing.Indexable): the content
// given to FirebaseAppIndex.update, built by Indexable.Builder or the builders in
// com.google.firebase.appindexing.builders.
package com.google.firebase.appindexing;

import com.google.firebase.appindexing.builders.IndexableBuilder;

public interface Indexable {
    int MAX_INDEXABLES_TO_BE_UPDATED_IN_ONE_CALL = 1000;

    class Builder extends IndexableBuilder<Builder> {
        public Builder() {
            this("Thing");
        }

        public Builder(String type) {
            super(type);
        }
    }
}

package com.jalrorex.utils;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;

/** Firestore look-ups shared by the screens. */
public class FirestoreUtils {
    /** Name of the document that holds a collection's main item. */
    public static final String MAIN_DOCUMENT = "main";

    /** The main document of the collection. */
    public static DocumentReference document(CollectionReference collection) {
        return collection.document(MAIN_DOCUMENT);
    }
}

// Stand-in for Firebase Realtime Database (com.google.firebase.database.DatabaseException): thrown
// when a value cannot be converted to the class asked for.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}

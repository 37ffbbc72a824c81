// Stand-in for Firebase Realtime Database (com.google.firebase.database.DatabaseError): given to
// onCancelled when the local tree cannot be read.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}

package com.jalrorex.utils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

/**
 * Callback for database reads: onDataChange with the data, onCancelled with the error.
 */
public interface DatabaseCallback
{

    public void onDataChange(DataSnapshot data);
    public void onCancelled(DatabaseError error);
    public void onComplete();
}

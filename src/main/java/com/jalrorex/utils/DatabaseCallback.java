package com.jalrorex.utils;

/**
 * Callback for database reads. The two onData overloads take the two result types.
 */
public interface DatabaseCallback
{

    public void onData(com.google.firebase.database.a_2 data);
    public void onData(com.google.firebase.database.b_2 data);
    public void onComplete();
}

// Stand-in for Firebase Storage's StorageTask: a Task over a local copy from the data folder,
// with progress listeners. Its listeners run on the main thread.
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Most completion queries and listener registrations pass through to the task of a
 * TaskCompletionSource, while progress listeners sit in a separate list that reportProgress walks
 * through.
 */
public abstract class StorageTask<ResultT> extends Task<ResultT> {
    final TaskCompletionSource<ResultT> completion = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super ResultT>> progressListeners = new ArrayList<>();

    public StorageTask<ResultT> addOnProgressListener(OnProgressListener<? super ResultT> listener) {
        progressListeners.add(listener);
        return this;
    }

    /** Called on the main thread. */
    void reportProgress(ResultT snapshot) {
        for (OnProgressListener<? super ResultT> listener : new ArrayList<>(progressListeners)) {
            listener.onProgress(snapshot);
        }
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        completion.getTask().addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> listener) {
        completion.getTask().addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(Activity activity, OnSuccessListener<? super ResultT> listener) {
        completion.getTask().addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        completion.getTask().addOnFailureListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(Executor executor, OnFailureListener listener) {
        completion.getTask().addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(Activity activity, OnFailureListener listener) {
        completion.getTask().addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        completion.getTask().addOnCompleteListener(listener);
        return this;
    }

    @Override
    public boolean isComplete() {
        return completion.getTask().isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return completion.getTask().isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        // Always false in this stub, which has no way to cancel, unlike Firebase Storage, where a
        // task reports true after cancel() succeeds.
        return false;
    }

    @Override
    public ResultT getResult() {
        return completion.getTask().getResult();
    }

    @Override
    public <X extends Throwable> ResultT getResult(Class<X> exceptionType) throws X {
        return completion.getTask().getResult(exceptionType);
    }

    @Override
    public Exception getException() {
        return completion.getTask().getException();
    }
}

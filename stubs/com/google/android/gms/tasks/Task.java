// Stand-in for Play services tasks' Task: completes with a result or an exception; listeners and
// continuations run on the main looper.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    /**
     * Unlike the real Task, a second completion is not rejected here and overwrites the first.
     */
    synchronized void complete(TResult result, Exception exception) {
        complete = true;
        this.result = result;
        this.exception = exception;
        for (Runnable action : waiting) {
            post(action);
        }
        waiting.clear();
    }

    private synchronized void whenComplete(Runnable action) {
        if (complete) {
            post(action);
        } else {
            waiting.add(action);
        }
    }

    private static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        whenComplete(() -> {
            if (exception == null) {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        whenComplete(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
        return this;
    }

    public <TContinuationResult> Task<TContinuationResult> onSuccessTask(
            SuccessContinuation<TResult, TContinuationResult> continuation) {
        TaskCompletionSource<TContinuationResult> next = new TaskCompletionSource<>();
        whenComplete(() -> {
            if (exception != null) {
                next.setException(exception);
                return;
            }
            try {
                continuation.then(result)
                        .addOnSuccessListener(next::setResult)
                        .addOnFailureListener(next::setException);
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next.getTask();
    }
}

/*
 * Stand-in for Play services' Task (com.google.android.gms.tasks), the result of an asynchronous
 * call. This one is always complete; listeners run on the main thread, as with the real one.
 */
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}

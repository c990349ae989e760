/*
 * Receives either a finished result or the exception that ended the work.
 */
package com.valletro.android;

public abstract class BaseCallback {

    public abstract void onResult(Object result);

    public abstract void onError(Exception e);
}
